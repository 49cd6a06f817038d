/*
 * Phone-and-password login screen that delegates the login itself to `LoginPresenter` and gets the
 * result through `LoginView`. `initData` creates the presenter and clears the saved login model.
 * `initView` shows any error passed in the "extra_mdoel" extra, wires the keyboard actions and
 * wires the tap callbacks. `attemptLogin` checks the number for code 86 and that the password is
 * not empty. It then shows a loading dialog and sends the country code plus number with the
 * password. The country code comes back from `CodeSelectorActivity` under request 0x56, and
 * `onLoginSuccess` opens the home screen and finishes.
 */
package com.evvotec.jimu.ui.account.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norveto.dev.base.HttpResult;
import com.evvotec.jimu.App;
import com.evvotec.jimu.R;
import com.evvotec.jimu.base.JimuBaseActivity;
import com.evvotec.jimu.bean.LoginModel;
import com.evvotec.jimu.ui.account.areaselect.CodeSelectorActivity;
import com.evvotec.jimu.ui.account.register.AgreementActivity;
import com.evvotec.jimu.ui.account.resetpsw.ResetPswActivity;
import com.evvotec.jimu.ui.home.HomeActivity;
import com.evvotec.jimu.utils.JimuUtils;
import com.evvotec.jimu.utils.PhoneUtils;
import com.evvotec.jimu.utils.ViewHelper;
import com.jude.swipbackhelper.SwipeBackHelper;

public class LoginActivity extends JimuBaseActivity<LoginPresenter> implements LoginView {
    @BindView(R.id.tvCode)
    TextView mTvCode;
    @BindView(R.id.edtUserName)
    EditText mEdtUserName;
    @BindView(R.id.edtUserPsw)
    EditText mEdtUserPsw;
    @BindView(R.id.ivLogin)
    ImageView mIvLogin;
    @BindView(R.id.ivForgetPsw)
    ImageView mIvForgetPsw;
    /**
     * Held without "+" and joined directly to the number when logging in, for example "86" +
     * "13800000000".
     */
    private String countryCode = "86";
    boolean agreed = false;
    String pendingAccount = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The presenter must exist before `initView` wires handlers that call
        // `jimuPresenter.login`.
        jimuPresenter = new LoginPresenter(this, this);
        JimuUtils.saveLoginModel(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When a new intent reaches the existing instance, it becomes the screen's intent and
        // initView runs again, so its "extra_mdoel" message is shown and the listeners are set
        // again.
        setIntent(intent);
        initView();
    }

    @Override
    protected void initView() {
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        App.initActivity(this);

        // A `HttpResult` passed under the key "extra_mdoel" is shown as an error dialog. The key
        // is read with this exact spelling.
        HttpResult loginResult = (HttpResult) getIntent().getSerializableExtra("extra_mdoel");
        if (loginResult != null) {
            JimuUtils.showImageDialogWithCallback(activity, loginResult.getMessage(), R.drawable.enroll_popupno, null);
        }

        mEdtUserName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                com.orhanobut.logger.Logger.d("actid  " + actionId);
                // Go and Search are consumed without any action. An unspecified action performs a
                // click on the password field and returns false, so default handling still runs.
                // Other actions are also left to default handling.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_GO:
                    case EditorInfo.IME_ACTION_SEARCH:
                        return true;
                    case EditorInfo.IME_ACTION_UNSPECIFIED:
                        mEdtUserPsw.performClick();
                        return false;
                }
                return false;
            }
        });
        mEdtUserPsw.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the password field runs the same checks and login as the login tap.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });


        findViewById(R.id.tvHeaderImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        ViewHelper.setOnTapCallbacks(new ViewHelper.SimpleTapCallback() {

            // Returns false only for the register view while `agreed` is false, so that view gets
            // no scale effect on tap. Every other view scales.
            @Override
            public boolean shouldScale(View view) {
                return !(view.getId() == R.id.tvRegister && !agreed);
            }


            @Override
            public void onTap(View view) {
                switch (view.getId()) {
                    case R.id.ivLogin:
                        attemptLogin();
                        break;
                    case R.id.ivForgetPsw:
                        // Forgot-password and register both use request code 0x42, which
                        // `onActivityResult` does not handle, so their results are ignored.
                        startActivityForResult(new Intent(activity, ResetPswActivity.class), 0x42);
                        break;
                    case R.id.tvRegister:
                        startActivityForResult(new Intent(activity, AgreementActivity.class), 0x42);
                        break;
                }
            }
        }, findViewById(R.id.ivLogin), findViewById(R.id.ivForgetPsw)
        ,findViewById(R.id.tvRegister));
    }

    private void attemptLogin() {
        String phoneNumber = mEdtUserName.getText().toString();
        // The phone format is only enforced for code 86. Other codes accept any text.
        if (countryCode.equals("86") && !PhoneUtils.isValidPhone(phoneNumber)) {
            JimuUtils.showImageDialogWithCallback(activity, "请输入正确电话号码", R.drawable.enroll_popupno, null);
        } else {
            String password = mEdtUserPsw.getText().toString();
            if (TextUtils.isEmpty(password)) {
                JimuUtils.showImageDialogWithCallback(activity, "请输入您的用户密码", R.drawable.enroll_popupno, null);
            } else {
                // The loading dialog is opened here before the presenter is called. This screen
                // has no matching close call.
                JimuUtils.getInstance().toggleLoadingDialogDefault(activity, true);
                jimuPresenter.login(countryCode + phoneNumber, password);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only `RESULT_OK` results are read. Request 0x56 carries the chosen code in the "id"
        // extra.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0x56:
                    countryCode = data.getStringExtra("id");
                    mTvCode.setText("+" + countryCode);
                    break;
            }
        }
    }

    @Override
    public void onLoginSuccess(LoginModel loginModel) {
        // Passes "show" under "extra_key" to `HomeActivity`. Finishing keeps Back from returning
        // to the login form.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("extra_key", "show");
        startActivity(intent);
        finish();
    }

    /**
     * Bound to the `tvCode` view through the generated binding's debouncing listener. It opens the
     * country code picker under request 0x56.
     */
    @OnClick({R.id.tvCode})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCode:
                startActivityForResult(new Intent(this, CodeSelectorActivity.class), 0x56);
                break;
        }
    }
}
