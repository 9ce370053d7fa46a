/*
 * Holds one server as a public, mutable address string and port string.
 */
package com.drabefen.fastmeetingcloud.model.login;

/**
 * A saved server address.
 */
public class ServerParam {
    public String serverAddress;
    public String serverPort;

    public ServerParam(String serverAddress, String serverPort) {
        this.serverAddress = serverAddress;
        this.serverPort = serverPort;
    }
}
