/*
 * Data binding mapper for the app's layouts. Two parallel arrays pair each layout resource id with
 * the tag its root view carries; getDataBinder finds the index of the layout id, checks the tag,
 * and builds the binding for that index. getLayoutId looks the same tables up the other way, by
 * tag. Multi-root binding and BR name lookup return null, and the data binding library's base
 * adapters mapper is listed as a dependency.
 */
package com.syvinor.sekai.translator;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.Collections;
import java.util.List;

import app.ui.binding.CameraPreviewBindingImpl;
import app.ui.binding.ControlBarBinding;
import app.ui.binding.DetailBinding;
import app.ui.binding.DownloadBinding;
import app.ui.binding.InputPanelBindingImpl;
import app.ui.binding.ProfileHeaderBinding;
import app.ui.binding.ScanResultBindingImpl;
import app.ui.binding.SearchBinding;
import app.ui.binding.ToolbarBinding;
import app.ui.binding.WebViewBinding;

/** Maps each data binding layout, known by the root tag "layout/<name>_0", to its binding. */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Index i of LAYOUTS, of TAGS and of the switch cases must describe the same layout. Inserting
     * an entry shifts every later index, so all three must change together.
     */
    private static final int[] LAYOUTS = {R.layout.activity_download, R.layout.activity_main,
            R.layout.activity_web_page, R.layout.activity_translate, R.layout.activity_select_language,
            R.layout.item_language, R.layout.input_panel, R.layout.activity_camera_preview,
            R.layout.fragment_ocr, R.layout.viewpager_child_detail_ocr};
    private static final String[] TAGS = {"layout/activity_download_0", "layout/activity_main_0",
            "layout/activity_web_page_0", "layout/activity_translate_0", "layout/activity_select_language_0",
            "layout/item_language_0", "layout/input_panel_0", "layout/activity_camera_preview_0",
            "layout/fragment_ocr_0", "layout/viewpager_child_detail_ocr_0"};

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        // A root without a tag can't be checked against the table and fails at once.
        if (tag == null) throw new RuntimeException("view must have a tag");
        for (int i = 0; i < LAYOUTS.length; i++) {
            if (LAYOUTS[i] != layoutId) continue;
            // A known layout whose root carries a different tag throws instead of binding the
            // wrong class.
            if (!TAGS[i].equals(tag)) throw new IllegalArgumentException("The tag for " + TAGS[i] + " is invalid. Received: " + tag);
            switch (i) {
                case 0: return new DownloadBinding(component, view);
                case 1: return new ControlBarBinding(component, view);
                case 2: return new WebViewBinding(component, view);
                case 3: return new ToolbarBinding(component, view);
                case 4: return new SearchBinding(component, view);
                case 5: return new ProfileHeaderBinding(component, view);
                case 6: return new InputPanelBindingImpl(component, view);
                case 7: return new CameraPreviewBindingImpl(component, view);
                case 8: return new ScanResultBindingImpl(component, view);
                // Default covers the last index, 9.
                default: return new DetailBinding(component, view);
            }
        }
        // Layouts not listed here get no binding from this mapper.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Always null, so layouts with several root views get no binding from this mapper.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        for (int i = 0; i < TAGS.length; i++) if (TAGS[i].equals(tag)) return LAYOUTS[i];
        // 0 is returned for an unknown tag.
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        return Collections.singletonList(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    }
}
