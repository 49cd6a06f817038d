/*
 * First account screen: it takes a phone number and asks the server whether that account exists.
 * The country code starts as "86" and is replaced by the result from `CodeSelectorActivity`
 * (request 0x56). The next button, or a Done, Go or Next keyboard action, validates the number for
 * code 86 only. It then calls `checkAccountStatus` with the code and number joined together. A
 * status of 1 opens `NewLoginActivity`; any other status opens `NewRegisterOneActivity`. Both
 * receive the joined account as "phone_number". A loading dialog covers the request from
 * `onBefore` to `onAfter`, and `onDestroy` cancels requests tagged with this activity.
 */
package com.evvotec.jimu.ui.account.login;

import okhttp3.Call;
import okhttp3.Response;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveto.dev.base.HttpResult;
import com.evvotec.jimu.App;
import com.evvotec.jimu.R;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.base.JimuBaseActivity;
import com.evvotec.jimu.http.ConnectErrorCallback;
import com.evvotec.jimu.ui.account.areaselect.CodeSelectorActivity;
import com.evvotec.jimu.ui.account.newregister.NewRegisterOneActivity;
import com.evvotec.jimu.utils.JimuUtils;
import com.evvotec.jimu.utils.PhoneUtils;
import com.evvotec.jimu.utils.ViewHelper;
import com.norveto.dev.views.SoftKeyboardSizeWatchLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckAccountLoginActivity extends JimuBaseActivity {

    private EditText phoneEdit;
    private TextView countryCodeText;
    private LinearLayout nextButton;
    private ImageView arrowDown;
    private RelativeLayout resizeLayout;
    private SoftKeyboardSizeWatchLayout keyboardLayout;
    private LinearLayout countryLayout;

    /**
     * Held without a "+", so it joins the number directly. For example, "86" + "13800000000" gives
     * "8613800000000". Later screens prefix "+" and split after three characters.
     */
    private String countryCode = "86";

    @Override
    protected int getLayoutId() {
        // The translucent status bar flag is only added on KitKat and later. It is OR-ed into the
        // existing flags so the other window flags are kept.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }

        return R.layout.check_account_login_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Saves a null login model on entering this screen, clearing any stored login.
        JimuUtils.saveLoginModel(null);
    }

    @Override
    protected void initView() {
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        App.initActivity(this);

        countryLayout = (LinearLayout) findViewById(R.id.check_country);
        phoneEdit = (EditText) findViewById(R.id.edtPhoneNum);
        countryCodeText = (TextView) findViewById(R.id.tvCode);
        nextButton = (LinearLayout) findViewById(R.id.next_btn);
        arrowDown = (ImageView) findViewById(R.id.arrow_down_animate);

        resizeLayout = (RelativeLayout) findViewById(R.id.resize_layout);
        keyboardLayout = (SoftKeyboardSizeWatchLayout) findViewById(R.id.softKeyboardLayout);

        ViewHelper.shake(arrowDown, 0, 3, 2);

        countryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0x56 is the one `onActivityResult` matches to read the chosen
                // country code.
                startActivityForResult(new Intent(activity, CodeSelectorActivity.class), 0x56);
            }
        });

        phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done, Go and Next keyboard actions all go through the next button's click
                // listener, so they get the same validation and request. Other actions return
                // false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_GO ||
                        actionId == EditorInfo.IME_ACTION_NEXT) {
                    nextButton.performClick();
                    return true;
                }
                return false;
            }
        });


        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String phoneNumber = phoneEdit.getText().toString();
                // The phone format is only checked for code 86. Any other code passes the typed
                // text unchecked, even when it is empty.
                if (countryCode.equals("86") && !PhoneUtils.isValidPhone(phoneNumber)) {
                    JimuUtils.showImageDialogWithCallback(activity, "请输入正确电话号码", R.drawable.enroll_popupno, null);
                } else {
                    checkAccountStatus(countryCode + phoneNumber);
                }
            }
        });

        keyboardLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the keyboard-watching layout closes the soft keyboard. Returning
                // false lets the touch continue to child views.
                sj.keyboard.utils.EmoticonsKeyboardUtils.closeSoftKeyboard(activity);
                return false;
            }
        });

        keyboardLayout.addOnResizeListener(new SoftKeyboardSizeWatchLayout.OnResizeListener() {
            @Override
            public void onSoftPop(int keyBoardHeight) {
                // Moves the whole layout up by the keyboard height so the input and button stay
                // above the keyboard. `onSoftClose` moves it back to 0.
                keyboardLayout.setTranslationY(-keyBoardHeight);
            }

            @Override
            public void onSoftClose() {
                keyboardLayout.setTranslationY(0);
            }
        });
    }

    /**
     * `account` is final so the callback can put it into the next screen's intent.
     */
    private void checkAccountStatus(final String account) {

        HashMap formData = new HashMap();
        formData.put("account", account);

        // The body is the map serialized by Gson, for example {"account":"8613800000000"}. The tag
        // lets `onDestroy` cancel this request.
        OkGo.post(ServerConfig.defaultBaseUrl + "api/account/checkaccountstatus")
                .tag(this)
                .headers(JimuUtils.buildRequestParams("Account", "checkAccountStatus", true))
                .upJson(new Gson().toJson(formData))
                .execute(new ConnectErrorCallback<HttpResult<JsonElement>>() {

                    @Override
                    public void onSuccess(HttpResult<JsonElement> stringHttpResult, Call call, Response response) {

                        if (JimuUtils.handleResponse(stringHttpResult)) {
                            try {
                                // The `JsonElement` data is converted to text and parsed with
                                // org.json. `optInt` returns 0 when `status` is missing or not
                                // numeric, so such a reply leads to the registration screen.
                                JSONObject data = new JSONObject(stringHttpResult.getData().toString());
                                int status = data.optInt("status");
                                if (1 == status) {
                                    Intent intent = new Intent(activity, NewLoginActivity.class);
                                    intent.putExtra("phone_number", account);
                                    activity.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(activity, NewRegisterOneActivity.class);
                                    intent.putExtra("phone_number", account);
                                    activity.startActivity(intent);
                                }
                            } catch (JSONException e) {
                                // A parse failure is only printed. No screen is opened and the
                                // user stays here.
                                e.printStackTrace();
                            }
                        } else {
                            // A response that `handleResponse` does not accept shows the server's
                            // message in a confirm dialog with no callback.
                            JimuUtils.showConfirmDialog(activity, stringHttpResult.getMessage(), true, null);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // Shows the loading dialog before the request is sent. `onAfter` hides it.
                        JimuUtils.getInstance().toggleLoadingDialogDefault(activity, true);
                    }


                    @Override
                    public void onAfter(HttpResult<JsonElement> jsonObjectHttpResult, Exception e) {
                        super.onAfter(jsonObjectHttpResult, e);
                        JimuUtils.getInstance().toggleLoadingDialogDefault(activity, false);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result is read. The "id" extra carries the code without "+", which is
        // then shown with "+" added.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0x56:
                    countryCode = data.getStringExtra("id");
                    countryCodeText.setText("+" + countryCode);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity so their callbacks do not start screens from
        // a destroyed activity.
        OkGo.getInstance().cancelTag(this);
    }
}
