// Stand-in for the Hyphenate IM SDK (com.hyphenate), not served and its servers cannot be had: a small
// replacement that relays messages through the backend stand-in (server.ImRelay, paths im/...).
package com.hyphenate.chat;

/**
 * Options for EMClient.init. The rest server is the base URL of the IM relay (the backend
 * stand-in), e.g. "http://127.0.0.1:8080/"; the relay's paths (im/...) are appended to it.
 */
public class EMOptions {
    /**
     * Only the rest server can be set here. The SDK's EMOptions also takes the app key, auto-login
     * and other settings.
     */
    String restServer;

    public void setRestServer(String restServer) {
        this.restServer = restServer;
    }
}
