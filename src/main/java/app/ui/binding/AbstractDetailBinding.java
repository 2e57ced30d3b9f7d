/*
 * Declares the views and bound variables of a detail layout with an input field, language text
 * views and several clickable layouts, for a concrete binding to fill in. The constructor passes
 * the binding component, root and local field count to ViewDataBinding, then stores each view once
 * in a final field. The item, handler and view model sit in public fields that the getters read.
 * Writes are meant to go through the abstract setters, so the subclass can record dirty state and
 * rebind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import core.ui.ActionClickListener;
import app.util2.AppSettings;
import app.core.feature.main.viewmodel.DetailViewModel;

public abstract class AbstractDetailBinding extends ViewDataBinding {
  public final ImageView backImage;

  public final View bottomDivider;

  public final View bottomView;

  public final LinearLayout centerLayout;

  public final ImageView swapIcon;

  public final LinearLayout footerLayout;

  public final LinearLayout leftLayout;

  public final LinearLayout rightLayout;

  public final ConstraintLayout rootLayout;

  public final EditText inputTextEt;

  public final TextView successfulTranslationTv;

  public final View topDivider;

  public final View topView;

  /**
   * Assigning mItem directly skips setItem, so in DetailBinding the item would not be observed and
   * no rebind would follow.
   */
  public AppSettings mItem;

  public ActionClickListener mHandler;

  public DetailViewModel mViewModel;

  /**
   * Views arrive in a different order from the field declarations: topDivider is the second view
   * and swapIcon the sixth, for example. Callers must follow this parameter order.
   */
  public AbstractDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backImage, View topDivider, View bottomDivider, EditText inputTextEt,
      LinearLayout leftLayout, ImageView swapIcon, View bottomView, View topView,
      LinearLayout rightLayout, LinearLayout centerLayout, TextView successfulTranslationTv,
      ConstraintLayout rootLayout, LinearLayout footerLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backImage = backImage;
    this.bottomDivider = bottomDivider;
    this.bottomView = bottomView;
    this.centerLayout = centerLayout;
    this.inputTextEt = inputTextEt;
    this.swapIcon = swapIcon;
    this.footerLayout = footerLayout;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.successfulTranslationTv = successfulTranslationTv;
    this.rootLayout = rootLayout;
    this.topDivider = topDivider;
    this.topView = topView;
  }

  public AppSettings getItem() {
    return mItem;
  }

  public ActionClickListener getHandler() {
    return mHandler;
  }

  public DetailViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Subclasses must mark the item dirty and request a rebind so the first- and second-language
   * views refresh.
   */
  public abstract void setItem(AppSettings item);

  public abstract void setHandler(ActionClickListener handler);

  public abstract void setViewModel(DetailViewModel viewModel);
}
