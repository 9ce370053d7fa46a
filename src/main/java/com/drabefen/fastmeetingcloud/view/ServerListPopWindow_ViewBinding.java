/*
 * Binds the popup. The constructor fills the list view and its card container from the inflated
 * content. unbind may run only once, since it nulls target before clearing and a repeat call fails
 * the state check.
 */
package com.drabefen.fastmeetingcloud.view;

import android.view.View;
import android.widget.ListView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

/**
 * Looks up the list and its card in the inflated content. unbind clears both fields.
 */
public class ServerListPopWindow_ViewBinding implements Unbinder {
  private ServerListPopWindow target;

  public ServerListPopWindow_ViewBinding(ServerListPopWindow target, View source) {
    this.target = target;

    // The field name string only goes into the error raised when the view is absent or of the
    // wrong type.
    target.serverAddressListView = Utils.findRequiredViewAsType(source, R.id.lv_server_address, "field 'serverAddressListView'", ListView.class);
    target.listViewContainer = Utils.findRequiredViewAsType(source, R.id.cv_server_list, "field 'listViewContainer'", CardView.class);
  }

  @Override
  public void unbind() {
    ServerListPopWindow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.serverAddressListView = null;
    target.listViewContainer = null;
  }
}
