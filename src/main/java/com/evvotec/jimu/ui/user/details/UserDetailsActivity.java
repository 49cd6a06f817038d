/*
 * Shows one user's profile: a cover photo pager, name, age, area, distance and gender, an overlay
 * of danmaku messages left for that user, and action buttons whose layout depends on the intent's
 * open type. initData reads the intent to fix openType, friend mode and the user id. initView then
 * either shows an account already held or asks the presenter to load one. The presenter answers
 * through showUser, showDanmus, showSentDanmu, showSlideResult and showUserFailure. userInfo is
 * the shared state that many handlers check first, so taps made before it is set do nothing. A
 * soft-keyboard watcher moves the danmaku send bar above the keyboard, and the action handlers
 * open chat, report, edit or match pages.
 */
package com.evvotec.jimu.ui.user.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norveto.dev.utils.ScreenUtils;
import com.norveto.dev.utils.SpUtils;
import com.norveto.dev.base.BaseEvent;
import com.norveto.dev.base.HttpResult;
import com.norveto.dev.base.ToastMessage;
import com.norveto.dev.views.SoftKeyboardSizeWatchLayout;
import com.evvotec.jimu.R;
import com.evvotec.jimu.base.JimuBaseActivity;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.bean.CoverBean;
import com.evvotec.jimu.bean.Danmu;
import com.evvotec.jimu.helper.ImageLoader;
import com.evvotec.jimu.helper.PageNavigator;
import com.evvotec.jimu.ui.settings.ReportEditActivity;
import com.evvotec.jimu.ui.user.edit.EditActivity;
import com.evvotec.jimu.utils.DanmakuManager;
import com.evvotec.jimu.utils.JimuUtils;
import com.evvotec.jimu.utils.LocationUtil;
import com.evvotec.jimu.utils.ViewHelper;
import com.evvotec.jimu.views.SampleSwitchLayout;
import com.evvotec.jimu.views.UserInfoLayout;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

import me.relex.circleindicator.CircleIndicator;

/**
 * Serves as the presenter's view and as the listener for taps on danmaku items, so all results
 * come back through the overriding methods below.
 */
public class UserDetailsActivity extends JimuBaseActivity<UserDetailsPresenter>
        implements UserDetailsView, DanmakuManager.OnDanmakuClickListener {

    /**
     * Account currently shown; null until showUser stores it, and most actions are skipped while
     * it is null.
     */
    AccountBean userInfo;
    @BindView(R.id.viewpager_default)
    ViewPager defaultViewpager;
    @BindView(R.id.indicator_default)
    CircleIndicator defaultIndicator;
    @BindView(R.id.ivRightAction)
    ImageView mIvRightAction;
    @BindView(R.id.danmuContainerView)
    FrameLayout mDanmuContainerView;
    @BindView(R.id.rlSlideLayout)
    RelativeLayout mRlSlideLayout;
    @BindView(R.id.tvRightAction)
    TextView mTvRightAction;
    @BindView(R.id.rlRightAction)
    RelativeLayout mRlRightAction;
    @BindView(R.id.userInfoLayout)
    UserInfoLayout mUserInfoLayout;
    @BindView(R.id.tvUserName)
    TextView mTvUserName;
    @BindView(R.id.tvAge)
    TextView mTvAge;
    @BindView(R.id.tvArea)
    TextView mTvArea;
    @BindView(R.id.ivSexIcon)
    ImageView mIvSexIcon;
    @BindView(R.id.tvDistance)
    TextView mTvDistance;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.ivDanmuSendAction)
    ImageView mDanmuAction;
    @BindView(R.id.edtDanmuText)
    EditText mEdtDanmuText;
    @BindView(R.id.tvSendAction)
    TextView mTvSendAction;
    @BindView(R.id.rlBottomSendCtrl)
    LinearLayout mRlBottomSendCtrl;
    @BindView(R.id.dragLayout)
    LinearLayout mDragLayout;
    @BindView(R.id.card_left_btn)
    ImageView leftAction;
    @BindView(R.id.card_right_btn)
    ImageView rightAction;
    @BindView(R.id.swDan)
    SampleSwitchLayout sampleSwitchLayout;

    /**
     * Mirrors the second switch in initView; sendDanmu receives 1 when it is checked and 2
     * otherwise.
     */
    private boolean switchChecked;
    private DanmakuManager danmuManager;
    /**
     * Read from "extra_type" with default 6. Value 0 makes the card buttons return a choice to the
     * caller, 2 and 3 turn on friend mode, and 1 and 5 get their own button layouts in
     * updateActionButtons.
     */
    private int openType;
    private boolean isFriendMode;
    /**
     * Set only by onSoftPop, and only for sizes of 200 or more.
     */
    int keyboardHeight;
    int sendBarTopMargin;
    /**
     * Screen height minus status bar height, computed once in initView and used to place the send
     * bar.
     */
    int usableHeight;
    /**
     * Index 1 is used as the screen height.
     */
    int[] screenSize;
    /**
     * Offset that slides the drag panel aside; translation 0 shows the panel fully.
     */
    int dragTranslationX;
    String danmuColor = "#ffffff";
    /**
     * Tracks whether the drag panel is slid in; the danmaku button toggles it and closing the
     * keyboard resets it.
     */
    boolean danmuPanelOpen = false;
    /**
     * Starts as an empty string so the equals checks in initData still work when the intent
     * carries neither extra.
     */
    String userId = "";
    ArrayList<Danmu> danmus;

    @Override
    protected void release() {
        super.release();
        // Gives the pending transition push_up as its enter animation and no exit animation.
        overridePendingTransition(R.anim.push_up, 0);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the push_down exit animation applies to this closing page.
        overridePendingTransition(0, R.anim.push_down);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_details;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        jimuPresenter = new UserDetailsPresenter(this, this);
        // A missing "extra_type" becomes 6, which none of the explicit branches handle, so the
        // buttons fall to the last else branches.
        openType = getIntent().getIntExtra("extra_type", 6);
        isFriendMode = openType == 3 || openType == 2;
        // The id comes from "extra_value" when "account_id" is present, otherwise from the
        // serialized account under "extra_mdoel".
        if (getIntent().hasExtra("account_id")) {
            userId = getIntent().getStringExtra("extra_value");
        } else if (getIntent().hasExtra("extra_mdoel")) {
            userId = ((AccountBean) getIntent().getSerializableExtra("extra_mdoel")).getId();
        }
        // On one's own profile the right action becomes an edit button; for other users an icon
        // opens the report dialog in onClick.
        if (userId.equals(JimuUtils.getCurrentUserId())) {
            mTvTitle.setText(R.string.user_detail);
            mRlRightAction.setVisibility(View.VISIBLE);
            mTvRightAction.setText(getString(R.string.string_edit));
            mTvRightAction.setBackgroundResource(R.drawable.topbar_right_text_bg);
        } else {
            mTvTitle.setText(R.string.look_user_detail);
            mIvRightAction.setVisibility(View.VISIBLE);
            mIvRightAction.setImageResource(R.drawable.chat_expand);
        }
        // The danmaku visibility switch is hidden on one's own profile.
        if (userId.equals(JimuUtils.getCurrentUserId())) {
            sampleSwitchLayout.setVisibility(View.GONE);
        }
        mTvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the report editor with request code 222 only when checkMultiClick(3)
                // returns true and the account has been loaded.
                if (JimuUtils.getInstance().checkMultiClick(3)) {
                    if (userInfo != null) {
                        com.orhanobut.logger.Logger.d(userInfo.toString());
                        Intent intent = new Intent(activity, ReportEditActivity.class);
                        intent.putExtra("extra_mdoel", userInfo);
                        startActivityForResult(intent, 222);
                    }
                }
            }
        });
        // One tap callback serves the four views passed after it and branches on the view id.
        ViewHelper.setOnTapCallbacks(new ViewHelper.SimpleTapCallback() {
            @Override
            public void onTap(View v) {
                super.onTap(v);
                switch (v.getId()) {
                    case R.id.rlRightAction:
                        startActivity(new Intent(activity, EditActivity.class));
                        break;
                    case R.id.card_left_btn:
                        // With openType 0 the launching intent is reused: "left" or "right" goes
                        // into "extra_key" and the page closes with RESULT_OK, leaving the choice
                        // to the caller.
                        if (openType == 0) {
                            Intent intent = getIntent();
                            intent.putExtra("extra_key", "left");
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            if (userInfo != null) {
                                // Left sends code 1 and right sends code 2 to slideUser, together
                                // with whether openType is 2; the outcome returns in
                                // showSlideResult.
                                jimuPresenter.slideUser(userInfo, openType == 2, 1);
                            }
                        }
                        break;
                    case R.id.card_right_btn:
                        if (openType == 0) {
                            Intent intent = getIntent();
                            intent.putExtra("extra_key", "right");
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (userInfo != null) {
                            // In friend mode an existing friend is taken straight to chat instead
                            // of being slid again.
                            if (isFriendMode && userInfo.isIsFriend()) {
                                PageNavigator.getInstance().startChat(activity, userInfo, -1);
                            } else {
                                jimuPresenter.slideUser(userInfo, openType == 2, 2);
                            }
                        }
                        break;
                    case R.id.ivSend:
                        // The send bar's visibility stands in for "keyboard open", because
                        // onSoftPop shows the bar and onSoftClose hides it.
                        if (mRlBottomSendCtrl.getVisibility() == View.VISIBLE) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mEdtDanmuText.getWindowToken(), 0);
                        } else {
                            InputMethodManager imm = (InputMethodManager) mEdtDanmuText
                                    .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                        }
                        break;
                }
            }
        }, findViewById(R.id.rlRightAction),
                findViewById(R.id.ivSend),
                findViewById(R.id.card_right_btn),
                findViewById(R.id.card_left_btn));
    }

    @Override
    protected void initView() {

        // Kept invisible until showUserDetail has an account with at least one cover.
        mUserInfoLayout.setVisibility(View.INVISIBLE);
        // Relies on initData having run first, since it uses userId and jimuPresenter set there.
        danmuManager = new DanmakuManager(this, 8, userId);
        danmuManager.setOnDanmakuClickListener(this);
        // Stores the danmaku background drawable id under "danmu_bg_res" in SpUtils.
        SpUtils.put("danmu_bg_res", R.drawable.bg_barrage);
        com.jude.swipbackhelper.SwipeBackHelper.getCurrentPage(this).setDisallowInterceptTouchEvent(true);
        screenSize = ScreenUtils.getScreenSize(this);
        dragTranslationX = getResources().getDimensionPixelSize(R.dimen.home_translationX);
        // Example: a 1920 px tall screen with a 72 px status bar gives 1848. If the status bar
        // height reads 0, the full height is used and an error is logged.
        usableHeight = screenSize[1] - ScreenUtils.getStatusBarHeight(this);
        if (ScreenUtils.getStatusBarHeight(this) == 0)
            com.orhanobut.logger.Logger.e("获取状态栏高度失败");
        // Friend mode shows the drag layout in place of the slide layout.
        mRlSlideLayout.setVisibility(isFriendMode ? View.GONE : View.VISIBLE);
        mDragLayout.setVisibility(isFriendMode ? View.VISIBLE : View.GONE);
        // When no account is held yet, a loading dialog appears and the presenter fetches the
        // user; showUser or showUserFailure follows.
        if (userInfo != null) {
            showUserDetail(userInfo);
        } else {
            JimuUtils.getInstance().toggleLoadingDialog(activity, true, 1);
            jimuPresenter.loadUser(userId);
        }
        final SoftKeyboardSizeWatchLayout softKeyboardSizeWatchLayout = findViewById(R.id.softKeyboardLayout);
        softKeyboardSizeWatchLayout.addOnResizeListener(new SoftKeyboardSizeWatchLayout.OnResizeListener() {

            // Places the send bar right above the soft keyboard
            @Override
            public void onSoftPop(int size) {
                // Resizes under 200 px are ignored so that small layout changes do not count as
                // the keyboard opening.
                if (size >= 200) {
                    UserDetailsActivity.this.keyboardHeight = size;
                    // Example: usableHeight 1848, sendbarHeight 150 and a keyboard of 800 give a
                    // top margin of 898, so the bar sits on the keyboard. The bar's height,
                    // however, comes from bottomSendCtrlHeight.
                    sendBarTopMargin = usableHeight - getResources().getDimensionPixelSize(R.dimen.sendbarHeight) - keyboardHeight;
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            getResources().getDimensionPixelSize(R.dimen.bottomSendCtrlHeight));
                    params.topMargin = sendBarTopMargin;
                    mRlBottomSendCtrl.setLayoutParams(params);
                    mRlBottomSendCtrl.setVisibility(View.VISIBLE);
                    // Focus goes to the text field so typing lands there once the bar is shown.
                    mEdtDanmuText.setFocusable(true);
                    mEdtDanmuText.requestFocus();
                }
            }

            @Override
            public void onSoftClose() {
                // Hides the bar and resets its height to sendbarHeight with no top margin. If the
                // drag panel was open, it slides back out.
                mRlBottomSendCtrl.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.sendbarHeight));
                mRlBottomSendCtrl.setLayoutParams(params);
                if (danmuPanelOpen) {
                    danmuPanelOpen = false;
                    mDragLayout.animate().translationX(dragTranslationX);
                }

            }
        });
        int width = getResources().getDimensionPixelOffset(R.dimen.home_switch_width);
        int height = getResources().getDimensionPixelOffset(R.dimen.home_switch_height);
        // Passed to initSwitch by position: the switch size from dimens, two transition drawables
        // and a trailing 0.
        int[] switchValues = new int[]{width, height,
                R.drawable.transition_drawable, R.drawable.transition_drawable_default, 0};
        sampleSwitchLayout.initSwitch(this, switchValues, false);
        sampleSwitchLayout.addSwitchListener(new SampleSwitchLayout.OnSwitchListener() {
            @Override
            public void onSwitchChanged(boolean isChecked) {
                if (mDanmuContainerView != null) {
                    // Checking the switch hides the danmaku overlay, and unchecking it shows the
                    // overlay again.
                    if (isChecked) {
                        mDanmuContainerView.setVisibility(View.GONE);
                    } else {
                        mDanmuContainerView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        SampleSwitchLayout anonymousSwitch = findViewById(R.id.sample_switch_layout);
        // Half as tall as it is wide, with a different drawable pair, the value 1 and two label
        // strings.
        int[] anonymousSwitchValues = new int[]{width, width / 2, R.drawable.transition_drawable_style_1_default,
                R.drawable.transition_drawable_style_1, 1, R.string.switch_open, R.string.switch_close};
        anonymousSwitch.initSwitch(this, anonymousSwitchValues, true);
        anonymousSwitch.addSwitchListener(new SampleSwitchLayout.OnSwitchListener() {
            @Override
            public void onSwitchChanged(boolean isChecked) {
                switchChecked = isChecked;
            }
        });
    }

    /**
     * Does nothing unless userInfo is already non-null, so showUser stores the account before
     * calling. An account without covers shows an error toast and closes the page. Otherwise it
     * loads danmus (except for openType 0), lays out the buttons, fills the pager and the text
     * fields, and passes the account to the info layout.
     */
    private void showUserDetail(AccountBean accountBean) {
        if (userInfo != null) {
            JimuUtils.getInstance().toggleLoadingDialogDefault(activity, false);
            if (accountBean != null
                    && accountBean.getCover() != null && !accountBean.getCover().isEmpty()) {
                mUserInfoLayout.setVisibility(View.VISIBLE);
                userInfo = accountBean;
                if (openType != 0) {
                    jimuPresenter.loadDanmus(userInfo.getId());
                }
                updateActionButtons();
                // Tapping a cover hides the keyboard if the send bar is showing, and otherwise
                // closes the page.
                final CoverPagerAdapter adapter = new CoverPagerAdapter(activity,
                        userInfo.getCover(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mRlBottomSendCtrl.getVisibility() == View.VISIBLE) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mEdtDanmuText.getWindowToken(), 0);
                        } else {
                            finish();
                        }
                    }
                });
                defaultViewpager.setAdapter(adapter);
                defaultIndicator.setViewPager(defaultViewpager);
                // Lets the indicator follow later changes to the adapter's data.
                adapter.registerDataSetObserver(defaultIndicator.getDataSetObserver());
                // With a single cover the indicator is hidden.
                defaultIndicator.setVisibility(adapter.getCount() == 1 ? View.GONE : View.VISIBLE);
                mTvUserName.setText(accountBean.getNickname());
                // Concatenating with an empty string turns the numeric age into text.
                mTvAge.setText("" + accountBean.getAge());
                mTvDistance.setText(JimuUtils.formatDistance(accountBean.getDistance()));
                // When the account has no district, the area is reverse-geocoded from its
                // coordinates. The callback checks isFinishing so nothing is written after the
                // page starts closing.
                if (TextUtils.isEmpty(accountBean.getDistrict())) {
                    LocationUtil.getAddress(accountBean.getLng(), accountBean.getLat(),
                            new LocationUtil.LocationCallback() {
                                @Override
                                public void onAddress(LocationUtil.RegeocodeBean.AddressComponentBean bean) {
                                    if (!isFinishing()) {
                                        String area = LocationUtil.formatAddress(bean);
                                        mTvArea.setText(area);
                                    }
                                }
                            });
                } else {
                    mTvArea.setText(accountBean.getDistrict());
                }
                // Gender "2" selects sex_icon_1; any other value selects sex_icon_0.
                mIvSexIcon.setImageResource(accountBean.getGender().equals("2") ? R.drawable.sex_icon_1 : R.drawable.sex_icon_0);
                mUserInfoLayout.setData(accountBean);
            } else {
                showMessage(new ToastMessage(3, getString(R.string.there_was_an_error_in_the_user_data)));
                finish();
            }
        }
    }

    /**
     * Chooses the buttons from openType in order: 5 hides the slide layout; 1 hides the left
     * button and also hides the right one if the user is already liked; friend mode always hides
     * the left button and shows chat or like on the right; everything else hides the slide layout.
     */
    private void updateActionButtons() {
        if (openType == 5) {
            mRlSlideLayout.setVisibility(View.GONE);
        } else if (openType == 1) {
            leftAction.setVisibility(View.GONE);
            if (userInfo != null && userInfo.isIsLike()) {
                rightAction.setVisibility(View.GONE);
            } else {
                rightAction.setVisibility(View.VISIBLE);
            }
        } else if (isFriendMode) {
            mRlSlideLayout.setVisibility(View.VISIBLE);
            if (userInfo != null && userInfo.isIsFriend()) {
                leftAction.setVisibility(View.GONE);
                rightAction.setImageResource(R.drawable.discover_chat);
            } else {
                leftAction.setVisibility(View.GONE);
                rightAction.setImageResource(R.drawable.discover_like);
            }
        } else {
            mRlSlideLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDanmus(ArrayList<Danmu> danmus) {
        // Skipped when the container view is not bound; otherwise the list is kept and handed to
        // the danmaku manager.
        if (mDanmuContainerView != null) {
            this.danmus = danmus;
            danmuManager.showDanmaku(mDanmuContainerView, danmus);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Danmaku playback pauses and resumes with the activity lifecycle.
        danmuManager.pauseIfPrepared();
    }

    @Override
    protected void onResume() {
        super.onResume();
        danmuManager.resumeIfPaused();
    }

    @Override
    public void onEvent(BaseEvent event) {
        super.onEvent(event);
        // Event type 1 redisplays the data from the current account.
        switch (event.type) {
            case 1:
                reloadCurrentUser();
                break;
        }
    }

    /**
     * Has a visible effect only while userInfo is set, because showUserDetail checks that field
     * and not the argument.
     */
    private void reloadCurrentUser() {
        AccountBean accountBean = JimuUtils.getCurrentAccount();
        if (accountBean != null && !isFinishing()) {
            showUserDetail(accountBean);
        }
    }

    @Override
    public void showUserFailure(HttpResult<AccountBean> result) {
        // A failed load shows the server message and closes the page, since there is nothing to
        // display.
        showMessage(new ToastMessage(3, result.getMessage()));
        finish();
    }

    @Override
    public void showSlideResult(AccountBean result) {
        // A null result closes the page. Otherwise the user is marked as a friend, the buttons are
        // redrawn (the right button becomes chat in friend mode), and the match page opens with
        // the result.
        if (result == null) {
            finish();
        } else {
            if (userInfo != null) {
                userInfo.setIsFriend(true);
                updateActionButtons();
                PageNavigator.getInstance().openMatchPage(UserDetailsActivity.this, result, 2);
            }
        }
    }

    @OnClick({R.id.ivBack, R.id.ivRightAction, R.id.tvSendAction, R.id.ivDanmuSendAction})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivRightAction:
                // The dialog's window content is replaced after show() so that the custom bottom
                // layout takes the place of the one show() installs.
                final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.dialog_style).create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                Window window = dialog.getWindow();
                window.setContentView(R.layout.dialog_remove_pic_layout);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.BOTTOM);
                Button btnRemove = window.findViewById(R.id.btn_remove);
                // Reuses the remove-picture layout with its button relabeled as report; the dialog
                // stays open if the account has not loaded.
                btnRemove.setText(getString(R.string.report));
                btnRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userInfo != null) {
                            PageNavigator.getInstance().openReport(activity, userInfo);
                            dialog.dismiss();
                        }
                    }
                });
                window.findViewById(R.id.btn_dismiss).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.tvSendAction:
                // Empty input brings up a confirm dialog. Otherwise the keyboard is hidden and the
                // trimmed text, colour and anonymous flag go to the presenter, which answers in
                // showSentDanmu.
                if (TextUtils.isEmpty(mEdtDanmuText.getText())) {
                    JimuUtils.showConfirmDialog(activity, getString(R.string.please_input_danmu_text), true, null);
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEdtDanmuText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    jimuPresenter.sendDanmu(userId, mEdtDanmuText.getText().toString().trim(),
                            danmuColor,
                            switchChecked ? 1 : 2);
                }
                break;
            case R.id.ivDanmuSendAction:
                // Slides the drag panel in to translation 0 or back out to dragTranslationX,
                // flipping danmuPanelOpen each time.
                if (danmuPanelOpen) {
                    danmuPanelOpen = false;
                    mDragLayout.animate().translationX(dragTranslationX);
                } else {
                    danmuPanelOpen = true;
                    mDragLayout.animate().translationX(0);
                }
                break;
        }
    }

    @Override
    public void showUser(AccountBean accountBean) {
        // Results that arrive after the page has started closing are dropped.
        if (accountBean != null && !isFinishing()) {
            userInfo = accountBean;
            showUserDetail(userInfo);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The danmaku manager is released once the activity is destroyed.
        danmuManager.release();
    }

    @Override
    public void showSentDanmu(Danmu danmu) {
        // The sent item is tagged with the current account as its sender before the input is
        // cleared and the item is shown.
        danmu.setSender(JimuUtils.getCurrentAccount());
        mEdtDanmuText.setText("");
        danmuManager.addDanmu(danmu);
    }

    @Override
    public void onDanmakuClick(BaseDanmaku danmaku) {
        // Items without obj set are ignored. The cast expects obj to hold a Danmu.
        if (danmaku.obj != null) {
            // Opens the sender's page for the tapped message.
            Danmu danmu=(Danmu) danmaku.obj;
            PageNavigator.getInstance().openDanmuSender(this,danmu);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here by calling finish and consuming the event, so the push_down
        // exit animation runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each page is a full-size ImageView for one cover. The cover list is sorted with
     * JimuUtils.sortCovers before it is stored, so page order follows that sort.
     */
    public static class CoverPagerAdapter extends PagerAdapter {

        List<CoverBean> covers;
        Activity activity;
        View.OnClickListener clickListener;

        @Override
        public Object instantiateItem(ViewGroup viewPager, int position) {
            return createItemView(viewPager, position);

        }

        public CoverPagerAdapter(Activity activity, List<CoverBean> covers, View.OnClickListener clickListener) {
            JimuUtils.sortCovers(covers);
            this.covers = covers;
            this.activity = activity;
            this.clickListener = clickListener;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page after a data change, not reuse the
            // old ones.
            return POSITION_NONE;
        }

        public View createItemView(ViewGroup container, int position) {
            String url = covers.get(position).getUrl();
            ImageView view = new ImageView(container.getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The same fixed suffix is appended to every cover URL, and grey_0 shows while the
            // image loads.
            ImageLoader.getInstance().loadImageWithPlaceholder(activity,view, url + "@q_100,w_1000,f_webp", R.color.grey_0);
            view.setOnClickListener(clickListener);
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages.
            return covers != null ? covers.size() : 0;
        }

        @Override
        public void destroyItem(ViewGroup viewPager, int position, Object object) {
            // The page object is the ImageView itself, so it is removed directly, and
            // isViewFromObject compares the view by identity.
            viewPager.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
