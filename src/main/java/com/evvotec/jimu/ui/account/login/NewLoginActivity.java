/*
 * Password step for a phone account, reached with a "phone_number" extra holding the country code
 * and number joined. `initView` binds the views, shows the number split as "+" plus code and the
 * rest, and wires the taps. The next tap and several keyboard actions send the number and typed
 * password to `LoginPresenter`. `onLoginSuccess` opens `HomeActivity` and finishes this screen.
 * Forgot-password reuses `NewRegisterOneActivity` with the same number and a title extra, and
 * `onNewIntent` only clears the password.
 */
package com.evvotec.jimu.ui.account.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvotec.jimu.R;
import com.evvotec.jimu.base.JimuBaseActivity;
import com.evvotec.jimu.bean.LoginModel;
import com.evvotec.jimu.ui.account.newregister.NewRegisterOneActivity;
import com.evvotec.jimu.ui.home.HomeActivity;
import com.evvotec.jimu.utils.ViewHelper;

public class NewLoginActivity extends JimuBaseActivity<LoginPresenter> implements LoginView {

    private ImageView backIcon;
    private ImageView forgetPwdIcon;

    private TextView phoneNumberText;
    private LinearLayout nextButton;
    private ImageView arrowDown;
    private EditText passwordEdit;

    private TextView titleText;
    private TextView tipsText;

    private String phoneNumber;


    @Override
    public void onLoginSuccess(LoginModel loginModel) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("extra_key", "show");
        startActivity(intent);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.new_login_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        jimuPresenter = new LoginPresenter(this, this);
    }

    @Override
    protected void initView() {
        // If this extra is missing, `showPhoneNumber` finishes the screen.
        phoneNumber = getIntent().getStringExtra("phone_number");

        backIcon = (ImageView) findViewById(R.id.ic_back);
        forgetPwdIcon = (ImageView) findViewById(R.id.forget_pwd);

        phoneNumberText = (TextView) findViewById(R.id.phone_number_tv);
        nextButton = (LinearLayout) findViewById(R.id.next_btn);
        arrowDown = (ImageView) findViewById(R.id.arrow_down_animate);

        passwordEdit = (EditText) findViewById(R.id.password_edit_view);

        titleText = (TextView) findViewById(R.id.title_text_view);
        tipsText = (TextView) findViewById(R.id.tips);

        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An unspecified action also submits. The password is sent without a local
                // check.
                if (actionId == EditorInfo.IME_ACTION_GO ||
                        actionId == EditorInfo.IME_ACTION_SEND ||
                        actionId == EditorInfo.IME_ACTION_NEXT ||
                        actionId == EditorInfo.IME_ACTION_UNSPECIFIED ||
                        actionId == EditorInfo.IME_ACTION_DONE) {
                    jimuPresenter.login(phoneNumber, passwordEdit.getText().toString());
                    return true;
                }
                return false;
            }
        });

        ViewHelper.shake(arrowDown, 0, 3, 2);

        showPhoneNumber();

        ViewHelper.setOnTapCallbacks(new ViewHelper.SimpleTapCallback() {

            @Override
            public void onTap(View view) {
                switch (view.getId()) {
                    case R.id.next_btn:
                        // Like the keyboard path, the next tap sends the password with no local
                        // length or empty check.
                        jimuPresenter.login(phoneNumber, passwordEdit.getText().toString());
                        break;
                    case R.id.ic_back:
                        finish();
                        break;
                    case R.id.forget_pwd:
                        // The registration screen is reused for password recovery. The "title"
                        // extra holds its heading and the number is passed under "phone_number".
                        Intent intent = new Intent(activity, NewRegisterOneActivity.class);
                        intent.putExtra("phone_number", phoneNumber);
                        intent.putExtra("title", "忘记密码");
                        startActivity(intent);
                }
            }

        }, backIcon, forgetPwdIcon, nextButton);
    }

    /**
     * Finishes when no number was passed. Otherwise it splits like `ResetPwdActivity`:
     * "8613800000000" becomes "+86" and "13800000000", shown with two spaces between them.
     */
    private void showPhoneNumber() {
        if (phoneNumber == null) {
            finish();
        } else {
            String account = "+" + phoneNumber;
            String number = account.substring(3);
            String code = account.substring(0, 3);

            phoneNumberText.setText(code + "  " + number);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the password is cleared when the activity is reused. The intent is not replaced and
        // `initView` does not run again, so `phoneNumber` and the shown number stay from the first
        // launch.
        passwordEdit.setText("");
    }
}
