/*
 * Runs a DanmakuFlameMaster DanmakuView that scrolls user comments, each drawn as a round avatar
 * beside a coloured "nickname : text" label. The constructor builds the config, an empty parser
 * and the view. showDanmaku attaches the view to a container and prepares it; once prepared it
 * starts the view and loads the list on the main looper. Each comment waits for its avatar
 * drawable from ImageLoader; createDanmaku then builds the item, and mAdapter later inflates and
 * binds a layout from it. mReleased is set by release() and cleared by showDanmaku, and the
 * callbacks that add or start items check it so late loads are dropped.
 */
package com.evvotec.jimu.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norveto.dev.utils.ScreenUtils;
import com.evvotec.jimu.R;
import com.evvotec.jimu.bean.Danmu;
import com.evvotec.jimu.helper.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import master.flame.danmaku.danmaku.model.android.ViewCacheStuffer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.ui.widget.DanmakuView;

public class DanmakuManager {


    /**
     * Receives the newest danmaku of the set the library reports as clicked.
     */
    public static interface OnDanmakuClickListener {
        void onDanmakuClick(master.flame.danmaku.danmaku.model.BaseDanmaku data);
    }

    private DanmakuView mDanmakuView;

    /**
     * Library-level click hook, created in the constructor; it forwards to mClickListener.
     */
    private master.flame.danmaku.controller.IDanmakuView.OnDanmakuClickListener mClickCallback;

    private Activity mActivity;

    private String mUserId;

    private master.flame.danmaku.danmaku.parser.BaseDanmakuParser mParser;
    private master.flame.danmaku.danmaku.model.android.DanmakuContext mConfig;

    /**
     * Count of items added since loadDanmakus last reset it; the staggered load also reads it as
     * each item's delay multiplier.
     */
    private int mIndex;
    private FrameLayout mContainer;
    /**
     * Set by release() and cleared by showDanmaku; asynchronous avatar and prepare callbacks
     * return early while it is true.
     */
    private boolean mReleased = false;
    private OnDanmakuClickListener mClickListener;

    /**
     * Defaults to a 7-row cap and the current user's id.
     */
    public DanmakuManager(Activity activity) {
        this(activity, 7, JimuUtils.getCurrentUserId());
    }


    /**
     * The mAdapter field initializer runs before this body, so initConfig can hand a non-null
     * mAdapter to the config.
     */
    public DanmakuManager(Activity activity, int lines, String userId) {
        this.mClickCallback = new master.flame.danmaku.controller.IDanmakuView.OnDanmakuClickListener() {
            @Override
            public boolean onDanmakuClick(IDanmakus danmakus) {

                com.orhanobut.logger.Logger.i("onDanmakuClick");

                com.orhanobut.logger.Logger.t("DFM").i("onDanmakuClick: danmakus size:" + danmakus.size());
                // Only the last item of the clicked set is reported; returning false when there is
                // no listener or no item lets the click go unhandled.
                master.flame.danmaku.danmaku.model.BaseDanmaku latest = danmakus.last();
                if (latest != null) {
                    com.orhanobut.logger.Logger.t("DFM").i("onDanmakuClick: text of latest danmaku:" + latest.text);
                    if (mClickListener != null) {
                        mClickListener.onDanmakuClick(latest);
                        return true;
                    }
                }

                return false;
            }
        };
        // The parser yields an empty collection, so prepare starts with no items and every danmaku
        // is added later through addDanmaku.
        this.mParser = new master.flame.danmaku.danmaku.parser.BaseDanmakuParser() {
            @Override
            public IDanmakus parse() {
                return new master.flame.danmaku.danmaku.model.android.Danmakus();
            }
        };
        this.mActivity = activity;
        this.mUserId = userId;
        initConfig(lines);
    }

    private void initConfig(int lines) {
        // keys are danmaku type ids
        final HashMap<Integer, Integer> danmakuLines = new HashMap<>();
        // Only type 1 is capped at `lines` rows; type 6, used for the current user's own items,
        // has no row cap here.
        danmakuLines.put(1, lines);

        // Overlap prevention covers both types this class creates (1 and 6) along with the others
        // listed.
        final HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(6, true);
        overlappingEnablePair.put(5, true);
        overlappingEnablePair.put(4, true);
        overlappingEnablePair.put(0, true);
        overlappingEnablePair.put(7, true);
        this.mConfig = master.flame.danmaku.danmaku.model.android.DanmakuContext.create();
        // The chained setScrollSpeedFactor(2.5f) below runs later, so 2.5 is the factor that ends
        // up in the config.
        this.mConfig.setScrollSpeedFactor(ScreenUtils.dp2px(mActivity, 30.0F));
        this.mConfig
                .setDanmakuStyle(1, new float[]{3f})
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(2.5f)
                .setCacheStuffer(mAdapter, null)
                .setMaximumLines(danmakuLines)
                .setFTDanmakuVisibility(false)
                .setFBDanmakuVisibility(false)
                .setSpecialDanmakuVisibility(false)
                .preventOverlapping(overlappingEnablePair)
                .setDanmakuMargin(40)
        ;

        // The view is built once per manager; after release() nulls it, showDanmaku and the
        // playback methods do nothing.
        this.mDanmakuView = new DanmakuView(mActivity);
    }

    /**
     * Adds one comment at the view's current time with no stagger, once its avatar has loaded;
     * anonymous comments use a local drawable instead of the sender's cover URL.
     */
    public void addDanmu(final Danmu danmu) {

        ImageLoader.DrawableCallback callback = new ImageLoader.DrawableCallback() {
            @Override
            public void onDrawableReady(RoundedBitmapDrawable loadedDrawable) {
                // The drawable may arrive after release or while the activity is finishing, when
                // the view must not be touched.
                if (mReleased || mActivity.isFinishing()) {
                    return;
                }
                master.flame.danmaku.danmaku.model.BaseDanmaku danmaku = createDanmaku(danmu, loadedDrawable, 0, false);
                if (danmaku != null) {
                    mDanmakuView.addDanmaku(danmaku);
                    com.orhanobut.logger.Logger.i(String.format(Locale.CHINA, "添加弹幕 index : %d \t\t\t text : %s", ++mIndex, danmaku.text));
                }
            }
        };

        if (danmu.getAnonymous() == 1) {
            ImageLoader.getInstance().loadResourceCircleDrawable(mActivity, R.drawable.barrage_anonymous, callback);
        } else {

            ImageLoader.getInstance().loadCircleDrawable(mActivity, JimuUtils.getCoverUrl(danmu.getSender()), callback);

        }

    }


    /**
     * View-based cache stuffer: the library asks it for a holder per view type and binds each item
     * before rendering it into its cache.
     */
    private ViewCacheStuffer<DanmuViewHolder> mAdapter = new ViewCacheStuffer<DanmuViewHolder>() {
        @Override
        public DanmuViewHolder onCreateViewHolder(int viewType) {
            return createHolder(viewType);
        }

        public DanmuViewHolder createHolder(int viewType) {
            // Inflated with no parent, so the root gets no layout params from a container.
            return new DanmuViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_danmu_layout, null, false));
        }

        @Override
        public void onBindViewHolder(int position, DanmuViewHolder holder, master.flame.danmaku.danmaku.model.BaseDanmaku item,
                master.flame.danmaku.danmaku.model.android.AndroidDisplayer.DisplayerConfig cache, TextPaint paint) {
            holder.textView.setTextColor(item.textColor);
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, item.textSize);
            holder.textView.setText(item.text);

            // The avatar is the drawable createDanmaku stored in tag.
            holder.avatarView.setImageDrawable(item.tag);

        }

        // No per-item resources are freed here.
        @Override
        public void releaseResource(master.flame.danmaku.danmaku.model.BaseDanmaku danmaku) {
        }

    };


    /**
     * Caches the three child views of item_danmu_layout so binding skips findViewById.
     */
    private class DanmuViewHolder extends ViewCacheStuffer.ViewHolder {
        private LinearLayout container;
        private ImageView avatarView;
        private TextView textView;

        DanmuViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.llDanmuLayout);
            avatarView = (ImageView) itemView.findViewById(R.id.ivAvatar);
            textView = (TextView) itemView.findViewById(R.id.tvUserNameAndDanmuText);
        }
    }


    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        this.mClickListener = listener;
    }

    /**
     * Hides as well as pauses; resume() reverses both, unlike pauseIfPrepared/resumeIfPaused.
     */
    public void pause() {

        if (mDanmakuView != null) {
            mDanmakuView.hide();
            mDanmakuView.pause();
        }
    }

    public void resume() {
        if (mDanmakuView != null) {
            mDanmakuView.show();
            mDanmakuView.resume();
        }
    }

    /**
     * mReleased is cleared before the guard, so a call with a null container or an empty list
     * still re-enables the callbacks and returns without showing anything.
     */
    public void showDanmaku(FrameLayout container, final List<Danmu> danmus) {
        com.orhanobut.logger.Logger.i("showDanmaku");
        this.mReleased = false;

        if (mDanmakuView == null || container == null || danmus == null || danmus.isEmpty()) return;


        // The single view may still sit in a previous container; it must be detached there before
        // addView, which rejects a child that already has a parent.
        if (this.mContainer != null) {
            this.mContainer.removeAllViews();
        }
        this.mContainer = container;

        container.removeAllViews();
        container.addView(mDanmakuView);

        mDanmakuView.enableDanmakuDrawingCache(true);
        // Stopping first resets any earlier session before preparing with the empty parser.
        mDanmakuView.stop();
        mDanmakuView.prepare(mParser, mConfig);
        mDanmakuView.setOnDanmakuClickListener(mClickCallback);
        mDanmakuView.setCallback(new master.flame.danmaku.controller.DrawHandler.Callback() {
            @Override
            public void prepared() {

                if (mReleased || mActivity.isFinishing()) {
                    return;
                }
                mDanmakuView.start();
                // Loading is posted to the main looper instead of running inside prepared(), so
                // items are added after start() has returned.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mReleased || mActivity.isFinishing()) {
                            return;
                        }
                        loadDanmakus(mDanmakuView, danmus);
                    }
                });

                com.orhanobut.logger.Logger.i("prepared");
            }

            @Override
            public void updateTimer(master.flame.danmaku.danmaku.model.DanmakuTimer timer) {

            }

            @Override
            public void danmakuShown(master.flame.danmaku.danmaku.model.BaseDanmaku danmaku) {
                com.orhanobut.logger.Logger.i("danmakuShown :" + danmaku.text);
            }

            @Override
            public void drawingFinished() {
                com.orhanobut.logger.Logger.i("drawingFinished");
                if (mReleased) {
                    return;
                }
                // Seeking to 0 when drawing finishes replays from the start, making playback loop.
                mDanmakuView.seekTo(0L);
            }
        });
    }


    /**
     * Resets mIndex, then starts one avatar load per comment; items are indexed in the order their
     * loads complete, not in list order.
     */
    private void loadDanmakus(final master.flame.danmaku.controller.IDanmakuView danmakuView, final List<Danmu> danmuList) {
        mIndex = 0;

        if (danmuList.isEmpty()) {
            com.orhanobut.logger.Logger.i("没有弹幕 ---------------------------");
        }

        for (int i = 0; i < danmuList.size(); i++) {

            final Danmu danmu = danmuList.get(i);
            if (mReleased) {
                break;
            }

            ImageLoader.DrawableCallback callback = new ImageLoader.DrawableCallback() {
                @Override
                public void onDrawableReady(RoundedBitmapDrawable loadedDrawable) {
                    if (mReleased ) {
                        return;
                    }
                    // mIndex is read before the increment below, so the first completed load gets
                    // index 0 and no delay.
                    master.flame.danmaku.danmaku.model.BaseDanmaku danmaku = createDanmaku(danmu, loadedDrawable, mIndex, true);
                    if (danmaku != null) {
                        danmakuView.addDanmaku(danmaku);
                        com.orhanobut.logger.Logger.i(String.format(Locale.CHINA, "添加弹幕 index : %d \t\t\t text : %s", ++mIndex, danmaku.text));
                    }
                }
            };

            if (danmu.getAnonymous() == 1) {
                ImageLoader.getInstance().loadResourceCircleDrawable(mActivity, R.drawable.barrage_anonymous, callback);
            } else {

                ImageLoader.getInstance().loadCircleDrawable(mActivity, JimuUtils.getCoverUrl(danmu.getSender()), callback);

            }
        }

    }


    /**
     * Returns null when the view has been released, the config or its factory is missing, or no item is
     * created; callers skip null.
     */
    private master.flame.danmaku.danmaku.model.BaseDanmaku createDanmaku(Danmu danmu, RoundedBitmapDrawable loadedDrawable, int index, boolean stagger) {

        if (mDanmakuView == null) {
            return null;
        }
        // The config is read from the view rather than mConfig, and the library's factory on it
        // creates the item.
        final master.flame.danmaku.danmaku.model.android.DanmakuContext danmakuConfig = mDanmakuView.getConfig();
        if (danmakuConfig == null || danmakuConfig.mDanmakuFactory == null) {
            return null;
        }

        // the current user's own danmaku use type 6, all others type 1
        int danmuType = TextUtils.equals(danmu.getSenderId(), this.mUserId) ? 6 : 1;

        master.flame.danmaku.danmaku.model.BaseDanmaku danmakuItem = danmakuConfig.mDanmakuFactory.createDanmaku(danmuType);
        if (danmakuItem == null) {
            return null;
        }
        // Anonymous comments show a fixed label; otherwise getSender() supplies the nickname.
        danmakuItem.text = buildSpannableText(danmu.getAnonymous() == 1 ? "匿名" : danmu.getSender().getNickname(), danmu.getBullet(), danmu.getColor());
        danmakuItem.padding = 5;
        danmakuItem.priority = 1;
        // The source Danmu travels with the item, so click listeners can read it back from obj.
        danmakuItem.obj = danmu;
        // The adapter reads tag as the avatar, text as the text and textColor as the text color
        // when it binds the item view.
        danmakuItem.tag = loadedDrawable;
        danmakuItem.isLive = false;

        // staggered items get a random delay scaled by their index
        final long time = mDanmakuView.getCurrentTime();
        // nextInt(1500) gives 0–1499, so the per-step delay is 800–2299 ms; for index 2 and a draw
        // of 500 the item starts (800+500)*2 = 2600 ms after the current time.
        long factor = stagger ? (800 + new Random().nextInt(1500)) * index : 0;
        danmakuItem.setTime(time + factor);

        // The adapter applies textSize in dip.
        danmakuItem.textSize = 10.0F;

        danmakuItem.textShadowColor = -1;
        com.orhanobut.logger.Logger.i("createDanmu ---------------------------");
        return danmakuItem;
    }

    /**
     * An empty or null text yields an empty builder, with no name either; the name gets a resource
     * colour and the trimmed text gets danmuColor, which Color.parseColor rejects with
     * IllegalArgumentException if malformed.
     */
    private SpannableStringBuilder buildSpannableText(String nickName, String text, String danmuColor) {

        String userName = nickName + " : ";
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        if (!TextUtils.isEmpty(text)) {

            stringBuilder.append(userName).append(text.trim());

            ForegroundColorSpan nameSpan = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.danmu_dar_yellow));

            stringBuilder.setSpan(nameSpan, 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan textSpan = new ForegroundColorSpan(Color.parseColor(danmuColor));
            // The trimmed text is the tail of the builder, so its start is counted back from the
            // end; "Ann : " (6 chars) plus " hi " trimmed to "hi" gives length 8 and start 6.
            int start = stringBuilder.length() - text.trim().length();
            stringBuilder.setSpan(textSpan, start >= 0 ? start : 0, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        return stringBuilder;
    }

    /**
     * Pauses without hiding, and only once prepare has completed.
     */
    public void pauseIfPrepared() {
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.pause();
        }
    }

    /**
     * Resumes only a prepared view that is actually paused, without calling show().
     */
    public void resumeIfPaused() {
        if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
            mDanmakuView.resume();
        }
    }

    /**
     * The flag is set first so pending loads and prepare callbacks bail out; the view is released
     * and dropped, leaving this manager unusable for showing again.
     */
    public void release() {
        mReleased = true;
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
    }
}
