/*
 * Edits the user's own server. The fields start from the user server and flag stored in
 * ServerManager, and Save writes all three back, trimmed, then closes. The list button opens a
 * popup of saved servers anchored to the address field. Picking a row copies its address and port
 * into the fields without saving. Deleting a row removes that server and shows the list again.
 * Leaving without Save discards any edits.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.model.login.ServerParam;
import com.drabefen.fastmeetingcloud.view.ServerListPopWindow;

/**
 * The user's own server: address, port and whether it is used. The saved servers show under the
 * address field; a row fills address and port, its icon deletes it.
 */
public class ServerSettingActivity extends AppCompatActivity implements ServerListPopWindow.ServerListClickListener {
    private EditText addressEdit;
    private EditText portEdit;
    private CheckBox useServer;
    private ServerListPopWindow serverListPopWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_setting);
        addressEdit = findViewById(R.id.et_server_address);
        portEdit = findViewById(R.id.et_server_port);
        useServer = findViewById(R.id.cb_use_server);
        ServerParam server = ServerManager.getInstance().getUserServer();
        addressEdit.setText(server.serverAddress);
        portEdit.setText(server.serverPort);
        useServer.setChecked(ServerManager.getInstance().isUserServerSetting());
        findViewById(R.id.iv_server_list).setOnClickListener(v -> showServerList());
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            ServerManager.getInstance().setUserServer(useServer.isChecked(),
                    addressEdit.getText().toString().trim(), portEdit.getText().toString().trim());
            finish();
        });
    }

    private void showServerList() {
        // The popup is built once and reused, so its click listener is set only on the first open.
        if (serverListPopWindow == null) {
            serverListPopWindow = new ServerListPopWindow(this, addressEdit);
            serverListPopWindow.setServerListItemClickListener(this);
        }
        // The server list is fetched again on every open, so it reflects earlier saves and
        // deletions.
        serverListPopWindow.showAtTopLeftWithTargetView(ServerManager.getInstance().getServers());
    }

    @Override
    public void onDeleteButtonClick(ServerParam param) {
        ServerManager.getInstance().removeServer(param.serverAddress);
        // The popup is shown again with the list read after the removal, so the deleted row no
        // longer appears.
        serverListPopWindow.showAtTopLeftWithTargetView(ServerManager.getInstance().getServers());
    }

    @Override
    public void onServerListItemClick(String serverAddress, String serverPort) {
        addressEdit.setText(serverAddress);
        portEdit.setText(serverPort);
    }
}
