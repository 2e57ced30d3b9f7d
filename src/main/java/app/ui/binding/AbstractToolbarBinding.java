/*
 * Holds a header view, frame container, tab strip, toolbar and view pager as final fields, plus
 * one click handler that subclasses store through setHandler. The constructor passes the binding
 * component, root and local field count to ViewDataBinding before assigning the views.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import core.ui.ActionClickListener;

public abstract class AbstractToolbarBinding extends ViewDataBinding {
  public final View headerView;

  public final FrameLayout container;

  public final TabLayout tabs;

  public final Toolbar toolbar;

  public final ViewPager pager;

  public ActionClickListener mHandler;

  public AbstractToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View headerView, FrameLayout container, TabLayout tabs, Toolbar toolbar, ViewPager pager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerView = headerView;
    this.container = container;
    this.tabs = tabs;
    this.toolbar = toolbar;
    this.pager = pager;
  }

  public abstract void setHandler(ActionClickListener handler);
}
