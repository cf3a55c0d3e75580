/*
 * Builds the three endpoint URLs by string concatenation onto SERVER; each path relies on SERVER
 * ending in a slash, and URL_IMAGE expects a file name appended.
 */
package com.valbetor.flatupkeeps.app;

/**
 * Addresses of the app's server. SERVER is the one setting: it points at the stub server
 * (stubs/StubServer.java) on this machine.
 */
public class AppConfig {
    public static final String SERVER = "http://localhost:8765/";
    public static final String URL_LIST = SERVER + "list";
    public static final String URL_SEND_APPROVAL_REQ = SERVER + "approval";
    public static final String URL_IMAGE = SERVER + "images/";
}
