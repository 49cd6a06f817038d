package com.evvotec.jimu.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norveto.dev.utils.SpUtils;
import com.evvotec.jimu.R;
import com.evvotec.jimu.base.JimuBaseActivity;
import com.evvotec.jimu.ui.account.login.CheckAccountLoginActivity;
import com.evvotec.jimu.ui.home.HomeActivity;
import com.evvotec.jimu.utils.JimuUtils;

/**
 * Launch screen that shows either the default splash or the ad layout, based on the "can_show_ad"
 * preference, then opens the home screen or the login check.
 */
public class SplashActivity extends JimuBaseActivity {

    int remainSeconds = 3;
    boolean canShowAd = false;
    @BindView(R.id.rlDefaultSplash)
    RelativeLayout rlDefaultSplash;
    @BindView(R.id.ivAdImage)
    ImageView ivAdImage;
    @BindView(R.id.tvTimeNum)
    TextView tvTimeNum;
    @BindView(R.id.rlAdLayout)
    RelativeLayout rlAdLayout;
    private CountDownTimer countDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Resets the stored "key_network" value to 0 on every launch.
        SpUtils.putLong("key_network", 0L);
    }

    @Override
    protected void initView() {
        canShowAd = SpUtils.getBoolean("can_show_ad", false);
        Handler handler = new Handler();

        if (canShowAd) { //显示广告
            rlDefaultSplash.setVisibility(View.GONE);
            rlAdLayout.setVisibility(View.VISIBLE);
            tvTimeNum.setText(String.valueOf(remainSeconds));
            // The countdown starts 500 ms after setup. The isFinishing check skips it if the
            // activity is already closing by then.
            tvTimeNum.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        try {
                            // Runs 3000 ms with 1000 ms ticks. The label starts at remainSeconds
                            // (3) and drops by one per tick, and onFinish forces it to "0" before
                            // moving on.
                            countDownTimer = new CountDownTimer(3000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    remainSeconds--;
                                    tvTimeNum.setText(String.valueOf(remainSeconds));
                                }

                                @Override
                                public void onFinish() {
                                    if (!isFinishing()) {
                                        tvTimeNum.setText(String.valueOf(0));
                                        jumpToNext();
                                    }
                                }
                            };
                            countDownTimer.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, 500);
        } else {
            rlDefaultSplash.setVisibility(View.VISIBLE);
            rlAdLayout.setVisibility(View.GONE);
            // Without an ad, the default splash stays up for 1000 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        jumpToNext();
                    }
                }
            }, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer's callbacks from touching views after destroy.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Routes by whether a logged-in user exists. finish() takes the splash off the back stack, so
     * Back does not return here.
     */
    private void jumpToNext() {
        if (JimuUtils.getCurrentAccount() != null) {
            startActivity(new Intent(SplashActivity.this, HomeActivity.class));
        } else {
            startActivity(new Intent(SplashActivity.this, CheckAccountLoginActivity.class));
        }
        finish();
    }

    @OnClick(R.id.ivAdImage)
    public void onViewClicked() {
    }
}
