/*
 * Final registration step: collects nickname and password, then submits the whole registration.
 * The Bundle under "extra_mdoel" supplies the other fields; earlier steps fill it with an
 * AccountBean under "account" and a VCodelModel under "code". The next button validates the two
 * inputs and calls submitRegister, which posts JSON to api/account/register. An accepted reply
 * saves the encrypted password and LoginModel, sets a stored flag, posts a BaseEvent, opens
 * HomeActivity, starts a KefuSyncTask and closes this screen.
 */
package com.evvotec.jimu.ui.account.newregister;

import okhttp3.Response;
import okhttp3.Call;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norveto.dev.base.BaseEvent;
import com.norveto.dev.base.HttpResult;
import com.norveto.dev.utils.EncryptUtils;
import com.norveto.dev.utils.SpUtils;
import com.evvotec.jimu.R;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.base.JimuBaseActivity;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.bean.LoginModel;
import com.evvotec.jimu.bean.VCodelModel;
import com.evvotec.jimu.http.ConnectErrorCallback;
import com.evvotec.jimu.services.KefuSyncTask;
import com.evvotec.jimu.ui.home.HomeActivity;
import com.evvotec.jimu.utils.JimuUtils;
import com.evvotec.jimu.utils.ViewHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class NewRegisterFourActivity extends JimuBaseActivity {

    private EditText nickEdit;
    private EditText passwordEdit;
    private ImageView backIcon;
    private ImageView arrowImage;
    private LinearLayout nextButton;

    /**
     * 注册前一页传递过来的参数
     */
    private Bundle extraBundle;

    @Override
    protected int getLayoutId() {
        return R.layout.new_register_four_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        // The bundle is read only in initView, so extraBundle stays null until then;
        // submitRegister relies on it holding both "account" and "code".
        extraBundle = getIntent().getBundleExtra("extra_mdoel");

        backIcon = (ImageView) findViewById(R.id.ic_back);
        nickEdit = (EditText) findViewById(R.id.nick_edit_view);
        passwordEdit = (EditText) findViewById(R.id.password_edit_view);
        nextButton = (LinearLayout) findViewById(R.id.next_btn);
        arrowImage = (ImageView) findViewById(R.id.arrow_down_animate);

        ViewHelper.shake(arrowImage, 0f, 3f, 2);
        ViewHelper.setOnTapCallbacks(new ViewHelper.SimpleTapCallback() {
            @Override
            public void onTap(View v) {
                switch (v.getId()) {
                    case R.id.ic_back:
                        finish();
                        break;
                    case R.id.next_btn:
                        String nick = nickEdit.getText().toString();
                        String psw = passwordEdit.getText().toString();
                        // Checks run in order: nickname present, password present, password
                        // length. The first failure shows its dialog and skips submitRegister.
                        // Length must be 6 to 16 inclusive: 5 characters is refused, 6 and 16
                        // pass, and 17 is refused.
                        if (TextUtils.isEmpty(nick)) {
                            JimuUtils.showSimpleDialog(activity, "请输入昵称");
                            break;
                        } else if (TextUtils.isEmpty(psw)) {
                            JimuUtils.showSimpleDialog(activity, "请输入密码");
                            break;
                        } else if (psw.length() < 6 || psw.length() > 16) {
                            JimuUtils.showSimpleDialog(activity, "密码长度要大于等于6位小于16位");
                            break;
                        }
                        submitRegister();
                        break;
                    default:
                        break;
                }
            }
        }, nextButton, backIcon);
    }

    /**
     * Builds the request body from the bundle's beans and the current text of both fields. The
     * verification step's mobile number becomes account, and the password is encrypted with the
     * same EncryptUtils.encrypt that login uses.
     */
    public void submitRegister() {
        AccountBean accountBean = (AccountBean) extraBundle.getSerializable("account");
        VCodelModel vCodelModel = (VCodelModel) extraBundle.getSerializable("code");
        Map<String, Object> params = new HashMap<>();
        params.put("gender",accountBean.getGender());
        params.put("account",vCodelModel.getMobile());
        params.put("nickname",nickEdit.getText().toString());
        params.put("registerToken",vCodelModel.getRegisterToken());
        params.put("password",EncryptUtils.encrypt(passwordEdit.getText().toString()));
        params.put("avatar",accountBean.getAvatar());
        params.put("age",accountBean.getAge());
        params.put("constellation",accountBean.getConstellation());
        params.put("birthday",accountBean.getBirthday());
        // uuid takes characters 8 through 23 of the VCodelModel uuid, wraps them between the fixed
        // "yby" and "ymm", and encrypts the result. For a 32-character uuid, 16 characters are
        // kept and the first 8 and last 8 are dropped. A uuid shorter than 24 characters makes
        // substring throw StringIndexOutOfBoundsException.
        params.put("uuid", EncryptUtils.encrypt("yby"+vCodelModel.getUuid().substring(8, 24)+"ymm"));
        JSONObject param = new JSONObject(params);

        com.lzy.okgo.OkGo.post(ServerConfig.defaultBaseUrl + "api/account/register")
                .tag(this)
                .headers(JimuUtils.buildRequestParams("Account","register",true))
                .upJson(param.toString())
                .execute(new ConnectErrorCallback<HttpResult<LoginModel>>() {
                    @Override
                    public void onSuccess(HttpResult<LoginModel> loginModelHttpResult, Call call, Response response) {
                        JimuUtils.getInstance().toggleLoadingDialogDefault(activity,false);
                        // On acceptance the password is encrypted again from the field and stored
                        // alongside the LoginModel, the same pair that login stores.
                        if (JimuUtils.handleResponse(loginModelHttpResult)){
                            LoginModel loginModel = loginModelHttpResult.getData();
                            JimuUtils.savePassword(EncryptUtils.encrypt(passwordEdit.getText().toString()));
                            JimuUtils.saveLoginModel(loginModel);

                            // Stores true under the "codesssss" key before leaving for
                            // HomeActivity.
                            SpUtils.put("codesssss",true);
                            EventBus.getDefault().post(new BaseEvent(1));
                            startActivity(new Intent(activity, HomeActivity.class));
                            new Thread(new KefuSyncTask(2)).start();
                            // finish closes only this step after HomeActivity is started; earlier
                            // registration screens are not closed here.
                            finish();
                        }else {
                            JimuUtils.showSimpleDialog(activity, loginModelHttpResult.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The base callback's error handling runs first, then the loading dialog
                        // is turned off.
                        super.onError(call, response, e);
                        JimuUtils.getInstance().toggleLoadingDialogDefault(activity,false);
                    }
                });
    }

}
