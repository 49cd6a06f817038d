/*
 * Applies a shared WebView setup. setupWebView sets the settings, adds the script bridge and
 * installs a WebViewClient that cancels loads on SSL errors. setupWebViewWithProgress does the
 * same and then adds a WebChromeClient that drives a ProgressBar. A client set on the WebView
 * after these calls replaces the one installed here.
 */
package com.evvotec.jimu.utils;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.Keep;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * An util set up some common config for web view.
 */

public class WebViewUtil {
    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    public static void setupWebView(WebView webView) {
        WebSettings webSetting = webView.getSettings();
        webView.setBackgroundColor(1);

        // From API 16, scripts in file URLs may not read other files or other origins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSetting.setAllowUniversalAccessFromFileURLs(false);
            webSetting.setAllowFileAccessFromFileURLs(false);
        }
        // Below API 19, images are not loaded automatically.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSetting.setLoadsImagesAutomatically(true);
        } else {
            webSetting.setLoadsImagesAutomatically(false);
        }

        addJsBridge(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every certificate error cancels the load, so such a page is never shown.
                handler.cancel();
            }
        });
        webView.requestFocusFromTouch();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setUseWideViewPort(false);
        webSetting.setPluginState(WebSettings.PluginState.ON);
        webSetting.setAllowFileAccess(true);
        webSetting.setDefaultTextEncodingName("UTF-8");
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSupportZoom(false);
    }


    @SuppressLint({"AddJavascriptInterface", "JavascriptInterface"})
    private static void addJsBridge(WebView webView) {

        // Page scripts see JsInterface under the name "obj" from API 17 up; below it every public
        // method, reflection included, would be open to them. @Keep stops shrinking from removing
        // the class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(new JsInterface(webView), "obj");
        }

    }

    public static void setupWebViewWithProgress(WebView webView, ProgressBar pbProgress) {
        setupWebView(webView);

        // Set after setupWebView, so it is the chrome client in use.
        webView.setWebChromeClient(new ProgressChromeClient(pbProgress));
    }

    private static class ProgressChromeClient extends WebChromeClient {
        ProgressBar progressBar;

        ProgressChromeClient(ProgressBar pg) {
            progressBar = pg;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (progressBar != null) {
                // Progress 100 hides the bar but keeps its space. Any lower value shows the bar
                // again only if it was INVISIBLE, so a GONE bar stays hidden.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (progressBar.getVisibility() == View.INVISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        }
    }

    @Keep
    private static class JsInterface {
        private final WebView mWebView;

        public JsInterface(WebView webView) {
            mWebView = webView;

        }
    }
}
