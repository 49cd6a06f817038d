/*
 * Runs the second step of changing the bound phone number. It receives a modify token from the
 * password step, asks the server to send a verification code, then submits the new number together
 * with that code. initData reads the token, initView builds the 60-second resend timer, and
 * onClick drives both requests from shared activity state (areaCode, phoneNumber, modifyToken).
 * The get-code branch starts the timer without a null check, so initView must have run before any
 * click. A successful change opens HomeActivity and finishes this screen, while onActivityResult
 * updates the prefix chosen in CodeSelectorActivity.
 */
package com.evvotec.jimu.ui.account.bind;

import okhttp3.Call;
import okhttp3.Response;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norveto.dev.base.HttpResult;
import com.evvotec.jimu.R;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.base.JimuBaseActivity;
import com.evvotec.jimu.http.ConnectErrorCallback;
import com.evvotec.jimu.ui.account.areaselect.CodeSelectorActivity;
import com.evvotec.jimu.ui.home.HomeActivity;
import com.evvotec.jimu.utils.DanmuLoadCallback;
import com.evvotec.jimu.utils.JimuUtils;
import com.evvotec.jimu.utils.PhoneUtils;
import com.google.gson.JsonElement;
import com.lzy.okgo.OkGo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用于修改绑定的手机号
 */
public class BindPhone2Activity extends JimuBaseActivity {


    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvCode)
    TextView mTvCode;
    @BindView(R.id.rlRightAction)
    RelativeLayout mRlRightAction;
    @BindView(R.id.tvRightAction)
    TextView mTvRightAction;
    @BindView(R.id.tvGetCode)
    TextView mTvGetCode;
    @BindView(R.id.edtLoginAccount)
    EditText mEdtLoginAccount;
    @BindView(R.id.llGetCode)
    LinearLayout mLLGetCode;
    @BindView(R.id.edtCode)
    EditText mEdtCode;

    /**
     * Prefix placed in front of the typed number when the account is submitted. It starts as "86"
     * and is replaced by the id returned from the area picker.
     */
    private String areaCode = "86";
    /**
     * Token from the previous step's intent, sent unchanged as the only field of the pre-modify
     * request.
     */
    String modifyToken;
    /**
     * Created in initView, started by the get-code click and cancelled in onDestroy.
     */
    CountDownTimer countDownTimer;
    String phoneNumber;

    @OnClick({R.id.ivBack, R.id.rlRightAction, R.id.llGetCode, R.id.tvCode})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.rlRightAction:
                // Runs the same empty-then-format checks as the get-code branch, so the number is
                // checked again even if it was edited after a code was requested.
                phoneNumber = mEdtLoginAccount.getText().toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    JimuUtils.showConfirmDialog(activity, "请输入手机号", true, null);
                    return;
                }

                if (!PhoneUtils.isValidPhone(phoneNumber)) {
                    JimuUtils.showSimpleDialog(activity,
                            "请输入正确手机号");
                    return;
                }
                String code = mEdtCode.getText().toString();

                // An empty code stops here with an image dialog whose callbacks do nothing, and no
                // request is sent.
                if (TextUtils.isEmpty(code)) {
                    JimuUtils.showImageDialogWithCallback(activity,
                            "请输入正确的登录密码", R.drawable.enroll_popupno, new DanmuLoadCallback() {
                                @Override
                                public void onSuccess(Object o) {

                                }

                                @Override
                                public void onError(Object o) {

                                }
                            });
                    return;
                }


                Map jsonParams = new HashMap();
                // The account is the area prefix joined directly to the number with no separator.
                // For example, "86" and "5551234" give "865551234".
                jsonParams.put("account", areaCode + phoneNumber);
                jsonParams.put("code", mEdtCode.getText().toString());
                JSONObject jsonObject = new JSONObject(jsonParams);

                // tag(this) groups the request under this activity in OkGo's request tagging.
                OkGo.post(ServerConfig.defaultBaseUrl + "api/account/modifyaccount").tag(this)
                        .headers(JimuUtils.buildRequestParams("Account", "modifyAccount", false))
                        .upJson(jsonObject.toString())
                        .execute(new ConnectErrorCallback<HttpResult<String>>() {
                            @Override
                            public void onSuccess(HttpResult<String> stringHttpResult, Call call, Response response) {
                                // handleResponse decides success. On success the user goes to
                                // HomeActivity and finish removes this screen from the back stack.
                                if (JimuUtils.handleResponse(stringHttpResult)) {
                                    startActivity(new Intent(activity, HomeActivity.class));
                                    finish();
                                } else {
                                    // The server's message is shown in a confirm dialog, and the
                                    // user stays here to retry.
                                    JimuUtils.showConfirmDialog(activity, stringHttpResult.getMessage(), true, new DanmuLoadCallback() {
                                        @Override
                                        public void onSuccess(Object o) {

                                        }

                                        @Override
                                        public void onError(Object o) {
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                // Defers to ConnectErrorCallback's own error handling.
                                super.onError(call, response, e);
                            }


                        });
                break;
            case R.id.tvCode:
                // Request code 86 must match the check in onActivityResult, or the picked area is
                // ignored.
                startActivityForResult(new Intent(this, CodeSelectorActivity.class), 86);
                break;
            case R.id.llGetCode:
                // The number is validated before sending, though the request body below carries
                // only modifyToken and not the number.
                phoneNumber = mEdtLoginAccount.getText().toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    JimuUtils.showConfirmDialog(activity, "请输入手机号", true, null);
                    return;
                }
                if (!PhoneUtils.isValidPhone(phoneNumber)) {
                    JimuUtils.showSimpleDialog(activity,
                            "请输入正确手机号");
                    return;
                }
                // The area is disabled and the countdown started before the request goes out. The
                // area therefore stays locked for the full 60 seconds whatever the server replies,
                // until onFinish re-enables it.
                mLLGetCode.setEnabled(false);
                countDownTimer.start();
                Map tokenParams = new HashMap();
                tokenParams.put("modifyToken", modifyToken);
                JSONObject tokenObject = new JSONObject(tokenParams);

                OkGo.post(ServerConfig.defaultBaseUrl + "api/account/premodifyaccount").tag(this)
                        .headers(JimuUtils.buildRequestParams("Account", "preModifyAccount", false))
                        .upJson(tokenObject.toString())
                        .execute(new ConnectErrorCallback<HttpResult<JsonElement>>() {


                            @Override
                            public void onSuccess(HttpResult<JsonElement> jsonObjectHttpResult, Call call, Response response) {
                                if (JimuUtils.handleResponse(jsonObjectHttpResult)) {


                                    // On success the dialog tells the user the code went to the
                                    // originally bound phone.
                                    JimuUtils.showImageDialogWithCallback(activity, "验证码已发送到原绑定手机", R.drawable.enroll_popup, null);
                                } else {
                                    JimuUtils.showConfirmDialog(activity, jsonObjectHttpResult.getMessage(), true, null);
                                }
                            }


                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                            }
                        });
                break;

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Reads the token that BindPhoneActivity put under "extra_value".
        modifyToken = getIntent().getStringExtra("extra_value");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching views after the activity is gone. The
        // null check covers destruction before initView ran.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    protected void initView() {
        mTvTitle.setText("修改绑定手机");
        mRlRightAction.setVisibility(View.VISIBLE);
        mTvRightAction.setText("完成");
        mTvGetCode.setText(getString(R.string.get_code));
        // Runs 60000 ms in total and ticks every 1000 ms.
        countDownTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division of the remaining milliseconds gives whole seconds, so 42700 ms
                // shows "(42s)".
                mTvGetCode.setText(getString(R.string.get_code) + "(" + millisUntilFinished / 1000 + "s)");
            }

            public void onFinish() {
                mLLGetCode.setEnabled(true);
                // Restores the plain label after onFinish has re-enabled the get-code area.
                mTvGetCode.setText(getString(R.string.get_code));
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 86 changes the prefix, so a cancelled pick keeps
        // the previous value.
        if (resultCode == RESULT_OK && requestCode == 86) {
            areaCode = data.getStringExtra("id");
            // Displays the prefix with a leading "+".
            mTvCode.setText("+" + areaCode);
        }
    }
}
