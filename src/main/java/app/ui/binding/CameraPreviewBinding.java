package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.camera.view.PreviewView;
import androidx.databinding.ViewDataBinding;

import app.tools.CameraViewModel;
import com.syvinor.sekai.translator.tools.textdetector.GraphicOverlay;
import core.ui.ActionClickListener;

/**
 * Generated databinding contract for the camera preview.
 */
public abstract class CameraPreviewBinding extends ViewDataBinding {
    /**
     * The flash icon changes drawable with the view model state; the other two views are only
     * exposed.
     */
    public final ImageView flashIcon;
    public final GraphicOverlay graphicOverlay;
    public final PreviewView previewView;
    /**
     * Stays null until set; clicks made before that are dropped by the concrete binding.
     */
    public ActionClickListener presenter;
    public CameraViewModel viewModel;

    public CameraPreviewBinding(
            Object bindingComponent,
            View root,
            int localFieldCount,
            ImageView flashIcon,
            GraphicOverlay graphicOverlay,
            PreviewView previewView) {
        super(bindingComponent, root, localFieldCount);
        this.flashIcon = flashIcon;
        this.graphicOverlay = graphicOverlay;
        this.previewView = previewView;
    }

    /**
     * Sets the camera view model whose state selects the icon drawable.
     *
     * @param viewModel camera view model.
     */
    public abstract void setViewModel(CameraViewModel viewModel);

    /**
     * Sets the camera action dispatcher.
     *
     * @param presenter action dispatcher.
     */
    public abstract void setPresenter(ActionClickListener presenter);
}
