/*
 * Second step of a password reset. It takes the account and forgotToken from the launching intent,
 * checks the new password entered twice, and posts it to the forgotpassword endpoint. Two text
 * watchers swap indicator icons as the user types: one for the minimum length, one for whether the
 * confirmation matches. Submission runs through a tap callback that validates the input and
 * encrypts the password with EncryptUtils. On an accepted response it opens LoginActivity and
 * closes this screen; on a rejected response it shows the server message instead. The request
 * reads the two values that initData stores.
 */
package com.evvotec.jimu.ui.account.resetpsw;

import okhttp3.Response;
import okhttp3.Call;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norveto.dev.base.HttpResult;
import com.norveto.dev.utils.EncryptUtils;
import com.evvotec.jimu.R;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.base.JimuBaseActivity;
import com.evvotec.jimu.http.ConnectErrorCallback;
import com.evvotec.jimu.ui.account.login.LoginActivity;
import com.evvotec.jimu.utils.DanmuLoadCallback;
import com.evvotec.jimu.utils.JimuUtils;
import com.evvotec.jimu.utils.ViewHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class ResetPsw2Activity extends JimuBaseActivity {

    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.edtPsw)
    EditText mEdtPsw;
    @BindView(R.id.ivPsw)
    ImageView mIvPsw;
    @BindView(R.id.edtPswAgain)
    EditText mEdtPswAgain;
    @BindView(R.id.ivPswAgain)
    ImageView mIvPswAgain;
    @BindView(R.id.tvAgain)
    TextView mTvAgain;


    /**
     * Set from the intent extras in initData. getStringExtra yields null when an extra is absent.
     */
    private String account;
    private String forgotToken;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_psw;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        account = getIntent().getStringExtra("account");
        forgotToken = getIntent().getStringExtra("forgotToken");
    }

    @Override
    protected void initView() {
        mTvTitle.setText("重置密码");
        mTvAgain.setText("完成重置");

        mEdtPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The icon flips at six characters: with 5 typed it shows the no-input image, with
                // 6 the input image. This matches the length rule checked on submit.
                if (mEdtPsw.getText().length() < 6)
                    mIvPsw.setImageResource(R.drawable.enroll_password_noinput);
                else
                    mIvPsw.setImageResource(R.drawable.enroll_password_input);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEdtPswAgain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs only on edits to this field and compares the trimmed text of both fields.
                if (mEdtPswAgain.getText().toString().trim().equals(mEdtPsw.getText().toString().trim())) {
                    mIvPswAgain.setImageResource(R.drawable.enroll_password_input);
                } else
                    mIvPswAgain.setImageResource(R.drawable.enroll_password_noinput);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The same submit callback is registered with the tvAgain and ivEye views passed at the
        // end.
        ViewHelper.setOnTapCallbacks(new ViewHelper.SimpleTapCallback() {
            @Override
            public void onTap(View v) {
                String password = mEdtPsw.getText().toString();
                String confirmPassword = mEdtPswAgain.getText().toString();
                // Checks run in order and stop at the first failure: empty new password, empty
                // confirmation, length, then equality. For example, "abc12" in both fields fails
                // the length check before equality is tested.
                if(TextUtils.isEmpty(password)) {
                    JimuUtils.showSimpleDialog(activity,"请输入新密码");
                    return;
                }
                if(TextUtils.isEmpty(confirmPassword)) {
                    JimuUtils.showSimpleDialog(activity,"请输入确定密码");
                    return;
                }
                if(confirmPassword.length() < 6 || password.length() < 6) {
                    JimuUtils.showSimpleDialog(activity,"输入的密码不符合格式");
                    return;
                }
                if(!password.equals(confirmPassword)) {
                    JimuUtils.showSimpleDialog(activity,"两次输入的密码不相同");
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("account", account);
                params.put("forgotToken", forgotToken);
                // Only the password is encrypted; account and forgotToken are sent as they are.
                // The token comes from the verification response on the previous screen.
                params.put("password", EncryptUtils.encrypt(password));
                JSONObject object = new JSONObject(params);
                // Uses the same base-URL and header pattern as the presenter requests, with the
                // Account/forgotPassword pair.
                com.lzy.okgo.OkGo.post(ServerConfig.defaultBaseUrl + "api/account/forgotpassword")
                        .tag(this)
                        .headers(JimuUtils.buildRequestParams("Account","forgotPassword",true))
                        .upJson(object.toString())
                        .execute(new ConnectErrorCallback<HttpResult<String>>(){
                            @Override
                            public void onSuccess(HttpResult<String> httpResult, Call call, Response response) {
                                if(JimuUtils.handleResponse(httpResult))
                                {
                                    // Opens login and finishes this screen, so Back does not
                                    // reopen the reset screen.
                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                                else
                                {
                                    JimuUtils.showConfirmDialog(activity, httpResult.getMessage(),true, new DanmuLoadCallback() {
                                        @Override
                                        public void onSuccess(Object data) {
                                        }

                                        @Override
                                        public void onError(Object data) {

                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                // Transport failures fall to ConnectErrorCallback, and the screen
                                // stays open.
                                super.onError(call, response, e);
                            }
                        });
            }
        }, findViewById(R.id.tvAgain),findViewById(R.id.ivEye));
    }

    @OnClick({R.id.ivBack})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                // overridePendingTransition must come right after finish to replace the exit
                // animation with the right-slide pair.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
        }
    }
}
