/*
 * Keeps the chosen server and a list of saved servers in the private "ServerSetting" preferences,
 * behind one shared instance. init must run first, because every call other than init and
 * getInstance reads the preferences it sets. The chosen server is an enable flag plus address and
 * port keys. The saved list is one string of "address:port" lines: getServers parses it, and each
 * list change reads, edits and writes back the whole list through saveServers.
 */
package com.drabefen.fastmeetingcloud.model.login;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The server in use: the default one, or the user's own server set in ServerSettingActivity, and
 * the servers the user saved.
 */
public class ServerManager {
    private static final String FILE = "ServerSetting";
    private static final ServerManager INSTANCE = new ServerManager();
    private SharedPreferences preferences;

    public static void init(Context context) {
        INSTANCE.preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static ServerManager getInstance() {
        return INSTANCE;
    }

    public boolean isUserServerSetting() {
        return preferences.getBoolean("userServer", false);
    }

    public boolean isCurFMServer() {
        return !isUserServerSetting();
    }

    public ServerParam getUserServer() {
        // Empty strings come back for address and port when none were ever stored.
        return new ServerParam(preferences.getString("address", ""), preferences.getString("port", ""));
    }

    /**
     * Uses the given server, or the default one when disabled; an enabled server is also saved.
     */
    public void setUserServer(boolean enable, String address, String port) {
        // Address and port are written even when enable is false, so getUserServer still returns
        // them afterwards.
        preferences.edit().putBoolean("userServer", enable).putString("address", address)
                .putString("port", port).apply();
        if (enable) {
            // A saved entry with the same address is dropped and the new one is put first: with
            // "a:1\nb:2\n" saved, enabling b on port 3 saves "b:3\na:1\n".
            List<ServerParam> servers = serversWithout(address);
            servers.add(0, new ServerParam(address, port));
            saveServers(servers);
        }
    }

    public List<ServerParam> getServers() {
        List<ServerParam> servers = new ArrayList<>();
        String saved = preferences.getString("servers", "");
        for (String line : saved.split("\n")) {
            // The last colon splits address from port. Lines whose colon is missing or is the
            // first character are skipped, such as the single empty line that splitting an empty
            // string yields.
            int split = line.lastIndexOf(':');
            if (split > 0) {
                servers.add(new ServerParam(line.substring(0, split), line.substring(split + 1)));
            }
        }
        return servers;
    }

    public void removeServer(String address) {
        saveServers(serversWithout(address));
    }

    private List<ServerParam> serversWithout(String address) {
        List<ServerParam> servers = getServers();
        servers.removeIf(server -> server.serverAddress.equals(address));
        return servers;
    }

    private void saveServers(List<ServerParam> servers) {
        StringBuilder saved = new StringBuilder();
        for (ServerParam server : servers) {
            saved.append(server.serverAddress).append(':').append(server.serverPort).append('\n');
        }
        preferences.edit().putString("servers", saved.toString()).apply();
    }
}
