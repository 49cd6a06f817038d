package com.evvotec.jimu.ui.home;

import android.Manifest;
import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.norveto.dev.utils.ScreenUtils;
import com.norveto.dev.utils.SpUtils;
import com.norveto.dev.base.BaseEvent;
import com.norveto.dev.service.NetworkConnectChangedReceiver;
import com.norveto.dev.views.FrameAnimDrawable;
import com.norveto.dev.views.ShapedImageView;
import com.norveto.dev.views.SoftKeyboardSizeWatchLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evvotec.chat.singlechat.ChatManagerHelper;
import com.evvotec.jimu.App;
import com.evvotec.jimu.R;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.base.JimuBaseActivity;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.bean.Danmu;
import com.evvotec.jimu.bean.RealTimeData;
import com.evvotec.jimu.helper.ImageLoader;
import com.evvotec.jimu.helper.PageNavigator;
import com.evvotec.jimu.services.LauncherTask;
import com.evvotec.jimu.ui.account.login.CheckAccountLoginActivity;
import com.evvotec.jimu.ui.chat.ChatManagerActivity;
import com.evvotec.jimu.ui.discover.DiscoverTestActivity;
import com.evvotec.jimu.ui.hobbies.HobbiesActivity;
import com.evvotec.jimu.ui.settings.SettingsActivity;
import com.evvotec.jimu.ui.user.danmu.DanmuActivity;
import com.evvotec.jimu.ui.user.details.UserDetailsActivity;
import com.evvotec.jimu.ui.user.edit.EditActivity;
import com.evvotec.jimu.ui.user.slave.SlaveActivity;
import com.evvotec.jimu.utils.DanmakuManager;
import com.evvotec.jimu.utils.JimuUtils;
import com.evvotec.jimu.utils.LocationUtil;
import com.evvotec.jimu.utils.StatusBarUtils;
import com.evvotec.jimu.utils.ViewHelper;
import com.evvotec.jimu.views.CircleMaskDrawable;
import com.evvotec.jimu.views.SampleSwitchLayout;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.yanzhenjie.permission.Rationale;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class HomeActivity extends JimuBaseActivity<HomePresenter> implements HomeView, DanmakuManager.OnDanmakuClickListener {

    @BindView(R.id.indicator_default)
    CircleIndicator defaultIndicator;
    @BindView(R.id.ivBgDrawable)
    ImageView mIvBgDrawable;
    @BindView(R.id.ivHobbies)
    ShapedImageView mIvHobbies;
    @BindView(R.id.tvHobbies)
    TextView mTvHobbies;
    @BindView(R.id.tvUserName)
    TextView mTvUserName;
    @BindView(R.id.ivEdit)
    TextView mIvEdit;
    @BindView(R.id.viewpager_default)
    ViewPager defaultViewpager;
    @BindView(R.id.ivChat)
    ImageView mIvChat;
    @BindView(R.id.ivLike)
    ImageView mIvLike;
    @BindView(R.id.ivDiscover)
    ImageView mIvDiscover;
    @BindView(R.id.header)
    RelativeLayout mHeader;
    @BindView(R.id.danmuContainerView)
    FrameLayout mDanmuContainerView;
    @BindView(R.id.ivBarrage)
    ImageView mIvBarrage;
    @BindView(R.id.ivSettings)
    ImageView mIvSettings;
    @BindView(R.id.rlDanmu)
    RelativeLayout mDanmuLayout;
    @BindView(R.id.ivDanmuSendAction)
    ImageView mDanmuAction;
    @BindView(R.id.dragLayout)
    LinearLayout mDragLayout;
    @BindView(R.id.edtDanmuText)
    EditText mEdtDanmuText;
    @BindView(R.id.tvSendAction)
    TextView mTvSendAction;
    @BindView(R.id.ivSend)
    ImageView mIvSendAction;
    /**
     * X translation that moves the drag layout out of view. 0 brings it back.
     */
    int translationOffset;
    @BindView(R.id.rlBottomSendCtrl)
    LinearLayout mRlBottomSendCtrl;
    @BindView(R.id.ivColorCtrl)
    ImageView mIvColorCtrl;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;


    private DanmakuManager danmuController;
    int[] screenSize;
    int usableHeight;
    AccountBean account;
    /**
     * Must be one of colors. It starts as colors[0], which matches the brush icon.
     */
    String selectedColor = "#ffffff";
    String[] colors = new String[]{"#ffffff", "#e65e6c", "#d24e59", "#fff200", "#80c26b", "#0bddd4",
            "#cfaa73", "#f19c9f", "#fef898", "#cce39b", "#81d0f1"};
    boolean danmuPanelOpen = false;
    @BindView(R.id.swDan)
    SampleSwitchLayout sampleSwitchLayout;
    @BindView(R.id.tvOnline)
    TextView mTvOnline;
    @BindView(R.id.pbDay)
    ProgressBar mPbDay;
    @BindView(R.id.tvLevel)
    TextView mTvLevel;
    @BindView(R.id.tvExp)
    TextView mTvExp;
    @BindView(R.id.tvLikeNum)
    TextView mTvLikeNum;
    int keyboardHeight;
    int sendBarTopMargin;
    Runnable refreshTask;

    private EMMessageListener messageListener;
    boolean hasPendingExtra = false;
    private com.yanzhenjie.permission.PermissionListener permissionCallback = new com.yanzhenjie.permission.PermissionListener() {

        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            com.orhanobut.logger.Logger.d("定位权限获取成功,开始定位");
            requestLocation();
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(HomeActivity.this, deniedPermissions)) {
                com.yanzhenjie.permission.AndPermission.defaultSettingDialog(HomeActivity.this, 300).show();
            }
        }
    };
    ArrayList<Danmu> danmus;
    boolean hasUnreadMessages;
    boolean showDiscoverAnim;
    // -1 until the first connectivity callback, then 1 connected / 0 disconnected
    int networkState = -1;
    Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initData(Bundle savedState) {
        presenter = new HomePresenter(this, this);
        SpUtils.put("canStart", true);
        hasPendingExtra = getIntent().hasExtra("extra_key");
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBarColor(activity, R.color.grey_900);
        // LauncherTask runs on its own thread so startup work does not block the UI thread.
        new Thread(new LauncherTask()).start();
        bindClickListeners();
        danmuController = new DanmakuManager(this);
        danmuController.setOnDanmakuClickListener(this);
        com.yanzhenjie.permission.AndPermission.with(this)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .callback(permissionCallback)
                .rationale(new com.yanzhenjie.permission.RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        com.yanzhenjie.permission.AndPermission.rationaleDialog(HomeActivity.this, rationale).show();
                    }
                })
                .start();

        SpUtils.put("danmu_bg_res", R.drawable.bg_barrage);
        com.jude.swipbackhelper.SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        screenSize = ScreenUtils.getScreenSize(this);
        translationOffset = getResources().getDimensionPixelSize(R.dimen.home_translationX);
        // If the status bar height reads as 0, this is the full screen height and the bar
        // positions are computed against it.
        usableHeight = screenSize[1] - ScreenUtils.getStatusBarHeight(this);
        if (ScreenUtils.getStatusBarHeight(this) == 0) {
            com.orhanobut.logger.Logger.e("获取状态栏高度失败");
        }
        App.addActivity(this);
        refreshTask = new Runnable() {
            @Override
            public void run() {
                // The task is posted with a delay, so it can fire after finish(). Views are not
                // touched once the activity is finishing.
                if (!activity.isFinishing()) refreshUnreadMessages();
            }
        };

        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        final ColorAdapter colorAdapter = new ColorAdapter(R.layout.item_color_layout, Arrays.asList(colors));
        mRecyclerView.setAdapter(colorAdapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position 0 is "#ffffff", the same as the default selectedColor, so it restores
                // the brush icon instead of drawing a white dot.
                selectedColor = colorAdapter.getData().get(position);
                // Picking an item closes the list, since it was visible to be tapped.
                toggleColorPicker();
                if (position == 0) {
                    mIvColorCtrl.setImageResource(R.drawable.menus_colorbrush);
                } else {
                    ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
                    // The oval copies the current icon's intrinsic size so the button keeps its
                    // size. After the first pick it copies the previous oval's size, which stays
                    // the same.
                    int intrinsicWidth = mIvColorCtrl.getDrawable().getIntrinsicWidth();
                    shapeDrawable.setIntrinsicHeight(mIvColorCtrl.getDrawable().getIntrinsicHeight());
                    shapeDrawable.setIntrinsicWidth(intrinsicWidth);
                    shapeDrawable.getPaint().setColor(Color.parseColor(selectedColor));
                    shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
                    mIvColorCtrl.setImageDrawable(shapeDrawable);
                }
            }
        });
        mRecyclerView.setVisibility(View.GONE);
        SoftKeyboardSizeWatchLayout softKeyboardListenerLayout = (SoftKeyboardSizeWatchLayout) findViewById(R.id.softKeyboardLayout);
        softKeyboardListenerLayout.addOnResizeListener(new SoftKeyboardSizeWatchLayout.OnResizeListener() {
            @Override
            public void onSoftPop(int height) {
                // Resizes below 200 are not treated as a keyboard. The last accepted height stays
                // in keyboardHeight after the keyboard closes, and toggleColorPicker relies on it.
                if (height >= 200) {
                    keyboardHeight = height;
                    mRecyclerView.setVisibility(View.GONE);
                    // Places the bar's top just above the keyboard. With usableHeight 1836, a bar
                    // of 150 and a keyboard of 800 the margin is 886.
                    sendBarTopMargin = usableHeight
                            - getResources().getDimensionPixelSize(R.dimen.sendbarHeight)
                            - keyboardHeight;
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            getResources().getDimensionPixelSize(R.dimen.sendbarHeight));
                    Log.e("Test ", "height  " + height + "  topMargin " + sendBarTopMargin);
                    layoutParams.topMargin = sendBarTopMargin;
                    mRlBottomSendCtrl.setLayoutParams(layoutParams);
                    mRlBottomSendCtrl.setVisibility(View.VISIBLE);
                    mEdtDanmuText.setFocusable(true);
                    mEdtDanmuText.requestFocus();
                }
            }

            @Override
            public void onSoftClose() {
                mRlBottomSendCtrl.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.sendbarHeight));
                mRlBottomSendCtrl.setLayoutParams(layoutParams);
                // Closing the keyboard also slides the danmu panel away and puts the send bar back
                // to its short height.
                if (danmuPanelOpen) {
                    danmuPanelOpen = false;
                    mDragLayout.animate().translationX(translationOffset);
                }
            }
        });
        int width = getResources().getDimensionPixelOffset(R.dimen.home_switch_width);
        int height = getResources().getDimensionPixelOffset(R.dimen.home_switch_height);
        sampleSwitchLayout.initSwitch(this, new int[]{width, height, R.drawable.transition_drawable,
                R.drawable.transition_drawable_default, 0}, false);
        sampleSwitchLayout.addSwitchListener(new SampleSwitchLayout.OnSwitchListener() {
            @Override
            public void onSwitchChanged(boolean isLeft) {
                com.orhanobut.logger.Logger.d(isLeft ? "左边" : "右边");
                // The left side plays danmaku and the right side pauses them.
                if (isLeft) {
                    danmuController.resume();
                } else {
                    danmuController.pause();
                }
            }
        });
        initChatListener();
        presenter.loadChatList();
        mIvBgDrawable.setImageDrawable(new CircleMaskDrawable());
        showDiscoverAnim = true;
        networkReceiver.setListener(new NetworkConnectChangedReceiver.ConnectionListener() {
            @Override
            public void onConnectionStateChanged(boolean connected) {
                // The first callback only records a baseline. Reloads happen only on a real change
                // to connected, and repeated callbacks with the same state are ignored.
                if (networkState == -1) {
                    networkState = connected ? 1 : 0;
                } else {
                    int current = connected ? 1 : 0;
                    if (current != networkState) {
                        networkState = current;
                        if (connected) {
                            presenter.loadDanmu(1);
                            presenter.loadRealTimeData();
                        }
                    }
                }
            }

            @Override
            public void onNetworkTypeStateChanged(int state, boolean enable) {
            }
        });
        //消费点击事件
        findViewById(R.id.llUserInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        loadUserInfo();
        checkUpdate();
    }

    private void bindClickListeners() {

        Integer[] ids = new Integer[]{R.id.llLikeNumLayout, R.id.ivDanmuSendAction, R.id.ivColorCtrl, R.id.tvSendAction, R.id.ivSend,
                R.id.ivEdit, R.id.rlHobbies, R.id.ivDiscover, R.id.ivChat, R.id.ivLike, R.id.ivBarrage, R.id.ivSettings,};
        // Every listed id routes its tap into onClick, where the switch decides the action.
        for (Integer id : ids) ViewHelper.setOnTapCallback(findViewById(id), new ViewHelper.SimpleTapCallback() {
            @Override
            public void onTap(View v) {
                super.onTap(v);
                HomeActivity.this.onClick(v);
            }
        });

    }

    private void checkUpdate() {
        org.lzh.framework.updatepluginlib.UpdateBuilder.create().check();
    }

    private void playIconAnimations() {

        if (hasUnreadMessages) {
            AnimationDrawable drawable = (AnimationDrawable) getResources().getDrawable(R.drawable.home_chat);
            FrameAnimDrawable animDrawable = new FrameAnimDrawable(drawable) {
                @Override
                public void onAnimationFinish() {
                }
            };
            mIvChat.setImageDrawable(animDrawable);
            animDrawable.start();
        } else {
            mIvChat.setImageResource(R.drawable.menus_chat);
        }
        com.orhanobut.logger.Logger.t("slave").d(SpUtils.getBoolean("play_like_anim", false));
        if (SpUtils.getBoolean("play_like_anim", false)) {
            AnimationDrawable drawable = (AnimationDrawable) getResources().getDrawable(R.drawable.home_heart);
            FrameAnimDrawable animDrawable = new FrameAnimDrawable(drawable) {
                @Override
                public void onAnimationFinish() {

                }
            };
            mIvLike.setImageDrawable(animDrawable);
            animDrawable.start();
            com.orhanobut.logger.Logger.t("slave").i("play slave anim");
        } else {
            com.orhanobut.logger.Logger.t("slave").i("stop slave anim");
            mIvLike.setImageResource(R.drawable.menus_like);
        }
        // showDiscoverAnim is set true in initView and on every resume, so the eye animation
        // replays on each refresh.
        if (showDiscoverAnim) {

            FrameAnimDrawable animDrawable = new FrameAnimDrawable((AnimationDrawable) getResources().getDrawable(R.drawable.home_eye)) {
                @Override
                public void onAnimationFinish() {
                    // Only the discover icon falls back to its static image when its animation
                    // ends. The other animated icons keep their final frame until tapped.
                    if (mIvDiscover != null) {
                        mIvDiscover.setImageResource(R.drawable.menus_discover);
                    }
                }
            };
            mIvDiscover.setImageDrawable(animDrawable);
            animDrawable.start();

        }
        if (SpUtils.getBoolean("play_danmu_anim", false)) {
            FrameAnimDrawable animDrawable = new FrameAnimDrawable((AnimationDrawable) getResources().getDrawable(R.drawable.home_danmu)) {
                @Override
                public void onAnimationFinish() {

                }
            };
            mIvBarrage.setImageDrawable(animDrawable);
            animDrawable.start();
        } else {
            mIvBarrage.setImageResource(R.drawable.menus_barrage);
        }
    }

    private void initChatListener() {
        // The chat account name and password are both derived from the current user id.
        ChatManagerHelper.getInstance().signInOrUp(activity, ChatManagerHelper.addNewPrefix(JimuUtils.getCurrentUserId()), ChatManagerHelper.encryptPassword(JimuUtils.getCurrentUserId()));
        messageListener = new EMMessageListener() {
            @Override
            public void onMessageReceived(final List<EMMessage> messages) {
                // The refresh changes view drawables, so it is moved onto the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        com.orhanobut.logger.Logger.d("收到消息 " + messages.size());
                        EMMessage emMessage = messages.get(0);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new BaseEvent(257, 258));
                        refreshUnreadMessages();
                    }
                });
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                com.orhanobut.logger.Logger.d("收到透传消息 " + messages.size());
            }

            @Override
            public void onMessageRead(List<EMMessage> messages) {
                com.orhanobut.logger.Logger.d("收到已读回执 " + messages.size());
            }

            @Override
            public void onMessageDelivered(List<EMMessage> messages) {
                com.orhanobut.logger.Logger.d("收到已送达回执 " + messages.size());
            }

            @Override
            public void onMessageRecalled(List<EMMessage> messages) {
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {


                com.orhanobut.logger.Logger.d("消息状态变动 " + change);
            }
        };


    }


    private void loadUserInfo() {
        account = JimuUtils.getCurrentAccount();
        if (account != null) {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the cover first closes whatever is open: the danmu panel, or the
                    // keyboard if the send bar is showing. Only a tap with both closed opens the
                    // chat.
                    if (danmuPanelOpen) {
                        danmuPanelOpen = false;
                        mDragLayout.animate().translationX(translationOffset);
                        if (mRlBottomSendCtrl.getVisibility() == View.VISIBLE) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mEdtDanmuText.getWindowToken(), 0);
                        }
                    } else {
                        if (mRlBottomSendCtrl.getVisibility() == View.VISIBLE) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mEdtDanmuText.getWindowToken(), 0);
                            return;
                        }
                        PageNavigator.getInstance().startChat(activity, account, 5);
                    }
                }
            };
            UserDetailsActivity.CoverPagerAdapter adapter = new UserDetailsActivity.CoverPagerAdapter(activity, account.getCover(), clickListener);
            defaultViewpager.setAdapter(adapter);
            defaultIndicator.setViewPager(defaultViewpager);
            adapter.registerDataSetObserver(defaultIndicator.getDataSetObserver());
            // A single cover needs no page indicator.
            defaultIndicator.setVisibility(adapter.getCount() == 1 ? View.GONE : View.VISIBLE);

            ImageLoader.getInstance().loadImage(activity, mIvHobbies, ServerConfig.cdnBaseUrl + account.getIns().getId() + "@q_100,w_1000,f_webp");
            mTvHobbies.setText(account.getIns().getName());
            mTvUserName.setText(account.getNickname());
            // Shows the cached snapshot from the last showRealTimeData right away. Fresh data
            // replaces it when loadRealTimeData returns.
            RealTimeData realTimeData = SpUtils.getObject("realtimedate", RealTimeData.class);
            if (realTimeData != null) {
                showRealTimeData(realTimeData);
            }
        }
    }

    private void refreshUnreadMessages() {
        int count = ChatManagerHelper.getInstance().getTotalUnreadCount();
        com.orhanobut.logger.Logger.d("未读消息数为" + count);
        // Either unread chat messages or a positive stored "kefu_msg_count" is enough to animate
        // the chat icon.
        hasUnreadMessages = count > 0;
        if (SpUtils.getInt("kefu_msg_count", 0) > 0) {
            hasUnreadMessages = true;
        }
        // playIconAnimations casts drawable resources to AnimationDrawable. Any failure there is
        // only logged, and the icons keep whatever was set last.
        try {
            playIconAnimations();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDanmakuClick(master.flame.danmaku.danmaku.model.BaseDanmaku danmaku) {
        if (danmaku.obj != null) {
            Danmu danmu = (Danmu) danmaku.obj;
            PageNavigator.getInstance().openDanmuSender(this, danmu);
        }
    }

    @OnClick({R.id.ivBarrage, R.id.ivEdit, R.id.llLikeNumLayout, R.id.ivDiscover, R.id.ivChat, R.id.ivLike, R.id.ivSettings, R.id.rlHobbies, R.id.tvSendAction, R.id.ivColorCtrl, R.id.ivDanmuSendAction, R.id.ivSend})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSendAction:
                // Empty text only shows a prompt. The field is cleared whichever way this goes.
                if (TextUtils.isEmpty(mEdtDanmuText.getText())) {
                    JimuUtils.showConfirmDialog(activity, getString(R.string.please_input_danmu_text), true, null);
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEdtDanmuText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Sends the trimmed text with the color chosen in the picker.
                    presenter.sendDanmu(JimuUtils.getCurrentUserId(), mEdtDanmuText.getText().toString().trim(), selectedColor, 2);
                }
                mEdtDanmuText.setText("");
                break;
            case R.id.llLikeNumLayout:
                openSlaveActivity();
                break;
            case R.id.ivEdit://编辑资料
                startActivity(new Intent(activity, EditActivity.class));
                overridePendingTransition(0, 0);
                break;
            case R.id.rlHobbies://兴趣爱好
                startActivity(new Intent(activity, HobbiesActivity.class));
                overridePendingTransition(0, 0);
                break;
            case R.id.ivChat:// 聊天
                mIvChat.setImageResource(R.drawable.menus_chat);
                startActivity(new Intent(activity, ChatManagerActivity.class));
                break;
            case R.id.ivLike: // 奴隶
                mIvLike.setImageResource(R.drawable.menus_like);
                openSlaveActivity();
                break;
            case R.id.ivDiscover:
                mIvDiscover.setImageResource(R.drawable.menus_discover);
                startActivity(new Intent(activity, DiscoverTestActivity.class));
                break;
            case R.id.ivBarrage:
                mIvBarrage.setImageResource(R.drawable.menus_barrage);
                startActivity(new Intent(activity, DanmuActivity.class));
                break;
            case R.id.ivSettings:
                startActivity(new Intent(activity, SettingsActivity.class));
                break;
            case R.id.ivDanmuSendAction:
                // danmuPanelOpen must match the drag layout's translation: 0 shows it,
                // translationOffset hides it. Every path that closes the panel resets both
                // together.
                if (danmuPanelOpen) {
                    danmuPanelOpen = false;
                    mDragLayout.animate().translationX(translationOffset);
                } else {
                    danmuPanelOpen = true;
                    mDragLayout.animate().translationX(0);
                }
                break;
            case R.id.ivSend:
                toggleKeyboard();
                break;
            case R.id.ivColorCtrl:
                toggleColorPicker();
                break;
        }
    }

    private void openSlaveActivity() {
        mIvLike.setImageResource(R.drawable.menus_like);
        startActivity(new Intent(activity, SlaveActivity.class));
    }

    /**
     * Keeps the bar's bottom edge on the keyboard while changing its height: top = usableHeight -
     * height - keyboardHeight. Closing uses the short sendbarHeight and opening uses the taller
     * bottomSendCtrlHeight that leaves room for the color list.
     */
    private void toggleColorPicker() {
        if (mRecyclerView.getVisibility() == View.VISIBLE) {
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.sendbarHeight));
            layoutParams.topMargin = usableHeight
                    - layoutParams.height
                    - keyboardHeight;
            // The bar is resized only after the 200 ms fade ends, so it does not jump while the
            // list is still visible.
            mRecyclerView.animate().alpha(0).setDuration(200).setListener(new JimuUtils.EmptyAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mRecyclerView.setVisibility(View.GONE);
                    mRlBottomSendCtrl.setLayoutParams(layoutParams);
                }
            }).start();
        } else {
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.bottomSendCtrlHeight));
            layoutParams.topMargin = usableHeight
                    - layoutParams.height
                    - keyboardHeight;
            // Alpha is reset because a previous fade-out leaves it at 0.
            mRecyclerView.setAlpha(1);
            mRecyclerView.setVisibility(View.VISIBLE);
            mRlBottomSendCtrl.setLayoutParams(layoutParams);

        }

    }

    private void toggleKeyboard() {
        if (mRlBottomSendCtrl.getVisibility() == View.VISIBLE) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEdtDanmuText.getWindowToken(), 0);
        } else {

            InputMethodManager imm = (InputMethodManager) mEdtDanmuText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        }

    }

    @Override
    public void showDanmuList(ArrayList<Danmu> danmus) {
        this.danmus = danmus;
        danmuController.showDanmaku(mDanmuContainerView, danmus);
    }

    @Override
    public void showRealTimeData(RealTimeData data) {
        try {
            // Cached before any parsing so loadUserInfo can show the last known values on the next
            // start, even if the rest of this method fails.
            SpUtils.put("realtimedate", data);
            int liked = data.getSlaveNumber();
            mTvLikeNum.setText(JimuUtils.formatCount(liked));
            mTvOnline.setText(getString(R.string.online) + data.getDay() + getString(R.string.home_last_day));
            mTvLevel.setText(getString(R.string.level_before) + data.getGrade());
            // A non-numeric exp or grade, or a null account, throws here. The catch below then
            // leaves the cached data and the texts already set, but the exp text and bar keep
            // their old values.
            int exp = Integer.valueOf(account.getExp());
            // The bar measures progress toward the threshold of the next grade.
            int nextExp = getExpForLevel(Integer.valueOf(data.getGrade()) + 1);
            setExpProgressText(mTvExp, exp, nextExp);
            // Percentage of the way to the next grade. With exp 90 and nextExp 180 the bar shows
            // 50. Exp above nextExp gives more than 100, which ProgressBar clamps to its max.
            mPbDay.setProgress((int) (1.0f * exp / nextExp * 100));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showSentDanmu(Danmu danmu) {
        danmu.setSender(JimuUtils.getCurrentAccount());
        danmuController.addDanmu(danmu);
    }

    private void setExpProgressText(TextView textView, int exp, int nextExp) {
        String txt = "EXP  " + exp + " / " + nextExp;
        SpannableString spannableString = new SpannableString(txt);
        // Index 3 is just past "EXP". For "EXP  180 / 216" the label keeps the default color, and
        // the two spaces and the numbers are grey.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.grey_600))
                , 3, txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * Truncates toward zero. The float base 1.2f makes results a hair above the exact value: level
     * 1 gives 180, level 2 gives 216 and level 3 gives 259 (259.2 truncated). The result stays
     * above zero for non-negative levels, so the division in showRealTimeData has a non-zero
     * divisor.
     */
    public int getExpForLevel(int level) {
        // MaxExpForLevel=baseExp*1.2^level
        double maxExpForLevel = 150 * Math.pow(1.2f, level);
        return (int) (maxExpForLevel);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with resumeIfPaused in onResume, so danmaku stop while the activity is not in
        // front.
        danmuController.pauseIfPrepared();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    @Override
    public void onPreDestroy() {
        super.onPreDestroy();
        handler.removeCallbacks(refreshTask);
    }

    boolean firstResume = true;

    @Override
    protected void onResume() {
        super.onResume();
        danmuController.resumeIfPaused();
        com.orhanobut.logger.Logger.i("===========onResume==============");
        // Without a current account nothing else loads. The user is sent to login and this
        // activity finishes.
        if (JimuUtils.getCurrentAccount() != null) {

            presenter.loadKefuMessages();
            // Added on each resume and removed in onStop, so messages are only handled while the
            // activity is started.
            EMClient.getInstance().chatManager().addMessageListener(messageListener);
            // Danmu are loaded once per activity instance. Later reloads come only from the
            // network listener when the connection comes back.
            if (firstResume) {
                presenter.loadDanmu(1);
                firstResume = false;
            }
            presenter.loadRealTimeData();

            showDiscoverAnim = true;
            // Each resume posts another refresh one second later. onPreDestroy removes every
            // pending post of this runnable.
            handler.postDelayed(refreshTask, 1000);
            // The welcome dialog is shown at most once per instance, and only when the launch
            // intent carried "extra_key".
            if (hasPendingExtra) {
                hasPendingExtra = false;
                JimuUtils.showWelcomeDialog(activity);
            }
        } else {
            startActivity(new Intent(activity, CheckAccountLoginActivity.class));
            finish();
        }

    }

    @Override
    public void onEvent(BaseEvent event) {
        super.onEvent(event);
        // Type 1 rebuilds the header, pager and texts from the current account.
        switch (event.type) {

            case 1:
                loadUserInfo();

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the danmaku manager created in initView, after the base class has run its own
        // teardown.
        danmuController.release();

    }

    /**
     * Binds each hex string as a solid swatch. Color.parseColor throws on a malformed string, so
     * entries in colors must be valid "#rrggbb" values.
     */
    private class ColorAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public ColorAdapter(int layoutResId, List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            ((ShapedImageView) helper.getView(R.id.ivColor)).setImageDrawable(new ColorDrawable(Color.parseColor(item)));
        }
    }

    private void requestLocation() {
        LocationUtil.startLocation(new LocationUtil.LocationCallback() {
            @Override
            public void onLocation(AMapLocation location) {
                com.orhanobut.logger.Logger.d("经纬度获取成功,开始上传");
                presenter.uploadLocation(location);
            }

        });
    }

}
