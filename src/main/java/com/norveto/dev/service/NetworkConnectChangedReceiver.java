/*
 * Receives network broadcasts and forwards connection changes to a single registered
 * ConnectionListener. Wi-Fi state changes are only logged. Wi-Fi network-state broadcasts become
 * an onConnectionStateChanged call. General connectivity broadcasts become an
 * onNetworkTypeStateChanged call with the network type. The three action checks are independent
 * ifs, but each broadcast carries one action, so only one branch runs per call.
 */
package com.norveto.dev.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

/**
 * 广播接收器<br>
 * <p>
 * 网络连接状态变化监听
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    /**
     * The one callback target; setListener replaces any earlier one, and while it is null the
     * broadcasts are only logged.
     */
    ConnectionListener listener;

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the log label: TYPE_MOBILE and TYPE_WIFI get their own text, and any other type gets
     * an empty string.
     */
    private String getNetworkName(int type) {
        String strNetworkName = "";
        if (type == ConnectivityManager.TYPE_MOBILE) {
            strNetworkName = "3G网络数据";
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            strNetworkName = "WIFI网络";
        }
        return strNetworkName;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        boolean success;
        NetworkInfo info;
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // Falls back to 0 when the broadcast has no EXTRA_WIFI_STATE.
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            com.orhanobut.logger.Logger.t("TAG").i("wifiState:" + state);
            switch (state) {
                default:
                    break;
            }
        }
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (null != parcelableExtra) {
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                NetworkInfo.State state = networkInfo.getState();
                // Only CONNECTED counts as success, so CONNECTING, DISCONNECTING and similar
                // states all report false.
                success = state == NetworkInfo.State.CONNECTED;//当然，这边可以更精确的确定状态
                com.orhanobut.logger.Logger.t("TAG").i("isConnected:" + success);
                if (listener != null)
                    listener.onConnectionStateChanged(success);
            }
        }

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (null != info) {
                // The connected report needs both the CONNECTED state and isAvailable(); failing
                // either one falls to the disconnect branch.
                if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                    // A connected network of another type, such as TYPE_ETHERNET, matches neither
                    // branch here, so the listener gets no call for it.
                    if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        // 判断当前网络是否已经连接
                        com.orhanobut.logger.Logger.t("TAG").i(getNetworkName(info.getType()) + "连上");
                        if (listener != null)
                            listener.onNetworkTypeStateChanged(info.getType(), true);
                    }
                } else {
                    // Unlike the connected branch, this branch passes on any network type.
                    if (listener != null)
                        listener.onNetworkTypeStateChanged(info.getType(), false);
                    com.orhanobut.logger.Logger.t("TAG").i(getNetworkName(info.getType()) + "断开");
                }
            }
        }
    }


    public interface ConnectionListener {
        /**
         * 网络连接状态改变回调
         *
         * @param type  网络类型 TYPE_WIFI  TYPE_MOBILE
         * @param state 当前状态 true连接  false 断开
         */
        void onNetworkTypeStateChanged(int type, boolean state);

        /**
         * 当连接状态改变时回调
         *
         * @param state 连接状态
         */
        void onConnectionStateChanged(boolean state);

    }
}
