// Stand-in for the Hyphenate IM SDK (com.hyphenate), not served and its servers cannot be had: a small
// replacement that relays messages through the backend stand-in (server.ImRelay, paths im/...).
package com.hyphenate;

/**
 * Connection state of the logged-in account. Called on the main thread. onDisconnected gets
 * EMError.USER_LOGIN_ANOTHER_DEVICE when the same account logged in from another client.
 */
public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
