/*
 * Runs the last registration step: the user picks a gender, and the screen then sends all the
 * collected account data to the register endpoint. Gender starts as "2", which the finish handler
 * treats as not chosen. Tapping either gender image sets "0" or "1" and swaps both images, so
 * exactly one shows as selected. On finish, fields from the verification model and from the
 * account bean built on earlier screens are combined into one JSON body. A successful response
 * saves the login state and moves to the home screen; a failed one shows the server's message.
 */
package com.evvotec.jimu.ui.account.register;

import okhttp3.Response;
import okhttp3.Call;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norveto.dev.base.BaseEvent;
import com.norveto.dev.base.HttpResult;
import com.norveto.dev.utils.Md5Utils;
import com.norveto.dev.utils.SpUtils;
import com.evvotec.jimu.R;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.http.ConnectErrorCallback;
import com.evvotec.jimu.base.JimuBaseActivity;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.bean.LoginModel;
import com.evvotec.jimu.bean.VCodelModel;
import com.evvotec.jimu.services.KefuSyncTask;
import com.evvotec.jimu.ui.home.HomeActivity;
import com.evvotec.jimu.utils.JimuUtils;
import com.evvotec.jimu.utils.ViewHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SelectorSexActivity extends JimuBaseActivity {
  @BindView(R.id.tvTitle)
  TextView mTvTitle;
  @BindView(R.id.ivSelectorWoman)
  ImageView mIvSelectorWoman;
  @BindView(R.id.ivSelectorMan)
  ImageView mIvSelectorMan;
  @BindView(R.id.tvFinish)
  TextView mTvFinish;
  VCodelModel vCodeModel;
  AccountBean accountBean;
  String gender = "2";
  /**
   * Starts true and is cleared on the first gender tap, so the one-time notice appears once per
   * screen instance whichever gender is tapped first.
   */
  boolean genderTipPending = true;
  
  @Override
  protected int getLayoutId() {
    return R.layout.activity_selector_sex;
  }
  
  @Override
  protected void initData(Bundle savedInstanceState) {
    vCodeModel = (VCodelModel) getIntent().getSerializableExtra("extra_mdoel");
    accountBean = (AccountBean) getIntent().getSerializableExtra("login_model");
  
  }
  
  @Override
  protected void initView() {
    mTvTitle.setText("选择性别");
    // Taps on the two gender images and the finish button are handled here; onClick below acts
    // only on the back view.
    ViewHelper.setOnTapCallbacks(new ViewHelper.SimpleTapCallback() {
      @Override
      public void onTap(View v) {
        super.onTap(v);
        switch (v.getId()) {
          case R.id.ivSelectorWoman:
            gender = "0";
            mIvSelectorWoman.setImageResource(R.drawable.enroll_sex_womanon);
            mIvSelectorMan.setImageResource(R.drawable.enroll_sex_manoff);
            if (genderTipPending) {
              genderTipPending = false;
              JimuUtils.showImageDialogWithCallback(activity, "男女只能选择一次", R.drawable.enroll_popup, null);
            }
            break;
          case R.id.ivSelectorMan:
            gender = "1";
            mIvSelectorWoman.setImageResource(R.drawable.enroll_sex_womanoff);
            mIvSelectorMan.setImageResource(R.drawable.enroll_sex_manon);
  
            if (genderTipPending) {
              genderTipPending = false;
              JimuUtils.showImageDialogWithCallback(activity, "男女只能选择一次", R.drawable.enroll_popup, null);
            }
            break;
          case R.id.tvFinish:
  
            // Any value other than "2" means one of the gender images was tapped.
            if (!gender.equals("2")) {
  
              Map<String, Object> params = new HashMap<>();
              params.put("gender", gender);
              params.put("account", vCodeModel.getMobile());
              params.put("nickname", accountBean.getNickname());
              params.put("registerToken", vCodeModel.getRegisterToken());
              params.put("password", accountBean.getPassword());
              params.put("avatar", accountBean.getAvatar());
              params.put("age", accountBean.getAge());
              params.put("constellation", accountBean.getConstellation());
              params.put("birthday", accountBean.getBirthday());
              // substring(8, 24) takes 16 characters, so the UUID from the verification model must
              // be at least 24 characters long or this throws. The cut-out text is wrapped in
              // fixed prefix and suffix strings, and the MD5 of the result is sent in place of the
              // raw UUID.
              String md5 = "yby" + vCodeModel.getUuid().substring(8, 24) + "ymm";
              params.put("uuid", Md5Utils.md5(md5));
              JSONObject json = new JSONObject(params);
              // The request is tagged with this activity, which is the key OkGo uses to find or
              // cancel requests by tag.
              com.lzy.okgo.OkGo.post(ServerConfig.defaultBaseUrl + "api/account/register")
                      .tag(this)
                      .headers(JimuUtils.buildRequestParams("Account", "register", true))
                      .upJson(json.toString())
                      .execute(new ConnectErrorCallback<HttpResult<LoginModel>>() {
                        @Override
                        public void onSuccess(HttpResult<LoginModel> loginModelHttpResult, Call call, Response response) {
                          // The loading dialog is hidden on both the success and error paths,
                          // before the response is examined.
                          JimuUtils.getInstance().toggleLoadingDialogDefault(activity, false);
                          // handleResponse decides success from the wrapped result; login state is
                          // saved only when it returns true.
                          if (JimuUtils.handleResponse(loginModelHttpResult)) {
                            JimuUtils.savePassword(accountBean.getPassword());
                            JimuUtils.saveLoginModel(loginModelHttpResult.getData());
                            SpUtils.put("codesssss", true);
                            // Posts event 1 to subscribers, opens home, starts KefuSyncTask with
                            // argument 2 on a new thread, and then closes this screen, in that
                            // order.
                            EventBus.getDefault().post(new BaseEvent(1));
                            startActivity(new Intent(SelectorSexActivity.this, HomeActivity.class));
                            new Thread(new KefuSyncTask(2)).start();
                            finish();
                          } else {
                            JimuUtils.showSimpleDialog(activity, loginModelHttpResult.getMessage());
                          }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                          // The superclass error handling runs first, and then the loading dialog
                          // is hidden.
                          super.onError(call, response, e);
                          JimuUtils.getInstance().toggleLoadingDialogDefault(activity, false);
                        }
                      });
  
            } else {
              JimuUtils.showConfirmDialog(activity, "请选择性别", true, null);
            }
            break;
        }
      }
    }, findViewById(R.id.ivSelectorWoman), findViewById(R.id.ivSelectorMan), findViewById(R.id.tvFinish));
  
  }
  
  /**
   * Four ids are bound here, but only the back view has a case; taps on the gender images and the
   * finish button fall through and are handled by the tap callbacks set in initView.
   */
  @OnClick({R.id.ivBack, R.id.ivSelectorWoman, R.id.ivSelectorMan, R.id.tvFinish})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.ivBack:
        finish();
        break;
    }
  }
  
}
