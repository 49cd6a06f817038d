/*
 * First step of a password reset. It collects a country code and phone number, asks
 * ForgotPasswordPresenter to send a code, then verifies the entered code and hands the result to
 * ResetPsw2Activity. The country code starts at 86 and is replaced by CodeSelectorActivity's
 * result. Both requests send the code prefixed to the raw number as the account. A 60-second
 * CountDownTimer shows the remaining seconds after a successful send and re-enables the get-code
 * button when it ends. onVerifyCodeSuccess cancels the timer, forwards account and forgotToken as
 * extras, and finishes.
 */
package com.evvotec.jimu.ui.account.resetpsw;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norveto.dev.base.HttpResult;
import com.evvotec.jimu.R;
import com.evvotec.jimu.base.JimuBaseActivity;
import com.evvotec.jimu.bean.VCodelModel;
import com.evvotec.jimu.ui.account.areaselect.CodeSelectorActivity;
import com.evvotec.jimu.utils.JimuUtils;
import com.evvotec.jimu.utils.PhoneUtils;
import com.evvotec.jimu.utils.ViewHelper;

public class ResetPswActivity extends JimuBaseActivity<ForgotPasswordPresenter> implements ResetPswView {


    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvCode)
    TextView mTvCode;
    @BindView(R.id.edtPhoneNum)
    EditText mEdtPhoneNum;
    @BindView(R.id.edtVCode)
    EditText mEdtVCode;
    @BindView(R.id.tvGetCode)
    TextView mTvGetCode;
    @BindView(R.id.tvSendCodeTime)
    TextView mTvSendCodeTime;
    @BindView(R.id.tvAgain)
    TextView mTvAgain;
    /**
     * Created in initView and started only by onSendCodeSuccess. It is cancelled on destroy and on
     * successful verification.
     */
    CountDownTimer codeTimer;
    /**
     * Holds the last number read from the input, refreshed on each tap of get-code or continue.
     */
    String phoneNum;



    private String countryCode = "86";

    @Override
    protected int getLayoutId() {
        // Shares the registration layout; initView replaces the title and button text.
        return R.layout.activity_register;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        jimuPresenter = new ForgotPasswordPresenter(this, this);
    }

    @Override
    protected void initView() {
        mTvTitle.setText("重置密码");
        mTvAgain.setText("继续重置");

        try {
            codeTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 42,700 ms left shows "42s".
                    mTvSendCodeTime.setText(millisUntilFinished / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    mTvGetCode.setEnabled(true);
                    mTvSendCodeTime.setText("");
                    mTvGetCode.setText("获取验证码");
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }

        ViewHelper.setOnTapCallbacks(new ViewHelper.SimpleTapCallback() {
            @Override
            public void onTap(View v) {
                phoneNum = mEdtPhoneNum.getText().toString();

                if(TextUtils.isEmpty(phoneNum)) {
                    JimuUtils.showSimpleDialog(activity,"请输入手机号");
                    return;
                }
                String code = mEdtVCode.getText().toString();
                if(TextUtils.isEmpty(code)) {
                    JimuUtils.showSimpleDialog(activity,"请输入验证码");
                    return;
                }

                // With the default code and input 12345, the account sent is "8612345".
                jimuPresenter.verifyForgotPasswordSms(countryCode+phoneNum,code);
            }
        },  findViewById(R.id.tvAgain), findViewById(R.id.ivEye));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a timer whose construction failed inside the try block.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selection leaves the previous country code in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // request code used when opening CodeSelectorActivity
                case 86:
                    countryCode = data.getStringExtra("id");
                    // Displayed with a plus sign but stored without one, because the stored value
                    // is what gets prefixed to the number.
                    mTvCode.setText("+"+countryCode);
                    break;
            }
        }
    }


    @OnClick({R.id.ivBack, R.id.tvCode,R.id.tvGetCode})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.tvCode:
                Intent intent = new Intent(this,CodeSelectorActivity.class);
                startActivityForResult(intent,86);
                break;
            case R.id.tvGetCode:
                phoneNum = mEdtPhoneNum.getText().toString();
                // Empty input and an invalid number both return before anything is sent.
                if(TextUtils.isEmpty(phoneNum))
                {
                    JimuUtils.showConfirmDialog(activity,"请输入手机号",true,null);
                    return;
                }
                if(!PhoneUtils.isValidPhone(phoneNum))
                {
                    JimuUtils.showSimpleDialog(activity,"请输入正确手机号");
                    return;
                }
                jimuPresenter.sendForgotPasswordSms(countryCode+phoneNum);
                break;
        }
    }

    @Override
    public void onVerifyCodeSuccess(VCodelModel data) {
        // Stops the countdown before leaving so onTick does not keep updating a finishing screen.
        codeTimer.cancel();
        Intent intent = new Intent(activity, ResetPsw2Activity.class);
        intent.putExtra("account",data.getAccount());
        // forgotToken is read from the nested data object, while account comes from the top level
        // of the model.
        intent.putExtra("forgotToken",data.getData().getForgotToken());
        startActivity(intent);
        // Finishing removes this step, so Back from the second step does not return to code entry.
        finish();
    }

    @Override
    public void onSendCodeSuccess(HttpResult<String> data) {
        // The button is disabled and the countdown starts only after the server accepts the send,
        // so a failed send leaves the button usable; the timer's onFinish enables it again.
        mTvGetCode.setEnabled(false);
        codeTimer.start();
    }
}
