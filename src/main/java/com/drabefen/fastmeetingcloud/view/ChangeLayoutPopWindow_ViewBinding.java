/*
 * Connects the views in ChangeLayoutPopWindow's content to its fields and click handlers, and
 * undoes that on unbind. ButterKnife.bind constructs it with the pop window and the inflated view.
 * The constructor looks up each id and stores the view in the target, and for each clickable view
 * it also keeps a field of its own so that unbind can clear that listener. Every lookup is
 * required, so a missing id or a view of the wrong class throws, with the quoted field and method
 * names in the message.
 */
package com.drabefen.fastmeetingcloud.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class ChangeLayoutPopWindow_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which checks it to detect a second call.
   */
  private ChangeLayoutPopWindow target;

  private View view2131493417;

  private View view2131493418;

  private View view2131493419;

  private View view2131493354;

  private View view2131492987;

  public ChangeLayoutPopWindow_ViewBinding(final ChangeLayoutPopWindow target, View source) {
    this.target = target;

    View view;
    // findRequiredView locates the view under source, then castView checks that it is a
    // RelativeLayout before it is stored in the target.
    view = Utils.findRequiredView(source, R.id.layout1, "field 'layout1' and method 'onLayout1Click'");
    target.layout1 = Utils.castView(view, R.id.layout1, "field 'layout1'", RelativeLayout.class);
    view2131493417 = view;
    // Clicks go through DebouncingOnClickListener, which drops further clicks on debounced views
    // until the main thread has run once after the previous click, so a double tap does not send
    // the layout twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayout1Click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout2, "field 'layout2' and method 'onLayout2Click'");
    target.layout2 = Utils.castView(view, R.id.layout2, "field 'layout2'", RelativeLayout.class);
    view2131493418 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayout2Click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout3, "field 'layout3' and method 'onLayout3Click'");
    target.layout3 = Utils.castView(view, R.id.layout3, "field 'layout3'", RelativeLayout.class);
    view2131493419 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayout3Click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonOk, "field 'buttonOk' and method 'onOkClick'");
    target.buttonOk = Utils.castView(view, R.id.buttonOk, "field 'buttonOk'", Button.class);
    view2131493354 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClick(p0);
      }
    });
    target.dataSelect = Utils.findRequiredViewAsType(source, R.id.select_data_img, "field 'dataSelect'", ImageView.class);
    target.divideSelect = Utils.findRequiredViewAsType(source, R.id.select_divide_img, "field 'divideSelect'", ImageView.class);
    target.fourSelect = Utils.findRequiredViewAsType(source, R.id.select_four_img, "field 'fourSelect'", ImageView.class);
    // layout_close has only a handler and no target field, so the view is kept here just so its
    // listener can be cleared.
    view = Utils.findRequiredView(source, R.id.layout_close, "method 'onCloseClick'");
    view2131492987 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChangeLayoutPopWindow target = this.target;
    // The target is read into a local first, so its fields can still be cleared after this.target
    // is nulled, and a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout1 = null;
    target.layout2 = null;
    target.layout3 = null;
    target.buttonOk = null;
    target.dataSelect = null;
    target.divideSelect = null;
    target.fourSelect = null;

    // Each listener captures the target, so removing them stops the views from holding on to the
    // pop window.
    view2131493417.setOnClickListener(null);
    view2131493417 = null;
    view2131493418.setOnClickListener(null);
    view2131493418 = null;
    view2131493419.setOnClickListener(null);
    view2131493419 = null;
    view2131493354.setOnClickListener(null);
    view2131493354 = null;
    view2131492987.setOnClickListener(null);
    view2131492987 = null;
  }
}
