/*
 * Lets the user type a free-text complaint about one account, shows how many of 500 characters
 * remain, and posts the text after a confirmation dialog. ReportActivity opens it with the account
 * under extra_mdoel and request code 222. When the server accepts the report and the thanks dialog
 * closes, it returns RESULT_OK with an "id" extra of true so the opening screen also finishes. A
 * loading dialog stays up from the moment the request is sent until either callback runs.
 */
package com.evvotec.jimu.ui.settings;

import okhttp3.Response;
import okhttp3.Call;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norveto.dev.base.HttpResult;
import com.evvotec.jimu.R;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.base.JimuBaseActivity;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.http.ConnectErrorCallback;
import com.evvotec.jimu.utils.DanmuLoadCallback;
import com.evvotec.jimu.utils.JimuUtils;
import com.google.gson.JsonElement;
import com.lzy.okgo.OkGo;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 举报不良内容
 */
public class ReportEditActivity extends JimuBaseActivity {

    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvRightAction)
    TextView mTvRightAction;
    @BindView(R.id.rlRightAction)
    RelativeLayout mRlRightAction;
    @BindView(R.id.tvTextSize)
    TextView mTvTextSize;
    @BindView(R.id.edtReport)
    EditText mEdtReport;
    /**
     * Set from the launching intent in initData; initView and the submit path read it without a
     * null check, so callers must pass it.
     */
    AccountBean account;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report_edit;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        account = (AccountBean) getIntent().getSerializableExtra("extra_mdoel");
    }

    @Override
    protected void initView() {
        mTvTitle.setText(getString(R.string.report_) + account.getNickname());
        mTvRightAction.setText(getString(R.string.report));
        mRlRightAction.setVisibility(View.VISIBLE);

        mEdtReport.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remaining count is 500 minus the current length, read from the field rather than
                // from s; typing 12 characters shows 488, and the value goes below zero if more
                // than 500 are present.
                int inputLength = mEdtReport.getText().length();
                int left = 500 - inputLength;
                mTvTextSize.setText(left + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Asks the input method to show the soft keyboard for the report field 200 ms after
        // initView, through a Handler on the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEdtReport, 0);
            }
        }, 200);
    }

    @OnClick({R.id.ivBack, R.id.rlRightAction})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.rlRightAction:
                // As in ReportActivity, the dialog's onError callback is the path that submits;
                // the confirmation text shows the nickname.
                JimuUtils.showCancelableDialog(activity, "确定要举报 " + account.getNickname() + " 吗？", R.drawable.enroll_popup, new DanmuLoadCallback() {
                    @Override
                    public void onSuccess(Object result) {

                    }

                    @Override
                    public void onError(Object error) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("slaveId", account.getId());
                        // Sends whatever text is in the field at confirm time, including an empty
                        // string if nothing was typed.
                        map.put("complain", mEdtReport.getText().toString());
                        JSONObject jsonObject = new JSONObject(map);

                        // The loading dialog turned on here is turned off in both onSuccess and
                        // onError below, so each outcome must keep its toggle call.
                        JimuUtils.getInstance().toggleLoadingDialogDefault(ReportEditActivity.this, true);
                        OkGo.post(ServerConfig.defaultBaseUrl + "api/system/complain")
                                .tag(this)
                                .headers(JimuUtils.buildRequestParams("System", "complain", false))
                                .upJson(jsonObject.toString())
                                .execute(new ConnectErrorCallback<HttpResult<JsonElement>>() {
                                    @Override
                                    public void onSuccess(HttpResult<JsonElement> result, Call call, Response response) {
                                        JimuUtils.getInstance().toggleLoadingDialogDefault(ReportEditActivity.this, false);

                                        // If handleResponse rejects the result, no dialog or
                                        // result is set and the user stays on this screen with the
                                        // text intact.
                                        if (JimuUtils.handleResponse(result)) {
                                            JimuUtils.showImageDialogWithCallback(activity, "感谢你的举报，积木将24小时内做出处理", R.drawable.enroll_popup, new DanmuLoadCallback() {
                                                @Override
                                                public void onSuccess(Object result) {

                                                }

                                                @Override
                                                public void onError(Object error) {
                                                    // Puts "id" true onto this activity's own launching
                                                    // intent and returns it as the result;
                                                    // ReportActivity reads that flag to close itself.
                                                    setResult(Activity.RESULT_OK, getIntent().putExtra("id", true));
                                                    finish();
                                                }
                                            });
                                        }

                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        // Base handling runs first, then the loading dialog is
                                        // dismissed; the typed text stays for a retry.
                                        super.onError(call, response, e);
                                        JimuUtils.getInstance().toggleLoadingDialogDefault(ReportEditActivity.this, false);
                                    }
                                });

                    }
                });

                break;
        }
    }
}
