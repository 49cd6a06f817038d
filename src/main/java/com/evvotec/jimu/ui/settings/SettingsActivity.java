/*
 * Settings screen that edits one shared SysConfig object and runs account and maintenance actions.
 * initData loads the config and creates the presenter, and initView then copies the config into
 * the switches, sliders and gender icons. Every later change is written straight back into that
 * object. The object is saved under the "sysconfig" key only when the screen is left with the back
 * key or the back icon. Row taps all arrive at onClick, which shows a dialog or spinner, starts
 * another screen, or sends a request. Logout goes through SettingsPresenter, which reports success
 * back through onLogoutSuccess.
 */
package com.evvotec.jimu.ui.settings;

import okhttp3.Call;
import okhttp3.Response;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norveto.dev.base.HttpResult;
import com.norveto.dev.utils.FileUtils;
import com.norveto.dev.utils.SpUtils;
import com.evvotec.chat.singlechat.ChatManagerHelper;
import com.evvotec.jimu.R;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.base.JimuBaseActivity;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.bean.SysConfig;
import com.evvotec.jimu.helper.KefuMessageStore;
import com.evvotec.jimu.helper.PageNavigator;
import com.evvotec.jimu.http.ConnectErrorCallback;
import com.evvotec.jimu.ui.account.bind.BindPhoneActivity;
import com.evvotec.jimu.ui.account.login.CheckAccountLoginActivity;
import com.evvotec.jimu.utils.DanmuLoadCallback;
import com.evvotec.jimu.utils.JimuUtils;
import com.evvotec.jimu.views.rangeBar.MultiSlider;
import com.lzy.okgo.OkGo;
import com.rm.rmswitch.RMSwitch;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.litepal.LitePal;

public class SettingsActivity extends JimuBaseActivity<SettingsPresenter> implements SettingsView {
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.swSee)
    RMSwitch mSwSee;
    @BindView(R.id.seekBar)
    SeekBar mSeekBar;
    @BindView(R.id.tvJuli)
    TextView mTvJuli;
    @BindView(R.id.tvMinAge)
    TextView mTvMinAge;
    @BindView(R.id.tvMaxAge)
    TextView mTvMaxAge;
    @BindView(R.id.tvMale)
    TextView mTvMale;
    @BindView(R.id.ivMale)
    ImageView mIvMale;
    @BindView(R.id.tvFamale)
    TextView mTvFamale;
    @BindView(R.id.ivFamale)
    ImageView mIvFamale;
    @BindView(R.id.tvDefaltSex)
    TextView mTvDefaltSex;
    @BindView(R.id.ivDefaltSex)
    ImageView mIvDefaltSex;
    @BindView(R.id.swPush)
    RMSwitch mSwPush;
    @BindView(R.id.swMc)
    RMSwitch mSwMc;
    @BindView(R.id.swAutoPlayVideo)
    RMSwitch mSwAutoPlayVideo;
    @BindView(R.id.tvCacheSize)
    TextView mTvCacheSize;
    @BindView(R.id.skAge)
    MultiSlider mAgeSlider;
    @BindView(R.id.llDebugInfo)
    LinearLayout mLlDebugInfo;

    /**
     * Mutable settings state shared by every listener in this screen; it stays in memory and is
     * saved only at the two "sysconfig" writes in onBackPressed and the ivBack case.
     */
    SysConfig sysConfig;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initData(Bundle bundle) {
        // The presenter gets this activity both as its Context and as its SettingsView. initView
        // dereferences sysConfig, so it depends on this method having run first.
        jimuPresenter = new SettingsPresenter(this, this);
        sysConfig = JimuUtils.getSysConfig();
    }

    @Override
    protected void initView() {
        mTvTitle.setText("系统设置");
        mTvMinAge.setText(sysConfig.minAge + "");
        mTvMaxAge.setText(sysConfig.maxAge + "");
        // Distance 100 is labelled as open-ended: 100 gives "100km+", while 35 gives "35km".
        mTvJuli.setText(sysConfig.distance + (sysConfig.distance == 100 ? "km+" : "km"));

        setGender(sysConfig.gender);

        // The progress is set before the listener is attached further down, so this initial value
        // does not run onProgressChanged or write back into sysConfig.
        mSeekBar.setProgress(sysConfig.distance);

        mSwSee.setChecked(sysConfig.phonecontent);
        // Each switch gets its saved state before its observer is added, so only user toggles
        // reach the observers. Each observer copies the new state into its own sysConfig flag.
        mSwSee.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
            @Override
            public void onCheckStateChange(RMSwitch rmSwitch, boolean isChecked) {
                sysConfig.phonecontent = isChecked;
            }
        });

        mSwPush.setChecked(sysConfig.push);
        mSwPush.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
            @Override
            public void onCheckStateChange(RMSwitch rmSwitch, boolean isChecked) {
                sysConfig.push = isChecked;
            }
        });

        mSwAutoPlayVideo.setChecked(sysConfig.autoPlayVideo);
        mSwAutoPlayVideo.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
            @Override
            public void onCheckStateChange(RMSwitch rmSwitch, boolean isChecked) {
                sysConfig.autoPlayVideo = isChecked;
            }
        });

        mSwMc.setChecked(sysConfig.mc);
        mSwMc.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
            @Override
            public void onCheckStateChange(RMSwitch rmSwitch, boolean isChecked) {
                sysConfig.mc = isChecked;
            }
        });

        try {
            // If getCacheSize throws, the trace is printed and the label keeps the text it got
            // from the layout.
            mTvCacheSize.setText(FileUtils.getCacheSize(getCacheDir()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTvMinAge.setText(sysConfig.minAge + "");
        mTvMaxAge.setText(sysConfig.maxAge + "");

        // A maximum of 100 matches the "+" label that both initView and the listener give to a
        // distance of 100.
        mSeekBar.setMax(100);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The distance never goes below 1 km
                if (progress <= 1) {
                    // Traced values: progress 0 or 1 stores 1 and shows "1Km", progress 57 stores
                    // 57 and shows "57Km", and progress 100 stores 100 and shows "100Km+".
                    sysConfig.distance = 1;
                    mTvJuli.setText("1Km");
                } else {
                    sysConfig.distance = progress;
                    mTvJuli.setText(progress + (progress == 100 ? "Km+" : "Km"));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The text and icon of each gender option share one listener, so tapping either one
        // selects the same code.
        mTvMale.setOnClickListener(sexClickListener);
        mIvMale.setOnClickListener(sexClickListener);
        mTvFamale.setOnClickListener(sexClickListener);
        mIvFamale.setOnClickListener(sexClickListener);
        mTvDefaltSex.setOnClickListener(sexClickListener);
        mIvDefaltSex.setOnClickListener(sexClickListener);

        // The age range is 18 to 68. Thumb 0 carries the minimum age and thumb 1 the maximum, and
        // both thumbs start from the saved values.
        mAgeSlider.setMax(68);
        mAgeSlider.setMin(18);
        mAgeSlider.getThumb(0).setValue(sysConfig.minAge);
        mAgeSlider.getThumb(1).setValue(sysConfig.maxAge);
        mAgeSlider.setOnThumbValueChangeListener(new MultiSlider.OnThumbValueChangeListener() {
            @Override
            public void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int xp) {
                // Thumb 0 updates minAge and any other thumb index updates maxAge. Each branch
                // refreshes only its own label.
                if (thumbIndex == 0) {
                    sysConfig.minAge = xp;
                    mTvMinAge.setText(sysConfig.minAge + "");
                } else {
                    sysConfig.maxAge = xp;
                    mTvMaxAge.setText(sysConfig.maxAge + "");
                }
            }
        });

    }

    /**
     * A field initializer runs when the activity is constructed, so this listener already exists
     * when initView attaches it. It maps views to codes: male 1, female 2, no preference 0.
     */
    View.OnClickListener sexClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tvMale:
                case R.id.ivMale:
                    setGender(1);
                    break;
                case R.id.tvFamale:
                case R.id.ivFamale:
                    setGender(2);
                    break;
                case R.id.tvDefaltSex:
                case R.id.ivDefaltSex:
                    setGender(0);
                    break;
            }
        }
    };

    /**
     * Stores the gender code and redraws all three icons so that the one matching the code shows
     * as selected. For example, 2 selects the female icon and unselects the other two. A code
     * outside 0 to 2 leaves all three unselected. Both initView, with the saved value, and the
     * click listener call this.
     */
    public void setGender(int sex) {
        sysConfig.gender = sex;
        mIvDefaltSex.setImageResource(sex == 0 ? R.drawable.allselect : R.drawable.unallselect);
        mIvMale.setImageResource(sex == 1 ? R.drawable.selectman : R.drawable.unselectman);
        mIvFamale.setImageResource(sex == 2 ? R.drawable.selectwoman : R.drawable.unselectwoman);
    }

    @Override
    public void onLogoutSuccess() {
        JimuUtils.logoutUser();
        JimuUtils.getInstance().toggleLoadingDialogDefault(activity, false);
        startActivity(new Intent(activity, CheckAccountLoginActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Saves the edited settings before the normal back handling closes the screen.
        SpUtils.putObject("sysconfig", sysConfig);
        super.onBackPressed();
    }

    @OnClick({R.id.ivBack, R.id.llEditPsw, R.id.llBindPhone, R.id.llLogout, R.id.llCleanCache, R.id.llFeedback, R.id.llContactUs, R.id.llCleanChats, R.id.llDebugInfo, R.id.tvAboutUs, R.id.tvTitle, R.id.llUpdateApp})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                // Saves the settings the same way as onBackPressed, then closes the screen
                // directly with finish.
                SpUtils.putObject("sysconfig", sysConfig);
                finish();
                break;
            case R.id.llEditPsw:
                startActivity(new Intent(activity, EditPswActivity.class));
                break;
            case R.id.llBindPhone:
                startActivity(new Intent(activity, BindPhoneActivity.class));
                break;
            case R.id.llLogout:
                // The logout work runs from the dialog's onError callback, and onSuccess does
                // nothing. The spinner opened here is closed by onLogoutSuccess, or by the
                // presenter's error callback.
                JimuUtils.showCancelableDialog(activity, getString(R.string.dialog_logout), R.drawable.enroll_popup, new DanmuLoadCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                    }

                    @Override
                    public void onError(Object obj) {
                        JimuUtils.getInstance().toggleLoadingDialogDefault(activity, true);
                        jimuPresenter.logout();
                    }
                });
                break;
            case R.id.llCleanCache:
                // The spinner appears at once, and the deletion is posted to run 1000 ms later on
                // the view's message queue.
                JimuUtils.getInstance().toggleLoadingDialogDefault(SettingsActivity.this, true);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If the screen is finishing by the time the delay ends, nothing is
                        // deleted and no dialog is shown.
                        if (!isFinishing()) {
                            JimuUtils.getInstance().toggleLoadingDialogDefault(SettingsActivity.this, false);
                            // Deletes both the internal and the external cache directories on the
                            // UI thread. The label is set to "0KB" rather than measured again.
                            FileUtils.deleteDir(getCacheDir());
                            FileUtils.deleteDir(getExternalCacheDir());
                            mTvCacheSize.setText("0KB");
                            JimuUtils.showImageDialogWithCallback(SettingsActivity.this, "清理缓存成功!", R.drawable.chat_popup, new DanmuLoadCallback() {
                                @Override
                                public void onSuccess(Object obj) {
                                }

                                @Override
                                public void onError(Object obj) {
                                }
                            });
                        }
                    }
                }, 1000);
                break;
            case R.id.llCleanChats:
                // Uses the same dialog convention as logout: the clearing runs in onError.
                JimuUtils.showCancelableDialog(activity, "是否清空与所有用户的聊天记录？", R.drawable.enroll_popupno, new DanmuLoadCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                    }

                    @Override
                    public void onError(Object obj) {
                        // Because of the short-circuit, if clearing the conversations returns
                        // false, the LitePal database named after the agent's user id is not
                        // deleted. Either failure shows the error dialog, and success shows
                        // nothing.
                        if (!ChatManagerHelper.clearAllConversations() || !LitePal.deleteDatabase(KefuMessageStore.getInstance().getKefuUserId()))
                            JimuUtils.showImageDialogWithCallback(activity, "清空聊天记录出错了", R.drawable.enroll_popup, null);
                    }
                });
                break;
            case R.id.llFeedback:
                JimuUtils.getInstance().toggleLoadingDialog(activity, true, 1);
                // The JSONObject built from this map gives a request body with the single field
                // "id".
                Map map = new HashMap<String, String>();
                map.put("id", "39934");
                JSONObject jsonObject = new JSONObject(map);
                // The spinner opened by toggleLoadingDialog is closed in both onSuccess and onError.
                OkGo.post(ServerConfig.defaultBaseUrl + "api/account/getuser").tag(this)
                        .headers(JimuUtils.buildRequestParams("Account", "getUser", false))
                        .upJson(jsonObject.toString()).execute(new ConnectErrorCallback<HttpResult<AccountBean>>() {
                    @Override
                    public void onSuccess(HttpResult<AccountBean> response, Call call, Response parsedResponse) {
                        JimuUtils.getInstance().toggleLoadingDialogDefault(activity, false);
                        // The chat with the agent opens only when handleResponse accepts the result.
                        if (JimuUtils.handleResponse(response)) {
                            PageNavigator.getInstance().startChat(activity, response.getData(), -1);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        JimuUtils.getInstance().toggleLoadingDialogDefault(activity, false);
                    }
                });
                break;
            case R.id.llContactUs:
                startActivity(new Intent(activity, AboutUsActivity.class));
                break;
            case R.id.llDebugInfo:
                startActivity(new Intent(activity, DiagnosticCenterActivity.class));
                break;
            default:
                break;
        }
    }
}
