// Stand-in for the Hyphenate IM SDK (com.hyphenate), not served and its servers cannot be had: a small
// replacement that relays messages through the backend stand-in (server.ImRelay, paths im/...).
package com.hyphenate;

/**
 * Result of an asynchronous IM call (login, logout, sending a message). Called on the main thread.
 */
public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
