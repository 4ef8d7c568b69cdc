package com.jx.sleepzuoyou.utils;

/**
 * The server's base address, the one place every request URL is built on. The system property
 * "sleep.server" overrides it (tests and the start command point it at a server on this machine).
 */
public class Api {
    private static final String SERVER = "https://203.0.113.10:3000";

    public static String url(String path) {
        return System.getProperty("sleep.server", SERVER) + path;
    }
}
