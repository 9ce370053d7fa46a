/*
 * Binds the popup's three click targets. The constructor finds each required view by id in the
 * content view and attaches a debounced listener that forwards to the matching handler on the
 * popup. It keeps each view so unbind() can detach the listeners and drop the references.
 */
package com.drabefen.fastmeetingcloud.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class PopWindowScrollStyle_ViewBinding implements Unbinder {
  private PopWindowScrollStyle target;

  private View view1136;

  private View view1134;

  private View view1347;

  public PopWindowScrollStyle_ViewBinding(final PopWindowScrollStyle target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing from the layout; the string names the handler in
    // that failure message.
    view = Utils.findRequiredView(source, R.id.button_scroll, "method 'onScrollClick'");
    view1136 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScrollClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_fix, "method 'onFixClick'");
    view1134 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFixClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_close, "method 'onCloseClick'");
    view1347 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Unbinding is allowed once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listeners stops the views from holding the popup through the anonymous listener
    // classes after unbind.
    view1136.setOnClickListener(null);
    view1136 = null;
    view1134.setOnClickListener(null);
    view1134 = null;
    view1347.setOnClickListener(null);
    view1347 = null;
  }
}
