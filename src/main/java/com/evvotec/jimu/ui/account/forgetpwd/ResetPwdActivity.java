/*
 * Lets the user set a new password for an account, using the `phone` and `token` values passed in
 * as intent extras. `initView` reads both extras and shows the number split into a prefix and the
 * rest. It also wires the next and back taps. A next tap with a password of acceptable length
 * calls `submitNewPassword`. That method posts the account, token and encrypted password as JSON
 * to the forgot-password endpoint. On a handled success it opens `NewLoginActivity` with the same
 * phone and finishes; otherwise it shows the server's message in a dialog.
 */
package com.evvotec.jimu.ui.account.forgetpwd;

import okhttp3.Call;
import okhttp3.Response;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norveto.dev.base.HttpResult;
import com.norveto.dev.utils.EncryptUtils;
import com.evvotec.jimu.R;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.base.JimuBaseActivity;
import com.evvotec.jimu.http.ConnectErrorCallback;
import com.evvotec.jimu.ui.account.login.NewLoginActivity;
import com.evvotec.jimu.utils.DanmuLoadCallback;
import com.evvotec.jimu.utils.JimuUtils;
import com.evvotec.jimu.utils.ViewHelper;
import com.lzy.okgo.OkGo;

import java.util.HashMap;

import org.json.JSONObject;

public class ResetPwdActivity extends JimuBaseActivity {

    private ImageView backIcon;
    private TextView phoneNumberText;
    private LinearLayout nextButton;
    private ImageView arrowDown;
    private EditText passwordEdit;

    private String phone;
    private String token;

    @Override
    protected int getLayoutId() {
        return R.layout.reset_pwd_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        // `phone` is used both for display and as the `account` field of the request, and `token`
        // is sent as `forgotToken`, so both extras must be read before any submit.
        phone = getIntent().getStringExtra("phone");
        token = getIntent().getStringExtra("token");

        phoneNumberText = (TextView) findViewById(R.id.phone_number_tv);
        backIcon = (ImageView) findViewById(R.id.ic_back);
        passwordEdit = (EditText) findViewById(R.id.password_edit_view);
        nextButton = (LinearLayout) findViewById(R.id.next_btn);
        arrowDown = (ImageView) findViewById(R.id.arrow_down_animate);

        ViewHelper.shake(arrowDown, 0, 3, 2);

        showPhoneNumber();

        ViewHelper.setOnTapCallbacks(new ViewHelper.SimpleTapCallback() {

            @Override
            public void onTap(View view) {
                switch (view.getId()) {
                    case R.id.next_btn:
                        String password = passwordEdit.getText().toString();
                        if (TextUtils.isEmpty(password)) {
                            JimuUtils.showSimpleDialog(activity, "请输入密码");
                        } else if (password.length() < 6 || password.length() > 16) {
                            JimuUtils.showSimpleDialog(activity, "密码长度要大于等于6位小于16位");
                        } else {
                            submitNewPassword();
                        }
                        break;
                    case R.id.ic_back:
                        finish();
                        break;
                }
            }

        }, nextButton, backIcon);
    }

    /**
     * Prefixes "+" and splits after the third character, which treats the first two digits of
     * `phone` as the country code. For example, "8613800000000" becomes "+86" and "13800000000",
     * shown as "+86  13800000000". A `phone` shorter than two characters makes `substring(3)`
     * throw.
     */
    private void showPhoneNumber() {
        String account = "+" + phone;
        String number = account.substring(3);
        String code = account.substring(0, 3);

        phoneNumberText.setText(code + "  " + number);
    }

    private void submitNewPassword() {
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(password)) {
            JimuUtils.showSimpleDialog(activity, "请输入新密码");
        } else {
            HashMap userInfo = new HashMap();
            userInfo.put("account", phone);
            userInfo.put("forgotToken", token);
            // Only the value returned by `EncryptUtils.encrypt` goes into the request map, not the
            // typed password.
            userInfo.put("password", EncryptUtils.encrypt(password));

            // The `JSONObject` built from the map becomes the body text passed to `upJson`: an
            // object with `account`, `forgotToken` and `password`.
            JSONObject userObj = new JSONObject(userInfo);

            // The request is tagged with this activity, and the headers come from
            // `JimuUtils.buildRequestParams` with the module and method names "Account" and
            // "forgotPassword".
            OkGo.post(ServerConfig.defaultBaseUrl + "api/account/forgotpassword")
                    .tag(this)
                    .headers(JimuUtils.buildRequestParams("Account", "forgotPassword", true))
                    .upJson(userObj.toString())
                    .execute(new ConnectErrorCallback<HttpResult<String>>() {

                        @Override
                        public void onSuccess(HttpResult<String> stringHttpResult, Call call, Response response) {

                            // `JimuUtils.handleResponse` decides whether the result counts as
                            // success. Only then does the screen move on.
                            if (JimuUtils.handleResponse(stringHttpResult)) {

                                // Passes the phone under "phone_number", the key
                                // `NewLoginActivity` reads. Finishing afterwards removes this
                                // screen from the back stack.
                                Intent intent = new Intent(activity, NewLoginActivity.class);
                                intent.putExtra("phone_number", phone);
                                ResetPwdActivity.this.startActivity(intent);
                                ResetPwdActivity.this.finish();
                            } else {
                                // Both dialog callbacks are empty, so closing the dialog leaves
                                // the user on this screen to try again.
                                JimuUtils.showConfirmDialog(activity, stringHttpResult.getMessage(), true, new DanmuLoadCallback() {
                                    @Override
                                    public void onError(Object data) {

                                    }

                                    @Override
                                    public void onSuccess(Object data) {

                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                        }
                    });
        }
    }
}
