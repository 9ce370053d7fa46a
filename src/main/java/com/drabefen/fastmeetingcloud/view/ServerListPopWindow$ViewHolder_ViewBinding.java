/*
 * Binds one server row. The constructor needs a row view that holds both ids, since each lookup
 * fails otherwise. unbind can run only once: it nulls target before clearing, so a repeat call
 * hits the state check.
 */
package com.drabefen.fastmeetingcloud.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

/**
 * Looks up a server row's address text and delete icon. unbind clears both fields.
 */
public class ServerListPopWindow$ViewHolder_ViewBinding implements Unbinder {
  private ServerListPopWindow.ViewHolder target;

  public ServerListPopWindow$ViewHolder_ViewBinding(ServerListPopWindow.ViewHolder target, View source) {
    this.target = target;

    // The quoted field name is only used in the error raised when the id is missing or has another
    // view type.
    target.serverAddressTextView = Utils.findRequiredViewAsType(source, R.id.tv_server_address, "field 'serverAddressTextView'", TextView.class);
    target.deleteImageView = Utils.findRequiredViewAsType(source, R.id.iv_delete_server, "field 'deleteImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    ServerListPopWindow.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.serverAddressTextView = null;
    target.deleteImageView = null;
  }
}
