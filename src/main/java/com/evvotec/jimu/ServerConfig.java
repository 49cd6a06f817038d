/*
 * Holds server endpoints in mutable static fields; defaultBaseUrl, cdnBaseUrl and mobileBaseUrl
 * come from the inherited baseUrlOr once, at class initialization, so changing baseUrl later does
 * not update them.
 */
package com.evvotec.jimu;

import com.norveto.dev.BaseConfig;

/**
 * ServerConfig
 */
public class ServerConfig extends BaseConfig {
    /**
     * ApiVersion
     */
    public static int apiVersion = 265;

    public static String baseUrl = "https://www.app.example/";
    public static String devBaseUrl = "https://dev.app.example/";
    public static String ipBaseUrl = "http://203.0.113.10/";
    public static String defaultBaseUrl = baseUrlOr(baseUrl);

    public static String cdnBaseUrl = baseUrlOr("http://cdn.app.example/");

    /**
     * 移动Web前端
     */
    public static String mobileBaseUrl = baseUrlOr("https://m.app.example/");
}
