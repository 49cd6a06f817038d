/*
 * Takes the old and new passwords from two fields, rejects an empty one with an error dialog, and
 * posts both encoded values to the account service. On an accepted answer, it stores the encoded
 * new password locally and shows a success dialog whose callback finishes the screen. On a
 * rejected answer, it shows the server's message and stays open. The loading dialog covers the
 * request and is hidden in both the success and error callbacks.
 */
package com.evvotec.jimu.ui.settings;

import okhttp3.Call;
import okhttp3.Response;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norveto.dev.base.HttpResult;
import com.norveto.dev.utils.EncryptUtils;
import com.evvotec.jimu.R;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.base.JimuBaseActivity;
import com.evvotec.jimu.http.ConnectErrorCallback;
import com.evvotec.jimu.utils.DanmuLoadCallback;
import com.evvotec.jimu.utils.JimuUtils;
import com.google.gson.JsonElement;
import com.lzy.okgo.OkGo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改密码: the logged-in user changes the password by giving the old and the new one.
 */
public class EditPswActivity extends JimuBaseActivity {
    TextView mTvTitle;
    EditText mEdtOldPsw;
    EditText mEdtNewPsw;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_psw;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        mTvTitle = findViewById(R.id.tvTitle);
        mEdtOldPsw = findViewById(R.id.edtOldPsw);
        mEdtNewPsw = findViewById(R.id.edtNewPsw);
        mTvTitle.setText("修改密码");
        // The right header action is made visible and labelled 完成; tapping it, not the keyboard,
        // submits the form.
        findViewById(R.id.rlRightAction).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvRightAction)).setText("完成");
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.rlRightAction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modifyPassword();
            }
        });
    }

    /**
     * Both passwords go MD5-encoded, like every other screen that sends one.
     */
    private void modifyPassword() {
        // The texts are not trimmed, so a password made only of spaces passes the empty checks and
        // is sent as typed.
        String oldPsw = mEdtOldPsw.getText().toString();
        String newPsw = mEdtNewPsw.getText().toString();
        // The old password is checked first, so when both fields are empty only the 请输入原密码 dialog
        // shows.
        if (TextUtils.isEmpty(oldPsw)) {
            JimuUtils.showImageDialogWithCallback(activity, "请输入原密码", R.drawable.enroll_popupno, null);
            return;
        }
        if (TextUtils.isEmpty(newPsw)) {
            JimuUtils.showImageDialogWithCallback(activity, "请输入新密码", R.drawable.enroll_popupno, null);
            return;
        }

        // Declared final so the success callback can read the encoded new password back out of it
        // after the request.
        final Map<String, Object> map = new HashMap<>();
        map.put("oldPassword", EncryptUtils.encrypt(oldPsw));
        map.put("newPassword", EncryptUtils.encrypt(newPsw));
        JSONObject jsonObject = new JSONObject(map);
        // Shown only after validation, so a rejected form never opens the loading dialog.
        JimuUtils.getInstance().toggleLoadingDialogDefault(activity, true);
        OkGo.post(ServerConfig.defaultBaseUrl + "api/account/modifypassword").tag(this)
                .headers(JimuUtils.buildRequestParams("Account", "modifyPassword", false))
                .upJson(jsonObject.toString())
                .execute(new ConnectErrorCallback<HttpResult<JsonElement>>() {
                    @Override
                    public void onSuccess(HttpResult<JsonElement> result, Call call, Response response) {
                        JimuUtils.getInstance().toggleLoadingDialogDefault(activity, false);
                        if (JimuUtils.handleResponse(result)) {
                            // The stored copy follows the new password, in the form the login saves.
                            JimuUtils.savePassword((String) map.get("newPassword"));
                            // The dialog's onError callback is the path that finishes the screen;
                            // onSuccess does nothing here.
                            JimuUtils.showImageDialogWithCallback(activity, "密码修改成功", R.drawable.enroll_popup, new DanmuLoadCallback() {
                                @Override
                                public void onSuccess(Object o) {

                                }

                                @Override
                                public void onError(Object o) {
                                    finish();
                                }
                            });
                        } else {
                            // A rejected change keeps the screen open with the fields as typed, so
                            // the user can try again.
                            JimuUtils.showImageDialogWithCallback(activity, result.getMessage(), R.drawable.enroll_popupno, null);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The base callback handles the failure first; the dialog is hidden
                        // afterwards in every case.
                        super.onError(call, response, e);
                        JimuUtils.getInstance().toggleLoadingDialogDefault(activity, false);
                    }
                });
    }
}
