package com.drabefen.manager.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Stand-in for the maker's app library: named server addresses, from the shipped server.properties. */
public class ServerConfig {
    private static Properties properties;

    public static synchronized String getAddress(String name) {
        if (properties == null) {
            properties = new Properties();
            try (InputStream in = ServerConfig.class.getResourceAsStream("/server.properties")) {
                if (in != null) {
                    properties.load(in);
                }
            } catch (IOException ignored) {
            }
        }
        return properties.getProperty(name, "");
    }
}
