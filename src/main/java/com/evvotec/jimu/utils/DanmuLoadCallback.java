/*
 * Reports a load's success or error, each with an untyped payload.
 */
package com.evvotec.jimu.utils;

public interface DanmuLoadCallback {

    void onSuccess(Object t);

    void onError(Object t);
}
