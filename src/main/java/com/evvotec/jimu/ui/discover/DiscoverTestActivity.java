/*
 * Drives a swipeable stack of discovery cards, each showing a person or an activity with a
 * scrolling layer of bullet comments (danmu) over it. initView wires the keyboard, drag, switch
 * and swipe listeners and requests a first list; showDiscoverList turns the reply into card items,
 * showing some at once and holding the rest in pendingCards until the stack drops below five. Each
 * dismissed card is reported to the presenter with its direction and removed, and loadTopCardDanmu
 * then fetches comments for the new top card, recording its owner in currentMasterId so sent and
 * echoed comments land on that card. When the stack empties, the finding overlay returns and a new
 * list is requested. loadDiscoverList relies on sysConfig and jimuPresenter, which initData sets.
 */
package com.evvotec.jimu.ui.discover;

import okhttp3.Call;
import okhttp3.Response;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.norveto.dev.views.ShapedImageView;
import com.norveto.dev.views.SoftKeyboardSizeWatchLayout;
import com.norveto.dev.views.swipe.StackCardsView;
import com.orhanobut.logger.Logger;
import com.evvotec.jimu.R;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.base.JimuBaseActivity;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.bean.ActBean;
import com.evvotec.jimu.bean.Danmu;
import com.evvotec.jimu.bean.DiscoverBean;
import com.evvotec.jimu.bean.SysConfig;
import com.evvotec.jimu.helper.ImageLoader;
import com.evvotec.jimu.helper.PageNavigator;
import com.evvotec.jimu.http.ConnectErrorCallback;
import com.evvotec.jimu.utils.JimuUtils;
import com.evvotec.jimu.utils.ViewHelper;
import com.evvotec.jimu.views.CircleMaskDrawable;
import com.evvotec.jimu.views.DiscoverEyeView;
import com.evvotec.jimu.views.DragSendLayout;
import com.evvotec.jimu.views.SampleSwitchLayout;
import com.evvotec.jimu.views.danmuku.DanmuContainerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 发现
 */

public class DiscoverTestActivity extends JimuBaseActivity<DiscoverPresenter>
        implements DiscoverView {

    /**
     * Child 0 of this view is treated as the top card everywhere in this class: the switch
     * listener, onCardDismiss, loadTopCardDanmu and showBullet all read getChildAt(0).
     */
    @BindView(R.id.swipe_view) StackCardsView mCardsView;
    @BindView(R.id.card_left_btn) ImageView leftAction;
    @BindView(R.id.card_right_btn) ImageView rightAction;
    @BindView(R.id.ivLoadingDiscover) DiscoverEyeView mEyeView;
    @BindView(R.id.tvFindDistance) TextView mTvFindDistance;
    @BindView(R.id.rlFindViewHolder) RelativeLayout mFindViewHolder;
    @BindView(R.id.tvDanmuStatus) TextView mTvDanmuStatus;
    @BindView(R.id.llDanmuStatus) LinearLayout mLlDanmuStatus;
    @BindView(R.id.ssTop) SampleSwitchLayout mDanmuSwitch;
    @BindView(R.id.rlBottomSendCtrl) LinearLayout mRlBottomSendCtrl;
    @BindView(R.id.edtDanmuText) EditText mEdtDanmuText;
    @BindView(R.id.tvSendAction) TextView mTvSendAction;
    @BindView(R.id.tvTitle) TextView mTvTitle;
    @BindView(R.id.dslLayout) DragSendLayout mDragSendLayout;
    @BindView(R.id.tvErrorMsg) TextView tvErrorMsg;

    /**
     * Only the back, send and finding-overlay ids have cases here; the two swipe buttons are
     * handled by the ViewHelper tap callbacks in initView, which also debounce them.
     */
    @OnClick({ R.id.ivBack, R.id.card_left_btn, R.id.card_right_btn, R.id.tvSendAction,
            R.id.rlFindViewHolder }) public void onClick(View view) {
        switch (view.getId()) {

        case R.id.ivBack:
            finish();
            break;
        case R.id.tvSendAction:
            // An empty field shows a prompt instead of sending; in both branches the field is
            // cleared afterwards, so nothing stays behind to resend.
            if (TextUtils.isEmpty(mEdtDanmuText.getText())) {
                JimuUtils.showConfirmDialog(activity, getString(R.string.please_input_danmu_text),
                        true, null);
            } else {
                //关闭键盘
                InputMethodManager mInputMethodManager =
                        (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                // Hiding the keyboard lets the resize listener's onSoftClose hide the send bar;
                // the comment then goes to currentMasterId, the owner of the top card, with side 1
                // when a left drag opened the bar and 2 otherwise.
                mInputMethodManager.hideSoftInputFromWindow(mEdtDanmuText.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                //处理发送弹幕操作逻辑,确认弹幕颜色
                jimuPresenter.sendBullet(currentMasterId, mEdtDanmuText.getText().toString().trim(),
                        danmuColor, sendLeftSlide ? 1 : 2);
            }
            mEdtDanmuText.setText("");
            break;
        // Taps on the finding overlay are consumed here so they do not reach the cards underneath
        // it.
        case R.id.rlFindViewHolder:
            Logger.d("防止穿透");
            break;
        }
    }

    /**
     * Visibility applied to the top card's comment layer. It starts at 0, which is View.VISIBLE,
     * and only the top switch changes it.
     */
    private int danmuVisibility;

    /**
     * Last keyboard height accepted by onSoftPop; heights under 200 never reach it.
     */
    int keyboardHeight;

    /**
     * Top margin given to the send bar so that it sits directly above the keyboard; recomputed on
     * every accepted keyboard pop.
     */
    int sendCtrlTopMargin;

    /**
     * Screen height minus the status bar, set once in initView; the send bar margin is measured
     * down from this value.
     */
    int contentHeight;

    /**
     * Colour sent with every comment; this class never changes it after this default.
     */
    String danmuColor = "#ffffff";

    /**
     * Side of the drag that last opened the keyboard, set by toggleSendKeyboard and turned into 1
     * (left) or 2 (right) when a comment is sent.
     */
    private boolean sendLeftSlide;

    @Override protected int getLayoutId() {
        return R.layout.activity_discover_test;
    }

    SysConfig sysConfig;
    CardAdapter cardAdapter;
    /**
     * Time of the last accepted tap on either swipe button. Both buttons share it, so a tap on one
     * also blocks the other for the next 500 ms.
     */
    private long lastClickTime = 0;
    private long clickTime;
    /**
     * True while a swipe started by a button or by a returned result runs, so drag scaling and the
     * button reset animation skip that swipe; onCardDismiss clears it.
     */
    private boolean isAutoSwiping = false;

    @Override protected void initData(Bundle savedInstanceState) {
        // The filter values read here are reused by every loadDiscoverList call, and myId decides
        // in flipCardReveal whether a card animates.
        sysConfig = JimuUtils.getSysConfig();
        jimuPresenter = new DiscoverPresenter(this, this);
        //检测华为手机底部navigation bar
        myId = JimuUtils.getCurrentAccount().getIns().getId();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.navigationbar.statuschange");
        // Registered here and unregistered in onPreDestroy; the receiver only logs navigation-bar
        // status changes.
        activity.registerReceiver(navBarReceiver, filter);
    }

    private BroadcastReceiver navBarReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            if ("com.huawei.navigationbar.statuschange".equals(intent.getAction())) {
                // The extra reports whether the navigation bar was minimised; a missing extra
                // counts as shown.
                boolean navBarHidden = intent.getBooleanExtra("minNavigationBar", false);
                if (navBarHidden) {
                    Logger.d("用户手动隐藏了NavigationBar");
                } else {
                    Logger.d("用户唤出了NavigationBar");
                }
            }
        }
    };

    @Override protected void initView() {
        mTvTitle.setText(getString(R.string.intent_title));
        // Stores the comment background resource under a shared preference key for code that draws
        // the comments.
        SpUtils.putInt("danmu_bg_res", R.drawable.bg_barrage);
        //取消右滑返回
        com.jude.swipbackhelper.SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);

        // For example, a 1920 px screen with a 72 px status bar gives a contentHeight of 1848.
        contentHeight = getResources().getDisplayMetrics().heightPixels - ScreenUtils.getStatusBarHeight(this);
        // A left drag opens the send keyboard for the left side, a right drag for the right side;
        // a second drag while the bar is showing closes it instead.
        mDragSendLayout.setDragCallBack(new DragSendLayout.DragCallBack() {
            @Override public void onDragLeft() {
                Logger.d("=========callLeft=========");
                toggleSendKeyboard(true);
            }

            @Override public void onDragRight() {
                Logger.d("=========callRight=========");
                toggleSendKeyboard(false);
            }
        });
        //键盘监听
        SoftKeyboardSizeWatchLayout softKeyboardSizeWatchLayout =
                (SoftKeyboardSizeWatchLayout) findViewById(R.id.softKeyboardLayout);
        softKeyboardSizeWatchLayout.addOnResizeListener(new SoftKeyboardSizeWatchLayout.OnResizeListener() {
            @Override public void onSoftPop(int height) {
                // Smaller resize reports are ignored, so minor layout changes neither move the
                // send bar nor steal focus.
                if (height >= 200) {
                    keyboardHeight = height;
                    // Places the send bar just above the keyboard. For example, contentHeight
                    // 1848, sendbarHeight 120 and keyboard 800 give a topMargin of 928. The bar's
                    // own height is sendbarHeight too.
                    sendCtrlTopMargin = contentHeight - getResources().getDimensionPixelSize(
                            R.dimen.sendbarHeight) - keyboardHeight;
                    RelativeLayout.LayoutParams layoutParams =
                            new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    getResources().getDimensionPixelSize(
                                            R.dimen.sendbarHeight));
                    layoutParams.topMargin = sendCtrlTopMargin;
                    mRlBottomSendCtrl.setLayoutParams(layoutParams);
                    mRlBottomSendCtrl.setVisibility(View.VISIBLE);
                    // Focus moves to the text field once the bar is placed, so typing goes
                    // straight into the comment.
                    mEdtDanmuText.setFocusable(true);
                    mEdtDanmuText.requestFocus();
                }
            }

            @Override public void onSoftClose() {
                // Hides the bar, discards any unsent text and resets the layout params without a
                // top margin, leaving the bar ready to be placed again on the next pop.
                mRlBottomSendCtrl.setVisibility(View.GONE);
                mEdtDanmuText.setText("");
                RelativeLayout.LayoutParams layoutParams =
                        new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                getResources().getDimensionPixelSize(R.dimen.sendbarHeight));
                mRlBottomSendCtrl.setLayoutParams(layoutParams);
            }
        });

        int switchWidth = getResources().getDimensionPixelOffset(R.dimen.home_switch_width);
        int switchHeight = getResources().getDimensionPixelOffset(R.dimen.home_switch_height);
        // Passes the switch size and the two drawables it switches between; the trailing false is
        // its initial state argument.
        mDanmuSwitch.initSwitch(this,
                new int[] { switchWidth, switchHeight, R.drawable.transition_drawable,
                        R.drawable.transition_drawable_default, 0 }, false);
        mDanmuSwitch.addSwitchListener(new SampleSwitchLayout.OnSwitchListener() {
            // The state is inverted: on hides the comment layers and off shows them. Only the
            // current top card is updated here; each new top card takes danmuVisibility in
            // loadTopCardDanmu.
            @Override public void onSwitchChanged(boolean state) {
                //在这里我们相反处理
                danmuVisibility = state ? View.GONE : View.VISIBLE;
                View topCard = mCardsView.getChildAt(0);
                if (topCard != null) {
                    DanmuContainerView container =
                            (DanmuContainerView) topCard.findViewById(R.id.danmuContainerView);
                    if (container != null) {
                        container.setVisibility(danmuVisibility);
                    }
                }
            }
        });
        mCardsView.addOnCardSwipedListener(new StackCardsView.OnCardSwipedListener() {
            @Override public void onCardDismiss(int direction) {
                // Dismiss callbacks can still arrive while the screen is closing; nothing is done
                // then.
                if (isFinishing()) {
                    return;
                }
                Logger.d("========" + direction + "=========" + cardAdapter.getCount());
                // After a manual drag the buttons were scaled up by updateActionScale, so they
                // shrink back to 1.0 over 100 ms; button swipes never scaled them.
                if (!isAutoSwiping && leftAction != null && rightAction != null) {
                    leftAction.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                    rightAction.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                }
                isAutoSwiping = false;
                // The dismissed card is still item 0 here, so its bean must be read before
                // removeItem(0) below shifts the list.
                DiscoverBean bean = ((DiscoverCardAdapter) cardAdapter.getItems().get(0)).getBean();

                // Direction 1 is a left swipe and 2 a right swipe; the same numbers are passed to
                // swipeCard by the buttons and by onActivityResult.
                if (direction == 1) {
                    Logger.i("left slide : " + bean.getNickname() + "\t\t" + bean.getId());
                    jimuPresenter.slideCard(bean, 1, bean.isActivity());
                } else if (direction == 2) {
                    Logger.i("right slide : " + bean.getNickname() + "\t\t" + bean.getId());
                    jimuPresenter.slideCard(bean, 2, bean.isActivity());
                }

                // Stops any bounce running on the card that just left.
                if (bouncer != null) bouncer.cancel();
                cardAdapter.removeItem(0);
                // Pending cards are appended once per list. For example, 40 beans show 20 and hold
                // 20; after 16 dismissals 4 remain, fewer than 5, so 20 more are added for 24, and
                // needRefill stays false until the next showDiscoverList.
                if (cardAdapter.getCount() < 5 && needRefill) {
                    //将预加载的卡片添加进去
                    needRefill = false;
                    List<CardItem> cards = new ArrayList<>();
                    for (int i = 0; i < pendingCards.size(); i++) {
                        DiscoverCardAdapter card =
                                new DiscoverCardAdapter(activity, DiscoverTestActivity.this,
                                        mCardsView, pendingCards.get(i));
                        card.offsetX = 3;
                        card.offsetY = 3;
                        card.swipeEnabled = false;
                        cards.add(card);
                    }
                    cardAdapter.addItems(cards);
                }
                // An empty stack brings back the finding overlay and a fresh request; otherwise
                // comments load for the card that is now on top.
                if (cardAdapter.getCount() == 0) {
                    showFindState(true);
                    //如果发现了顶部需要立即刷新
                    loadDiscoverList();
                } else {
                    loadTopCardDanmu();
                }
            }

            @Override public void onCardScrolled(View view, float progress, int direction) {
                if (!isAutoSwiping) {
                    // While a card is dragged, the button on the side it is moving toward grows
                    // with the drag progress.
                    updateActionScale(direction == 1, progress);
                }
            }
        });
        // The adapter is set before any list arrives; showDiscoverList and the refill in
        // onCardDismiss add items to it later.
        cardAdapter = new CardAdapter();
        mCardsView.setAdapter(cardAdapter);
        //左滑,右滑按钮事件
        ViewHelper.setOnTapCallbacks(new ViewHelper.SimpleTapCallback() {
            @Override public void onTap(View v) {
                switch (v.getId()) {
                case R.id.card_left_btn:
                    //左滑
                    clickTime = Calendar.getInstance().getTimeInMillis();
                    // Taps less than 500 ms apart are dropped. For example, taps at 1000, 1300 and
                    // 1600 ms: the second is 300 ms after the first and ignored, the third is 600
                    // ms after the first and accepted.
                    if (clickTime - lastClickTime > 500) {
                        lastClickTime = clickTime;
                        isAutoSwiping = true;
                        // isAutoSwiping is set first so the scroll and dismiss callbacks for this
                        // swipe know it came from a button.
                        mCardsView.swipeCard(1);
                    }
                    break;
                case R.id.card_right_btn:
                    //右滑
                    clickTime = Calendar.getInstance().getTimeInMillis();
                    if (clickTime - lastClickTime > 500) {
                        lastClickTime = clickTime;
                        isAutoSwiping = true;
                        mCardsView.swipeCard(2);
                    }
                    break;
                }
            }
        }, findViewById(R.id.card_left_btn), findViewById(R.id.card_right_btn));
        // The overlay and eye animation run until showDiscoverList receives cards.
        showFindState(true);
        //3.进行请求
        loadDiscoverList();
    }

    /**
     * Scales one button to 1 + 0.15 × progress on both axes; for example, a progress of 0.4 gives
     * 1.06 and a full drag gives 1.15.
     */
    private void updateActionScale(boolean left, float progress) {
        if (isFinishing() || leftAction == null || rightAction == null) {
            return;
        }
        if (left) {
            leftAction.setScaleX((float) (1 + (progress * 0.15)));
            leftAction.setScaleY((float) (1 + (progress * 0.15)));
        } else {
            rightAction.setScaleX((float) (1 + (progress * 0.15)));
            rightAction.setScaleY((float) (1 + (progress * 0.15)));
        }
    }

    private String currentMasterId; //当前弹幕查看的主人的id
    private AnimatorSet bouncer;

    /**
     * 顶层的卡片进入显示弹幕
     */
    private void loadTopCardDanmu() {
        // Returns without change when the stack is empty or the view is gone.
        if (mCardsView == null || mCardsView.getChildCount() == 0) {
            Logger.d(" top view is null");
            return;
        }
        View topView = mCardsView.getChildAt(0);
        if (topView != null) {
            final DiscoverBean bean;
            final DanmuContainerView container =
                    (DanmuContainerView) topView.findViewById(R.id.danmuContainerView);
            // Applies the switch's current choice to the new top card before any comments are
            // added.
            container.setVisibility(danmuVisibility);//todo 需要在这里一直基于动画状态进行设置
            // The card's bean is read from the comment container's tag.
            bean = (DiscoverBean) container.getTag();
            // A container that already holds comments has been filled earlier, so no second
            // request is made for it.
            if (container.getChildCount() > 0) {
                //卡片进入可以显示展示弹幕,如果弹幕不为空则不填充数据,不存在这种情况,
                return;
            }
            // A bean with no data is a person card and one with data is an activity card; the
            // title text and the id used for comments differ between them.
            if (bean.getData() == null) {
                //确定为卡片用户
                mTvTitle.setText(getString(R.string.intent_match));
                // Stored so that sendBullet and showBullet address this person's comments.
                currentMasterId = bean.getId();
                // Hands the card's three nested views to the reveal animation, which only plays on
                // the viewer's own card.
                flipCardReveal(bean, topView.findViewById(R.id.vMiddle),
                        topView.findViewById(R.id.vInside), topView.findViewById(R.id.flHobbies));

                // The callback closes over container and bean, so comments are added to the card
                // that was on top when the request started.
                jimuPresenter.getMyBullets(bean.getId(), true,
                        new ConnectErrorCallback<HttpResult<ArrayList<Danmu>>>() {
                            @Override
                            public void onSuccess(HttpResult<ArrayList<Danmu>> result, Call call,
                                    Response response) {
                                // Nothing is added once the screen is finishing or the response is
                                // rejected by handleResponse.
                                if (isFinishing() || !JimuUtils.handleResponse(result)) {
                                    return;
                                }
                                if (result.getData() != null && result.getData().size() > 0) {
                                    //将弹幕填充进去
                                    Logger.d(bean.getNickname()
                                            + " 总共有 "
                                            + result.getData().size()
                                            + " 条弹幕显示");
                                    if (container == null) {
                                        Logger.d("开片已经被销毁,伊布回调不用填充数据了");
                                        return;
                                    }
                                    container.addDanmuList(result.getData());

                                    // When the container runs out of comments, onDanmuEnd adds the
                                    // same list again, so the comments loop for as long as the
                                    // card is shown.
                                    container.setDanumuListener(
                                            new DanmuContainerView.DanmuListener() {
                                                @Override public void onDanmuClick(Danmu danmu) {
                                                    // Tapping a comment on a person card always opens
                                                    // the sender page for that comment.
                                                    PageNavigator.getInstance()
                                                            .openDanmuSender(activity, danmu);
                                                }

                                                @Override public void onDanmuEnd() {
                                                    //取完了就重新填充
                                                    container.addDanmuList(result.getData());
                                                }
                                            });
                                } else {
                                    Logger.d(bean.getNickname() + " 没有弹幕显示");
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                e.printStackTrace();
                            }
                        });
            } else {
                //确定为活动
                Logger.d("该卡片是个活动");
                mTvTitle.setText(getString(R.string.hot_act));
                // For an activity card the comments belong to the activity, so its id comes from
                // getData() instead of the card bean.
                currentMasterId = bean.getData().getId();
                jimuPresenter.getMyBullets(bean.getData().getId(), true,
                        new ConnectErrorCallback<HttpResult<ArrayList<Danmu>>>() {
                            @Override
                            public void onSuccess(HttpResult<ArrayList<Danmu>> result, Call call,
                                    Response response) {
                                if (isFinishing() || !JimuUtils.handleResponse(result)) {
                                    return;
                                }
                                if (result.getData() != null && result.getData().size() > 0) {
                                    //将弹幕填充进去
                                    Logger.d(bean.getNickname()
                                            + " 总共有 "
                                            + result.getData().size()
                                            + " 条弹幕显示");
                                    container.addDanmuList(result.getData());
                                    container.setDanumuListener(
                                            new DanmuContainerView.DanmuListener() {
                                                // On activity cards a comment tap while the send bar
                                                // is up only closes the keyboard; the sender page
                                                // opens only when the bar is hidden.
                                                @Override public void onDanmuClick(Danmu danmu) {
                                                    //判断键盘是否被唤醒
                                                    if (mRlBottomSendCtrl.getVisibility()
                                                            == View.VISIBLE) {
                                                        InputMethodManager mInputMethodManager =
                                                                (InputMethodManager) getSystemService(
                                                                        INPUT_METHOD_SERVICE);
                                                        mInputMethodManager.hideSoftInputFromWindow(
                                                                mEdtDanmuText.getWindowToken(), 0);
                                                    } else {

                                                        PageNavigator.getInstance()
                                                                .openDanmuSender(activity, danmu);
                                                    }
                                                }

                                                @Override public void onDanmuEnd() {
                                                    //取完了就重新填充
                                                    container.addDanmuList(result.getData());
                                                }
                                            });
                                } else {
                                    Logger.d(bean.getNickname() + " 没有弹幕显示");
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                            }
                        });
            }
        }
    }

    private void flipCardReveal(final DiscoverBean bean, final View vMiddleView,
            final View vInsideView, final View hobbiesView) {
        // Both branches act only when the card's ins id equals myId. With a public preference the
        // bounce starts at once; otherwise the hobbies view flips into view first and bounces when
        // the flip ends.
        if (bean != null) {
            //将开片或者全部开片
            if (bean.preferenceIsPublic()) {
                //公布了兴趣爱好,可以翻看
                if (bean.getIns().getId().equals(myId)) {
                    //防止取出来数据,防止本人的片晃得找不到弹幕发送者
                    startBounceAnim(vMiddleView, vInsideView, hobbiesView);
                }
            } else {
                if (bean.getIns().getId().equals(myId)) {
                    // Rotates the hobbies view from -180° to 0° around its vertical axis over 400
                    // ms, so its face turns toward the viewer.
                    ObjectAnimator animation =
                            ObjectAnimator.ofFloat(hobbiesView, View.ROTATION_Y, -180f, 0f);
                    animation.setDuration(400);
                    animation.addListener(new JimuUtils.EmptyAnimatorListener() {
                        // The bounce starts only after the flip completes, and not at all if the
                        // screen is finishing by then.
                        @Override public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (isFinishing()) {
                                return;
                            }
                            //兴趣爱好图片翻转完毕加载之
                            startBounceAnim(vMiddleView, vInsideView, hobbiesView);
                        }
                    });
                    animation.start();//开始显示动画

                    // The 200 ms delay is the midpoint of the 400 ms flip, when the view is
                    // edge-on, so the name and picture change while they cannot be seen.
                    new Handler().postDelayed(new Runnable() {
                        @Override public void run() {
                            if (isFinishing()) {
                                return;
                            }
                            ShapedImageView ivHobbies =
                                    (ShapedImageView) hobbiesView.findViewById(R.id.ivHobbies);
                            TextView tvHobbies = (TextView) hobbiesView.findViewById(R.id.tvHobbies);
                            String intentName = bean.getIns().getName();
                            // An empty name is replaced by the set_empty string.
                            tvHobbies.setText(TextUtils.isEmpty(intentName) ? activity.getString(
                                    R.string.set_empty) : intentName);
                            ivHobbies.setImageDrawable(new CircleMaskDrawable());
                            // The image address is the CDN base, then the bean's intent value,
                            // then a fixed suffix.
                            ImageLoader.getInstance()
                                    .loadHobbyImage(activity, ivHobbies,
                                            ServerConfig.cdnBaseUrl
                                                    + bean.getIntent()
                                                    + "@q_100,f_webp");
                        }
                    }, 200);
                }
            }
        }
    }

    /**
     * bounce动画
     */
    private void startBounceAnim(View vMiddleView, View vInsideView, View hobbiesView) {
        Logger.d("start anim");
        // Three nested views pulse together with peaks of 1.1, 1.13 and 1.17, so each inner view
        // swells slightly more than the one around it.
        ObjectAnimator bounceAnimX =
                ObjectAnimator.ofFloat(vMiddleView, "scaleX", 1.0f, 1.1f, 1.0f);
        ObjectAnimator bounceAnimY =
                ObjectAnimator.ofFloat(vMiddleView, "scaleY", 1.0f, 1.1f, 1.0f);
        bounceAnimX.setRepeatCount(ValueAnimator.INFINITE);
        bounceAnimX.setRepeatMode(ValueAnimator.REVERSE);
        bounceAnimY.setRepeatCount(ValueAnimator.INFINITE);
        bounceAnimY.setRepeatMode(ValueAnimator.REVERSE);

        ObjectAnimator bounceAnimXInside =
                ObjectAnimator.ofFloat(vInsideView, "scaleX", 1.0f, 1.13f, 1.0f);
        ObjectAnimator bounceAnimYInside =
                ObjectAnimator.ofFloat(vInsideView, "scaleY", 1.0f, 1.13f, 1.0f);
        bounceAnimXInside.setRepeatCount(ValueAnimator.INFINITE);
        bounceAnimXInside.setRepeatMode(ValueAnimator.REVERSE);
        bounceAnimYInside.setRepeatCount(ValueAnimator.INFINITE);
        bounceAnimYInside.setRepeatMode(ValueAnimator.REVERSE);

        ObjectAnimator bounceAnimXHobbie =
                ObjectAnimator.ofFloat(hobbiesView, "scaleX", 1.0f, 1.17f, 1.0f);
        ObjectAnimator bounceAnimYHobbie =
                ObjectAnimator.ofFloat(hobbiesView, "scaleY", 1.0f, 1.17f, 1.0f);
        bounceAnimXHobbie.setRepeatCount(ValueAnimator.INFINITE);
        bounceAnimXHobbie.setRepeatMode(ValueAnimator.REVERSE);
        bounceAnimYHobbie.setRepeatCount(ValueAnimator.INFINITE);
        bounceAnimYHobbie.setRepeatMode(ValueAnimator.REVERSE);

        // Only one bounce set runs at a time; a previous one is cancelled before the new set is
        // stored.
        if (bouncer != null) bouncer.cancel();
        bouncer = new AnimatorSet();
        // The set's duration applies to every child, so each grow or shrink half takes 1400 ms.
        // Children repeat without end in reverse mode, so the set runs until it is cancelled: when
        // its card is dismissed, another card bounces or the screen is destroyed.
        bouncer.setDuration(1400);
        bouncer.playTogether(bounceAnimX, bounceAnimY, bounceAnimXInside, bounceAnimYInside,
                bounceAnimXHobbie, bounceAnimYHobbie);
        bouncer.start();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
        // A result for request 257 carries a direction in extra_key: "left" swipes left and any
        // other value swipes right.
        case 257:
            // The swipe runs 200 ms later and is marked as automatic, so neither button scaling
            // nor the reset animation runs for it.
            mCardsView.postDelayed(new Runnable() {
                @Override public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    isAutoSwiping = true;
                    if (data.getStringExtra("extra_key").equals("left")) {
                        mCardsView.swipeCard(1);
                    } else {
                        mCardsView.swipeCard(2);
                    }
                }
            }, 200);
            break;
        }
    }

    /**
     * Stops the bounce, releases the presenter and removes the receiver registered in initData.
     */
    @Override public void onPreDestroy() {
        if (bouncer != null) bouncer.cancel();
        jimuPresenter.release();
        activity.unregisterReceiver(navBarReceiver);
    }

    @Override public void sendMatchMessage(final AccountBean bean) {
        // A match opens the match page for the given account with the fixed mode 1.
        PageNavigator.getInstance().openMatchPage(activity, bean, 1);
    }

    @Override public void slideActivity(ActBean act) {
        // The preference flag is set before the activity match page starts, and the transition
        // animation is turned off.
        SpUtils.putBoolean("play_act_anim", true);
        Intent intent = new Intent(this, MatchActActivity.class);
        intent.putExtra("extra_mdoel", act);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * While the send bar is up, a card tap only closes the keyboard. Otherwise activity cards open
     * their details from getData(), and all other cards open as user details.
     */
    @Override public void showCard(DiscoverBean bean) {
        //判断键盘是否被唤醒
        if (mRlBottomSendCtrl.getVisibility() == View.VISIBLE) {
            InputMethodManager mInputMethodManager =
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(mEdtDanmuText.getWindowToken(), 0);
            return;
        }
        if (bean.isActivity()) {
            PageNavigator.getInstance().openActDetails(activity, bean.getData());
        } else {
            PageNavigator.getInstance().openUserDetails(activity, (AccountBean) bean, 0);
        }
    }

    @Override public void onEvent(BaseEvent event) {
        switch (event.type) {
        // For this event type a result carrying only the network-failure message is built and
        // shown through showDiscoverResult; every other type goes to the base class.
        case 4370:
            HttpResult<ArrayList<DiscoverBean>> result = new HttpResult<>();
            result.setMessage(getString(R.string.network_connection_failed_Please_check_the_network));
            showDiscoverResult(result);
            break;
        default:
            super.onEvent(event);
            break;
        }
    }

    /**
     * showFindState restarts the eye animation and the next line stops it again, so the overlay
     * stays up, the eye stays still and the message appears under it.
     */
    @Override public void showDiscoverResult(HttpResult<ArrayList<DiscoverBean>> result) {
        //向用户scaleup刷新图片以及提示
        showFindState(true);
        mEyeView.stop();
        tvErrorMsg.setVisibility(View.VISIBLE);
        tvErrorMsg.setText(result.getMessage());
    }

    /**
     * The current account is attached as sender, and the comment is added only if the top card's
     * owner is still currentMasterId, so a reply arriving after a swipe does not appear on a
     * different card.
     */
    @Override public void showBullet(Danmu bullet) {
        //向当前顶层卡片加载当前的弹幕
        bullet.setSender(JimuUtils.getCurrentAccount());
        View topCard = mCardsView.getChildAt(0);
        if (topCard != null) {
            if (currentMasterId.equals(bullet.getMasterId())) {
                DanmuContainerView container =
                        (DanmuContainerView) topCard.findViewById(R.id.danmuContainerView);
                container.addDanmu(bullet);
            }
        }
    }

    /**
     * Allows one refill from pendingCards per list; onCardDismiss clears it after refilling and
     * showDiscoverList sets it again.
     */
    boolean needRefill = true;
    /**
     * Beans received but not yet turned into cards; replaced on each showDiscoverList and appended
     * to the stack by onCardDismiss.
     */
    ArrayList<DiscoverBean> pendingCards;
    /**
     * Account id of the viewer, compared with each card's ins id in flipCardReveal.
     */
    String myId;

    /**
     * Records the side first, so a later send knows which drag opened the bar.
     */
    private void toggleSendKeyboard(boolean left) {
        sendLeftSlide = left;
        if (mRlBottomSendCtrl.getVisibility() == View.VISIBLE) {
            //直接隐藏搜索框使得其消失
            InputMethodManager mInputMethodManager =
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(mEdtDanmuText.getWindowToken(), 0);
        } else {
            //改变键盘的显示状态
            InputMethodManager inputMethodManager =
                    (InputMethodManager) mEdtDanmuText.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Toggling the keyboard open makes the resize listener call onSoftPop, which places
            // and shows the send bar.
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * true shows the finding overlay and starts the eye animation; false shows the comment status
     * area and stops it.
     */
    private void showFindState(boolean state) {
        if (isFinishing()) {
            return;
        }
        if (state) {
            // The config is read again here instead of using the field, so the distance text
            // reflects the current settings.
            SysConfig sysConfig = JimuUtils.getSysConfig();
            mFindViewHolder.setVisibility(View.VISIBLE);
            mLlDanmuStatus.setVisibility(View.GONE);
            //设置新旧的距离
            mTvFindDistance.setText(getString(R.string.discover_km) + sysConfig.distance + "km");
            mEyeView.start();
        } else {
            mLlDanmuStatus.setVisibility(View.VISIBLE);
            mFindViewHolder.setVisibility(View.GONE);
            mEyeView.stop();
        }
    }

    /**
     * Uses the saved coordinates, or 115 and 35 when none are stored, plus the distance, age range
     * and gender from sysConfig, with 15 as the last argument.
     */
    private void loadDiscoverList() {
        //3.进行请求
        float lng = SpUtils.getFloat("Longitude", 115F);
        float lat = SpUtils.getFloat("Latitude", 35F);
        /**
         * @param lng 经度
         * @param lat 纬度
         * @param distance km
         * @param age years
         */
        jimuPresenter.discoverUsers(lng, lat, sysConfig.distance, sysConfig.minAge, sysConfig.maxAge,
                sysConfig.gender, 15);
    }

    /**
     * Runs on the UI thread, since the card views and adapter are changed here.
     */
    @Override public void showDiscoverList(final ArrayList<DiscoverBean> beans) {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                // A reply that arrives after the screen starts finishing is dropped.
                if (isFinishing()) {
                    return;
                }
                if (beans != null && beans.size() != 0) {
                    showFindState(false);
                    pendingCards = new ArrayList<>();
                    List<CardItem> cards = new ArrayList<>();
                    Logger.d("总共有卡片 " + beans.size());
                    // Lists longer than 30 are split in half. For example, 41 beans give 20 cards
                    // now and 21 pending, while exactly 30 beans give 30 cards and none pending.
                    int preLoadSize = (beans.size() > 30) ? beans.size() / 2 : beans.size();
                    // Each new list allows one more refill from its own pending beans.
                    needRefill = true;
                    for (int i = 0; i < beans.size(); i++) {
                        if (i < preLoadSize) {
                            DiscoverCardAdapter card =
                                    new DiscoverCardAdapter(activity, DiscoverTestActivity.this,
                                            mCardsView, beans.get(i));
                            // Every card gets the same 3 px offsets and has its own swipe flag
                            // turned off.
                            card.offsetX = 3;
                            card.offsetY = 3;
                            card.swipeEnabled = false;
                            cards.add(card);
                        } else {
                            pendingCards.add(beans.get(i));
                        }
                    }
                    cardAdapter.addItems(cards);
                    // Comments for the top card are requested before the stack view refreshes.
                    loadTopCardDanmu();
                    mCardsView.refresh();
                } else {
                    //没有发现成员
                    showFindState(true);
                    mEyeView.stop();
                    // The error text view is shown with whatever text it already holds; this path
                    // sets no new message.
                    tvErrorMsg.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
