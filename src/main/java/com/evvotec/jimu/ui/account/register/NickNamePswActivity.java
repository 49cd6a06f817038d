/*
 * Collects a nickname and password during registration. Two text watchers switch the status icons
 * while the user types. The tap callback on tvAgain and ivEye validates all three fields, builds
 * an AccountBean with the encoded password and starts SelectorTimeActivity. That intent also
 * carries the verification model read from the incoming intent in initData, passed on unchanged.
 */
package com.evvotec.jimu.ui.account.register;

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

import com.norveto.dev.util.SecurityUtil;
import com.evvotec.jimu.R;
import com.evvotec.jimu.base.JimuBaseActivity;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.bean.VCodelModel;
import com.evvotec.jimu.utils.JimuUtils;
import com.evvotec.jimu.utils.ViewHelper;

public class NickNamePswActivity extends JimuBaseActivity {

    @BindView(R.id.ivBack)
    ImageView       mIvBack;
    @BindView(R.id.tvTitle)
    TextView        mTvTitle;
    @BindView(R.id.edtNickname)
    EditText        mEdtNickname;
    @BindView(R.id.ivCheck)
    ImageView       mIvCheck;
    @BindView(R.id.edtPsw)
    EditText        mEdtPsw;
    @BindView(R.id.ivPsw)
    ImageView       mIvPsw;
    @BindView(R.id.edtPswAgain)
    EditText        mEdtPswAgain;
    @BindView(R.id.ivPswAgain)
    ImageView       mIvPswAgain;
    @BindView(R.id.ivEye)
    ImageView       mIvEye;
    @BindView(R.id.tvAgain)
    TextView        mTvAgain;

    /**
     * Read under the key "extra_mdoel" and passed on under the same key; it stays null if the
     * incoming intent has no such extra.
     */
    VCodelModel verifyModel;

    /**
     * Only ivBack has an action in this switch; the other listed ids reach the default branch and
     * do nothing here.
     */
    @OnClick({R.id.ivBack, R.id.ivEye, R.id.ivPswAgain, R.id.tvAgain})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nickname_psw;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // mTvTitle is used here, so the views must already be bound when initData runs.
        mTvTitle.setText("昵称密码");
        // The cast needs the extra to be a VCodelModel; it is the model RegisterActivity received
        // on successful verification.
        verifyModel = (VCodelModel) getIntent().getSerializableExtra("extra_mdoel");
    }

    @Override
    protected void initView() {


        mEdtPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s. The six-character minimum matches the submit
                // check: "abc12" shows the noinput icon and "abc123" the input icon.
                if (mEdtPsw.getText().length()<6) {
                    mIvPsw.setImageResource(R.drawable.enroll_password_noinput);
                }else {
                    mIvPsw.setImageResource(R.drawable.enroll_password_input);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Fires only when the confirmation field changes, so editing the first password afterwards
        // leaves this icon as it was.
        mEdtPswAgain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Empty strings compare equal, so while both fields are empty the icon shows the
                // matched state.
                if (mEdtPswAgain.getText().toString().equals(mEdtPsw.getText().toString())){
                    mIvPswAgain.setImageResource(R.drawable.enroll_password_input);
                }else {
                    mIvPswAgain.setImageResource(R.drawable.enroll_password_noinput);
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        ViewHelper.setOnTapCallbacks(new ViewHelper.SimpleTapCallback() {
            @Override
            public void onTap(View v) {
                String nickName = mEdtNickname.getText().toString();
                String password = mEdtPsw.getText().toString();
                String confirmPassword = mEdtPswAgain.getText().toString();

                // Checks run in a fixed order and stop at the first failure, showing one dialog:
                // nickname, password, confirmation, length, then match.
                if (TextUtils.isEmpty(nickName)) {
                    JimuUtils.showSimpleDialog(activity, "请输入昵称");
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    JimuUtils.showSimpleDialog(activity, "请输入密码");
                    return;
                }

                if (TextUtils.isEmpty(confirmPassword)) {
                    JimuUtils.showSimpleDialog(activity, "请输入确定密码");
                    return;
                }

                // Length comes before the match test, so "123456" with "12345" is reported as a
                // format error rather than a mismatch.
                if ((confirmPassword.length() < 6) || password.length()<6) {
                    JimuUtils.showSimpleDialog(activity, "输入的密码不符合格式");
                    return;
                }

                if (!password.equals(confirmPassword)) {
                    JimuUtils.showSimpleDialog(activity, "两次输入的密码不相同");
                    return;
                }


                AccountBean accountBean = new AccountBean();
                accountBean.setNickname(nickName);
                // Only the encoded form goes into the bean; the plain password stays in this local
                // variable.
                accountBean.setPassword(SecurityUtil.encode(password));

                // This screen is not finished, so pressing back in the next screen returns here
                // with the fields still filled.
                Intent intent = new Intent(activity, SelectorTimeActivity.class);
                intent.putExtra("extra_mdoel",verifyModel);
                // SelectorTimeActivity has to read the model under "extra_mdoel" and the bean
                // under "login_model".
                intent.putExtra("login_model",accountBean);
                startActivity(intent);
            }
        }, findViewById(R.id.tvAgain), findViewById(R.id.ivEye));
    }
}
