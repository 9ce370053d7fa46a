/*
 * Binds ExitPopWindow's message, two buttons and two containers to its fields, routes the button
 * clicks to onExitClick and onCancelClick, and clears all of that on unbind. ButterKnife builds it
 * with the pop window and its inflated view. Every lookup is required, so a missing id or a view
 * of the wrong class throws, with the named field in the message.
 */
package com.drabefen.fastmeetingcloud.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class ExitPopWindow_ViewBinding implements Unbinder {
  private ExitPopWindow target;

  private View view2131493296;

  private View view2131493294;

  public ExitPopWindow_ViewBinding(final ExitPopWindow target, View source) {
    this.target = target;

    View view;
    // The text view and the two containers are looked up without a click handler, because
    // ExitPopWindow sets its own touch listener on the containers.
    target.msgTextView = Utils.findRequiredViewAsType(source, R.id.msg_textview, "field 'msgTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right_button, "field 'exitButton' and method 'onExitClick'");
    target.exitButton = Utils.castView(view, R.id.right_button, "field 'exitButton'", Button.class);
    view2131493296 = view;
    // DebouncingOnClickListener drops a quick second tap, so onExitClick does not post its event
    // twice from one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExitClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.left_button, "field 'cancelButton' and method 'onCancelClick'");
    target.cancelButton = Utils.castView(view, R.id.left_button, "field 'cancelButton'", Button.class);
    view2131493294 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick(p0);
      }
    });
    target.containerLinearLayout = Utils.findRequiredViewAsType(source, R.id.parent_container, "field 'containerLinearLayout'", LinearLayout.class);
    target.exitViewContainer = Utils.findRequiredViewAsType(source, R.id.exit_view_container, "field 'exitViewContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ExitPopWindow target = this.target;
    // A second unbind throws. The target is read into a local first so its fields can still be
    // cleared after this.target is nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgTextView = null;
    target.exitButton = null;
    target.cancelButton = null;
    target.containerLinearLayout = null;
    target.exitViewContainer = null;

    // Removing the listeners drops their captured reference to the pop window.
    view2131493296.setOnClickListener(null);
    view2131493296 = null;
    view2131493294.setOnClickListener(null);
    view2131493294 = null;
  }
}
