/*
 * Runs the first step of changing the bound phone number. The user enters the login password,
 * which is encrypted and posted to the modify-account-login endpoint. A successful response
 * carries a modify token, which is handed to BindPhone2Activity under the "extra_value" key. A
 * failed response shows the server message instead. This activity is not finished when the next
 * step starts, so it stays on the back stack.
 */
package com.evvotec.jimu.ui.account.bind;

import okhttp3.Call;
import okhttp3.Response;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norveto.dev.utils.EncryptUtils;
import com.norveto.dev.base.HttpResult;
import com.evvotec.jimu.R;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.base.JimuBaseActivity;
import com.evvotec.jimu.bean.VCodelModel;
import com.evvotec.jimu.http.ConnectErrorCallback;
import com.evvotec.jimu.utils.DanmuLoadCallback;
import com.evvotec.jimu.utils.JimuUtils;
import com.lzy.okgo.OkGo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用于修改绑定的手机号
 */
public class BindPhoneActivity extends JimuBaseActivity {

    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.rlRightAction)
    RelativeLayout mRlRightAction;
    @BindView(R.id.tvRightAction)
    TextView mTvRightAction;
    /**
     * Password input, whose text is read only when the right action is tapped.
     */
    @BindView(R.id.edtLoginPsw)
    EditText mEditPswInput;

    @OnClick({R.id.ivBack, R.id.rlRightAction})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.rlRightAction:
                String pwd = mEditPswInput.getText().toString();
                // Empty input stops here with an image dialog, and no request is sent.
                if (TextUtils.isEmpty(pwd)) {
                    JimuUtils.showImageDialogWithCallback(activity, "请输入正确的登录密码",
                            R.drawable.enroll_popupno, null);
                    return;
                }

                Map jsonParams = new HashMap();
                // Only the encrypted form of the password is placed in the JSON body.
                jsonParams.put("password", EncryptUtils.encrypt(pwd));
                JSONObject jsonObject = new JSONObject(jsonParams);
                // The response is parsed as HttpResult<VCodelModel>, whose data supplies the token
                // for the next step.
                OkGo.post(ServerConfig.defaultBaseUrl + "api/account/modifyaccountlogin").tag(this)
                        .headers(JimuUtils.buildRequestParams("Account", "modifyAccountLogin", false))
                        .upJson(jsonObject.toString())
                        .execute(new ConnectErrorCallback<HttpResult<VCodelModel>>() {

                            @Override
                            public void onSuccess(HttpResult<VCodelModel> httpResult, Call call, Response response) {
                                if (JimuUtils.handleResponse(httpResult)) {
                                    Intent intent = new Intent(activity, BindPhone2Activity.class);
                                    // The token stored under "extra_value" is what
                                    // BindPhone2Activity's initData reads and later sends to the
                                    // pre-modify endpoint.
                                    intent.putExtra("extra_value", httpResult.getData().getModifyToken());

                                    // There is no finish here, so pressing back on the next screen
                                    // returns to this password step.
                                    startActivity(intent);

                                } else {
                                    // Shows the server's message in an image dialog with no-op
                                    // callbacks.
                                    JimuUtils.showImageDialogWithCallback(activity, httpResult.getMessage(),
                                            R.drawable.enroll_popupno, new DanmuLoadCallback() {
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
                                // Network and parse errors go to ConnectErrorCallback's handling.
                                super.onError(call, response, e);
                            }

                        });
                break;

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone_0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    @Override
    protected void initView() {
        // Sets the same title as the second step and shows the right-hand action that submits the
        // password.
        mTvTitle.setText("修改绑定手机");
        mRlRightAction.setVisibility(View.VISIBLE);
        mTvRightAction.setText("下一步");
    }


}
