/*
 * Shows the full agreement in a WebView. initView sets the title, lets WebViewUtil tie the WebView
 * to the progress bar, then loads protocol.html from ServerConfig.mobileBaseUrl. Its fields come
 * from AgreementDetailActivity_ViewBinding, and back only finishes it.
 */
package com.evvotec.jimu.ui.account.register;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvotec.jimu.R;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.base.JimuBaseActivity;
import com.evvotec.jimu.utils.WebViewUtil;

public class AgreementDetailActivity extends JimuBaseActivity {


    @BindView(R.id.tvTitle)
    TextView    mTvTitle;

    @BindView(R.id.webView)
    WebView     mWebView;

    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    @OnClick(R.id.ivBack)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agreement_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        mTvTitle.setText(getString(R.string.protocol));

        // Setup runs before loadUrl so that the progress bar can follow this first page load.
        WebViewUtil.setupWebViewWithProgress(mWebView, mProgressBar);
        // The file name is appended with no separator, so mobileBaseUrl must end with a slash for
        // the URL to point at protocol.html under it.
        mWebView.loadUrl(ServerConfig.mobileBaseUrl + "protocol.html");
    }
}
