/*
 * Is the first registration step: the user enters a phone number, asks RegisterPresenter to send a
 * code, then submits the code for checking. The presenter answers through the RegisterView
 * callbacks. onSendCodeSuccess disables the get-code button and starts a 60-second countdown.
 * onVerifyCodeSuccess hands the returned model to NickNamePswActivity and closes this screen. The
 * area code defaults to "86", is replaced by the result from CodeSelectorActivity, and is joined
 * to the phone number with no separator for both requests.
 */
package com.evvotec.jimu.ui.account.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvotec.jimu.R;
import com.evvotec.jimu.base.JimuBaseActivity;
import com.evvotec.jimu.bean.VCodelModel;
import com.evvotec.jimu.ui.account.areaselect.CodeSelectorActivity;
import com.evvotec.jimu.utils.JimuUtils;
import com.evvotec.jimu.utils.PhoneUtils;
import com.evvotec.jimu.utils.ViewHelper;

public class RegisterActivity extends JimuBaseActivity<RegisterPresenter> implements RegisterView{

    @BindView(R.id.edtPhoneNum)
    EditText        mEdtPhoneNum;
    @BindView(R.id.tvGetCode)
    TextView        mTvGetCode;
    @BindView(R.id.edtVCode)
    EditText        mEdtVCode;
    @BindView(R.id.tvAgain)
    TextView        mTvAgain;
    @BindView(R.id.tvSendCodeTime)
    TextView        mTvSendCodeTime;
    @BindView(R.id.tvCode)
    TextView        mTvCode;
    CountDownTimer countDownTimer;
    /**
     * Used as a plain prefix, so "86" and "5551234" are sent as "865551234".
     */
    private String areaCode = "86";

    @OnClick({R.id.ivBack, R.id.tvCode, R.id.tvGetCode})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.tvCode:
                // 0x56 is the request code onActivityResult matches before reading the chosen area
                // code.
                startActivityForResult(new Intent(this, CodeSelectorActivity.class), 0x56);
                break;
            case R.id.tvGetCode:

                // phoneNum is a field shared with the tap callback; each path reads the text fresh
                // before using it.
                phoneNum = mEdtPhoneNum.getText().toString();
                if (TextUtils.isEmpty(phoneNum)) {
                    JimuUtils.showConfirmDialog(activity, "请输入手机号", true, null);
                    return;
                }

                // Only the number without the area code is validated; the prefix is added
                // afterwards.
                if (PhoneUtils.isValidPhone(phoneNum)) {
                    //获取验证码
                    jimuPresenter.sendRegSms(areaCode + phoneNum);


                } else {
                    JimuUtils.showSimpleDialog(activity, "请输入正确手机号");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        jimuPresenter = new RegisterPresenter(this,this);
    }

    String phoneNum;


    @Override
    protected void initView() {

        try{
            // 60,000 ms in 1,000 ms ticks, shown as whole seconds by integer division; for
            // example, 59,500 ms left displays "59s".
            countDownTimer = new CountDownTimer(
                    1000 * 60,
                    1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mTvSendCodeTime.setText((millisUntilFinished / 1000)+"s");
                }

                @Override
                public void onFinish() {
                    // Re-enables the button that onSendCodeSuccess disabled, so a new code can be
                    // requested once the countdown ends.
                    mTvGetCode.setEnabled(true);
                    mTvSendCodeTime.setText("");
                    mTvGetCode.setText("获取验证码");
                }
            };
        }catch (Exception e){
            e.printStackTrace();
        }



        ViewHelper.setOnTapCallbacks(new ViewHelper.SimpleTapCallback() {
            @Override
            public void onTap(View v) {

                phoneNum = mEdtPhoneNum.getText().toString();
                if (TextUtils.isEmpty(phoneNum)) {
                    JimuUtils.showSimpleDialog(activity,"请输入手机号");
                    return;
                }

                String code = mEdtVCode.getText().toString();
                if (TextUtils.isEmpty(code)){
                    JimuUtils.showSimpleDialog(activity,"请输入验证码");
                    return;
                }

                // The same prefixed number as in sendRegSms is sent, so the area code must not
                // change between sending and verifying.
                jimuPresenter.verifyRegSms(areaCode + phoneNum,code);

            }
        }, findViewById(R.id.tvAgain), findViewById(R.id.ivEye));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read only for RESULT_OK with request 0x56, where CodeSelectorActivity returns
        // the code under "id".
        if (resultCode == RESULT_OK) {
            if (requestCode == 0x56) {
                areaCode = data.getStringExtra("id");
                mTvCode.setText("+" + areaCode);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null if its creation threw; cancelling stops ticks from touching views
        // after destruction.
        if (countDownTimer!=null){
            countDownTimer.cancel();
        }
    }

    @Override
    public void onVerifyCodeSuccess(VCodelModel model) {
        // Stops the countdown before this screen finishes so it does not keep ticking.
        countDownTimer.cancel();
        Intent intent = new Intent(activity,NickNamePswActivity.class);
        intent.putExtra("extra_mdoel",model);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSendCodeSuccess(String data) {
        // A disabled view takes no clicks, so no second code can be requested until onFinish
        // enables it again.
        mTvGetCode.setEnabled(false);
        countDownTimer.start();
    }
}
