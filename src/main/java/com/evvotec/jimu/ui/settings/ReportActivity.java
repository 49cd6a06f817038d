/*
 * Shows a list of complaint reasons about one account, keeps the chosen reason in a field, and
 * after the user confirms, posts the account id and that reason to the complain endpoint. The
 * account arrives as a serializable extra read in initData, and initView and every click path
 * after it need it. Picking one of the first six rows updates the check icons through showSelector
 * and sets complainReason. The seventh row opens ReportEditActivity for free text instead. When
 * that screen returns RESULT_OK with a true "id" extra for request 222, this screen closes as
 * well.
 */
package com.evvotec.jimu.ui.settings;

import okhttp3.Response;
import okhttp3.Call;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * 举报
 */
public class ReportActivity extends JimuBaseActivity {

    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.rlRightAction)
    RelativeLayout rlRightAction;
    @BindView(R.id.tvRightAction)
    TextView mReportAction;

    @BindView(R.id.ivSelector1)
    ImageView mIvSelector1;
    @BindView(R.id.llSelector1)
    LinearLayout mLlSelector1;
    @BindView(R.id.ivSelector2)
    ImageView mIvSelector2;
    @BindView(R.id.llSelector2)
    LinearLayout mLlSelector2;
    @BindView(R.id.ivSelector3)
    ImageView mIvSelector3;
    @BindView(R.id.llSelector3)
    LinearLayout mLlSelector3;
    @BindView(R.id.ivSelector4)
    ImageView mIvSelector4;
    @BindView(R.id.llSelector4)
    LinearLayout mLlSelector4;
    @BindView(R.id.ivSelector5)
    ImageView mIvSelector5;
    @BindView(R.id.llSelector5)
    LinearLayout mLlSelector5;
    @BindView(R.id.ivSelector6)
    ImageView mIvSelector6;
    @BindView(R.id.llSelector6)
    LinearLayout mLlSelector6;
    @BindView(R.id.ivSelector7)
    ImageView mIvSelector7;
    @BindView(R.id.llSelector7)
    LinearLayout mLlSelector7;
    /**
     * Account being reported; null when the launching intent carried no extra_mdoel, in which case
     * initView closes the screen.
     */
    AccountBean account;
    /**
     * Reason text sent as "complain"; stays null until one of the first six rows is tapped, and
     * the seventh row never sets it.
     */
    String complainReason;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        account = (AccountBean) getIntent().getSerializableExtra("extra_mdoel");
    }

    @Override
    protected void initView() {

        if (account == null) {
            finish();
        } else {
            mTvTitle.setText(getString(R.string.report_) + account.getNickname());
            mReportAction.setText(getString(R.string.report));
            rlRightAction.setVisibility(View.VISIBLE);
        }
        // Passing R.id.ivBack matches none of the six icon ids, so every comparison is false and
        // each icon gets GONE, leaving no reason marked at start; this runs even when the account
        // is null and finish was just called.
        showSelector(R.id.ivBack);

    }

    @OnClick({R.id.ivBack, R.id.rlRightAction, R.id.llSelector1, R.id.llSelector2, R.id.llSelector3, R.id.llSelector4, R.id.llSelector5, R.id.llSelector6, R.id.llSelector7})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.rlRightAction:
                // The confirmation dialog's onError callback is the path that submits the report;
                // its onSuccess does nothing. The message embeds the nickname, so account must be
                // non-null here.
                JimuUtils.showCancelableDialog(activity, "确定要举报 " + account.getNickname() + " 吗？", R.drawable.enroll_popup, new DanmuLoadCallback() {
                    @Override
                    public void onSuccess(Object result) {

                    }

                    @Override
                    public void onError(Object error) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("slaveId", account.getId());
                        map.put("complain", complainReason);
                        JSONObject jsonObject = new JSONObject(map);

                        // Sends the JSON body with "slaveId" and "complain" to the complain
                        // endpoint, with headers from buildRequestParams; inside this anonymous
                        // callback, the this used as the tag refers to the callback object rather
                        // than the activity.
                        OkGo.post(ServerConfig.defaultBaseUrl + "api/system/complain")
                                .tag(this)
                                .headers(JimuUtils.buildRequestParams("System", "complain", false))
                                .upJson(jsonObject.toString())
                                .execute(new ConnectErrorCallback<HttpResult<JsonElement>>() {
                                    @Override
                                    public void onSuccess(HttpResult<JsonElement> result, Call call, Response response) {
                                        // The thanks dialog is shown only when handleResponse
                                        // accepts the result; its onError callback closes the
                                        // screen, so otherwise the user stays here.
                                        if (JimuUtils.handleResponse(result)) {
                                            JimuUtils.showImageDialogWithCallback(activity, "感谢你的举报，积木将24小时内做出处理", R.drawable.enroll_popup, new DanmuLoadCallback() {
                                                @Override
                                                public void onSuccess(Object result) {

                                                }

                                                @Override
                                                public void onError(Object error) {
                                                    finish();
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        // Failure handling is left to ConnectErrorCallback;
                                        // nothing local changes, so the current selection is kept
                                        // for another try.
                                        super.onError(call, response, e);
                                    }
                                });

                    }
                });
                break;
            // Each of rows 1 to 6 marks its own icon and stores a fixed Chinese reason string;
            // tapping another row replaces both, so only the last choice is sent.
            case R.id.llSelector1:
                showSelector(R.id.ivSelector1);
                complainReason = "头像、资料作假";
                break;
            case R.id.llSelector2:
                showSelector(R.id.ivSelector2);
                complainReason = "骚扰广告";
                break;
            case R.id.llSelector3:
                showSelector(R.id.ivSelector3);
                complainReason = "诈骗/托";
                break;
            case R.id.llSelector4:
                showSelector(R.id.ivSelector4);
                complainReason = "色情低俗";
                break;
            case R.id.llSelector5:
                showSelector(R.id.ivSelector5);
                complainReason = "恶意骚扰、不文明语言";
                break;
            case R.id.llSelector6:
                showSelector(R.id.ivSelector6);
                complainReason = "该用户所发布的弹幕存在不良内容";
                break;
            case R.id.llSelector7:
                // The seventh row changes neither complainReason nor the icons; it passes the same
                // account under the same extra key, with request code 222 that onActivityResult
                // checks.
                Intent intent = new Intent(activity, ReportEditActivity.class);
                intent.putExtra("extra_mdoel", account);
                startActivityForResult(intent, 222);
                break;
        }
    }

    /**
     * Makes at most one of the six check icons visible, the one whose view id equals id; any other
     * id, such as R.id.ivBack, hides them all. mIvSelector7 is not touched here.
     */
    public void showSelector(int id) {
        mIvSelector1.setVisibility(mIvSelector1.getId() == id ? View.VISIBLE : View.GONE);
        mIvSelector2.setVisibility(mIvSelector2.getId() == id ? View.VISIBLE : View.GONE);
        mIvSelector3.setVisibility(mIvSelector3.getId() == id ? View.VISIBLE : View.GONE);
        mIvSelector4.setVisibility(mIvSelector4.getId() == id ? View.VISIBLE : View.GONE);
        mIvSelector5.setVisibility(mIvSelector5.getId() == id ? View.VISIBLE : View.GONE);
        mIvSelector6.setVisibility(mIvSelector6.getId() == id ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both the code 222 and RESULT_OK must match; ReportEditActivity sets RESULT_OK with "id"
        // true only after a submitted report is acknowledged, so leaving it with back keeps this
        // screen open.
        if (resultCode == Activity.RESULT_OK && requestCode == 222) {
            boolean isFinish = data.getBooleanExtra("id", false);
            if (isFinish) {
                finish();
            }
        }
    }
}
