/*
 * Runs the first registration step and also the forgot-password code check, chosen by whether the
 * intent carries a "title" extra. Without a title the register SMS calls are used; with one, the
 * forgot-password calls are used and the agreement row is hidden. On open the screen disables the
 * resend text and asks RegisterPresenter to send a code, and onSendCodeSuccess starts a 60 second
 * countdown that re-enables resend when it ends. A completed code goes to the matching verify
 * call. onVerifyCodeSuccess then forwards to NewRegisterTwoActivity with a fresh bundle, or to
 * ResetPwdActivity with the forgot token.
 */
package com.evvotec.jimu.ui.account.newregister;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvotec.jimu.R;
import com.evvotec.jimu.base.JimuBaseActivity;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.bean.VCodelModel;
import com.evvotec.jimu.ui.account.forgetpwd.ResetPwdActivity;
import com.evvotec.jimu.ui.account.register.AgreementDetailActivity;
import com.evvotec.jimu.ui.account.register.RegisterPresenter;
import com.evvotec.jimu.ui.account.register.RegisterView;
import com.evvotec.jimu.utils.JimuUtils;
import com.evvotec.jimu.utils.ViewHelper;

public class NewRegisterOneActivity extends JimuBaseActivity<RegisterPresenter> implements RegisterView {
    /**
     * Countdown length in seconds; the timer multiplies it by 1000, so 60 gives 60000 ms with one
     * tick per second.
     */
    private static int countdownSeconds = 60;
    private TextView phoneNumberText;
    private VerificationCodeInput codeInput;
    private TextView agreementText;
    private LinearLayout kefuLayout;
    private LinearLayout agreementLayout;
    private TextView resendText;
    private String phoneNumber;
    private String pageTitle;
    private CountDownTimer countDownTimer;

    private TextView titleText;
    private ImageView backIcon;

    @Override
    protected int getLayoutId() {
        return R.layout.new_register_one_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        jimuPresenter = new RegisterPresenter(activity, this);
    }

    @Override
    protected void initView() {

        phoneNumber = getIntent().getStringExtra("phone_number");
        pageTitle = getIntent().getStringExtra("title");

        kefuLayout = (LinearLayout) findViewById(R.id.kefu_layout);
        phoneNumberText = (TextView) findViewById(R.id.phone_number_tv);
        codeInput = (VerificationCodeInput) findViewById(R.id.verificationCodeInput);
        resendText = (TextView) findViewById(R.id.code_time_text);
        agreementText = (TextView) findViewById(R.id.tvAgreement);
        titleText = (TextView) findViewById(R.id.title_text_view);
        agreementLayout = (LinearLayout) findViewById(R.id.agreement_layout);
        backIcon = (ImageView) findViewById(R.id.ic_back);

        agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // A non-null title marks the forgot-password flow; every later branch on pageTitle uses
        // this same null test.
        if (pageTitle != null) {
            titleText.setText(pageTitle);
            agreementLayout.setVisibility(View.INVISIBLE);
        }

        showPhoneNumber();

        countDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The seconds shown are millisUntilFinished / 1000, truncated: 42500 ms shows
                // "再次发送 42 s" with the number in red.
                resendText.setTextColor(Color.BLACK);
                SpannableString str = new SpannableString(millisUntilFinished / 1000 + "");
                str.setSpan(new ForegroundColorSpan(Color.RED), 0, str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                resendText.setText(TextUtils.concat("再次发送 ", str, " s"));
            }

            @Override
            public void onFinish() {
                // This is the only place resend is enabled again; the initial send and each resend
                // with a phone number disable it first.
                resendText.setEnabled(true);
                resendText.setTextColor(Color.RED);
                // The underline is restored here because startCountDown clears it.
                resendText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                resendText.setText("再次发送验证码");
            }
        };

        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phoneNumber != null) {
                    resendText.setEnabled(false);
                    if (pageTitle == null) {
                        jimuPresenter.sendRegSms(phoneNumber);
                    } else {
                        jimuPresenter.sendForgotPasswordSms(phoneNumber);
                    }
                }
                // The countdown starts even when phoneNumber is null and no code was sent.
                startCountDown();
            }
        });

        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, AgreementDetailActivity.class));
            }
        });

        codeInput.setOnCompleteListener(new VerificationCodeInput.OnCompleteListener() {
            @Override
            public void onComplete(String code) {
                // An empty code shows a hint. Any other code goes to the register or
                // forgot-password verify call, matching the flow.
                if (TextUtils.isEmpty(code))
                    JimuUtils.showSimpleDialog(activity, "请输入正确的验证码");
                else {
                    if (pageTitle == null)
                        jimuPresenter.verifyRegSms(phoneNumber, code);
                    else
                        jimuPresenter.verifyForgotPasswordSms(phoneNumber, code);
                }
            }
        });

        ViewHelper.setOnTapCallbacks(new ViewHelper.SimpleTapCallback() {
            @Override
            public void onTap(View v) {
                switch (v.getId()) {
                    case R.id.ic_back:
                        finish();
                        break;
                    case R.id.kefu_layout:
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:01000000000"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        break;
                }
            }
        }, backIcon, kefuLayout);

        // The initial send on open uses the same branching as a resend; the countdown waits for
        // onSendCodeSuccess.
        resendText.setEnabled(false);
        if (phoneNumber != null) {
            if (pageTitle == null) {
                jimuPresenter.sendRegSms(phoneNumber);
            } else {
                jimuPresenter.sendForgotPasswordSms(phoneNumber);
            }
        }
    }

    /**
     * Prefixes "+" and splits after the first three characters: "861234567890" gives "+86" and
     * "1234567890", shown as "+86  1234567890". phoneNumber needs at least two characters, or
     * substring(3) throws.
     */
    private void showPhoneNumber() {
        String account = "+" + phoneNumber;
        String number = account.substring(3);
        String code = account.substring(0, 3);
        phoneNumberText.setText(code + "  " + number);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops later ticks from updating resendText after the screen is destroyed.
        countDownTimer.cancel();
    }

    /**
     * Setting only ANTI_ALIAS_FLAG removes the underline that onFinish added, then the 60 second
     * timer starts.
     */
    private void startCountDown() {
        resendText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        countDownTimer.start();
    }

    @Override
    public void onVerifyCodeSuccess(final VCodelModel data) {
        // Stops the timer before leaving, and both branches finish this screen. The register
        // branch creates an empty AccountBean for later steps to fill and passes it with the code
        // model under "extra_mdoel".
        countDownTimer.cancel();
        if (pageTitle == null) {
            Intent intent = new Intent(activity, NewRegisterTwoActivity.class);
            Bundle bundle = new Bundle();
            AccountBean accountBean = new AccountBean();
            bundle.putSerializable("code", data);
            bundle.putSerializable("account", accountBean);
            intent.putExtra("extra_mdoel", bundle);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(activity, ResetPwdActivity.class);
            intent.putExtra("phone", phoneNumber);
            intent.putExtra("token", data.getData().getForgotToken());
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onSendCodeSuccess(String data) {
        startCountDown();
        // Opens the soft keyboard on the first code box 50 ms later, posted through that view.
        codeInput.getFirstEdit().postDelayed(new Runnable() {
            @Override
            public void run() {
                sj.keyboard.utils.EmoticonsKeyboardUtils.openSoftKeyboard(codeInput.getFirstEdit());
            }
        },50);
    }
}
