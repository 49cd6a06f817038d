/*
 * Builds one swipe card view for the discover stack from a DiscoverBean. It uses an activity
 * layout when the bean carries activity data and a user-profile layout otherwise. The constructor
 * works out all card sizes once from the stack's item height, and createView applies them to the
 * inflated layout before it loads images and text. In both layouts a tap on the cover goes through
 * the shared click-time state in isDoubleClick and then calls DiscoverView.showCard. The
 * bullet-comment container of the last created view is kept in a field so onSwitchChanged can hide
 * or show it.
 */
package com.evvotec.jimu.ui.discover;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveto.dev.views.ShapedImageView;
import com.norveto.dev.views.swipe.StackCardsView;
import com.orhanobut.logger.Logger;
import com.evvotec.jimu.R;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.bean.ActBean;
import com.evvotec.jimu.bean.DiscoverBean;
import com.evvotec.jimu.helper.ImageLoader;
import com.evvotec.jimu.utils.JimuUtils;
import com.evvotec.jimu.utils.LocationUtil;
import com.evvotec.jimu.views.CircleMaskDrawable;
import com.evvotec.jimu.views.SampleSwitchLayout;
import com.evvotec.jimu.views.danmuku.DanmuAdapter;
import com.evvotec.jimu.views.danmuku.DanmuContainerView;

public class DiscoverCardAdapter extends CardItem implements SampleSwitchLayout.OnSwitchListener {
    /**
     * Pixel sizes set by the constructor and reused by every createView call. They depend only on
     * the stack height, card_padding and the small-screen flag.
     */
    int bottomLayoutHeight, coverWidth, avatarSize, avatarMargin, innerWidth, innerHeight, intentSize;
    int cardPadding, hobbiesPadding, cardHeight, cardWidth;
    private DiscoverBean bean;
    private final DiscoverView discoverView;
    /**
     * Holds the container of the most recently created view. It is null until createView runs, and
     * onSwitchChanged affects only that one view.
     */
    private DanmuContainerView danmuContainer;
    /**
     * Time in milliseconds of the last click that isDoubleClick accepted. It starts at 0, so the
     * first click is treated as a single click.
     */
    private long lastClickTime;

    public DiscoverBean getBean() {
        return bean;
    }

    public DiscoverCardAdapter(Activity context, DiscoverView discoverView, StackCardsView view, DiscoverBean bean) {
        super(context);
        this.discoverView = discoverView;
        intentSize = context.getResources().getDimensionPixelSize(R.dimen.intentSize);
        cardPadding = context.getResources().getDimensionPixelOffset(R.dimen.card_padding);
        if (view.smallScreen) {
            hobbiesPadding = context.getResources().getDimensionPixelSize(R.dimen.hobbies_padding_s);
        } else {
            hobbiesPadding = context.getResources().getDimensionPixelSize(R.dimen.hobbies_padding);
        }
        // Card height is the stack item height minus padding on both sides, and the width keeps a
        // fixed ratio to the height. For example, an item height of 820 with card_padding 10 gives
        // cardHeight 800 and cardWidth (int) 605.16 = 605.
        cardHeight = view.getmItemHeight() - cardPadding * 2;
        cardWidth = (int) (cardHeight * 0.756447f);
        // These sizes scale from the card width and are truncated by the int casts: with cardWidth
        // 605, avatarSize is 242, bottomLayoutHeight is 181 (from 181.5) and avatarMargin is 18
        // (from 18.39).
        avatarSize = (int) (cardWidth * 0.4);
        bottomLayoutHeight = (int) (cardWidth * 0.3);
        avatarMargin = (int) (avatarSize * 0.076);
        // The inner area leaves out the padding that createView sets on cardItemLayout; with
        // cardWidth 605, cardHeight 800 and padding 10 it is 585 by 780.
        innerWidth = cardWidth - cardPadding * 2;
        innerHeight = cardHeight - cardPadding * 2;

        // The user-card cover is requested at this width so that it matches the inner area.
        coverWidth = innerWidth;
        this.bean = bean;
    }

    /**
     * Builds a new view on each call; convertView and parent are not used. The layout is chosen by
     * whether the bean has activity data.
     */
    @Override
    public View createView(View convertView, ViewGroup parent) {
        View cardView;
        if (bean.getData() != null) {
            cardView = View.inflate(context, R.layout.item_card_act_layout, null);
            RelativeLayout cardItemLayout = (RelativeLayout) cardView.findViewById(R.id.cardItemLayout);
            FrameLayout cardTopLayout = (FrameLayout) cardView.findViewById(R.id.cardTopLayout);

            ImageView ivCover = (ImageView) cardView.findViewById(R.id.ivCover);
            danmuContainer = (DanmuContainerView) cardView.findViewById(R.id.danmuContainerView);
            ImageView ivAvatar0 = (ImageView) cardView.findViewById(R.id.ivAvatar0);
            ImageView ivAvatar1 = (ImageView) cardView.findViewById(R.id.ivAvatar1);
            ImageView ivAvatar2 = (ImageView) cardView.findViewById(R.id.ivAvatar2);
            ImageView ivAvatar3 = (ImageView) cardView.findViewById(R.id.ivAvatar3);
            ImageView ivAvatar4 = (ImageView) cardView.findViewById(R.id.ivAvatar4);

            // The card is centred in its frame at the computed size. On the activity card the top
            // layout fills the whole inner area.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            layoutParams.gravity = Gravity.CENTER;

            cardItemLayout.setLayoutParams(layoutParams);
            cardItemLayout.setPadding(cardPadding, cardPadding, cardPadding, cardPadding);

            RelativeLayout.LayoutParams cardTopLayoutLP = new RelativeLayout.LayoutParams(innerWidth, innerHeight);
            cardTopLayout.setLayoutParams(cardTopLayoutLP);

            DanmuAdapter danmuAdapter = new DanmuAdapter(context);


            danmuContainer.setAdapter(danmuAdapter);

            //setSpeed danmu
            danmuContainer.setSpeed(1.0f);

            danmuContainer.setGravity(7);

            danmuContainer.removeAllViews();

            ActBean data = bean.getData();
            // Shows at most the first five accounts, one per fixed avatar slot. A slot with no
            // account keeps the visibility its layout gives it, since only loadAvatar makes a slot
            // visible.
            if (data.getAccount().size() > 0) {
                loadAvatar(ivAvatar0, data.getAccount().get(0));
            }
            if (data.getAccount().size() > 1) {
                loadAvatar(ivAvatar1, data.getAccount().get(1));
            }
            if (data.getAccount().size() > 2) {
                loadAvatar(ivAvatar2, data.getAccount().get(2));
            }
            if (data.getAccount().size() > 3) {
                loadAvatar(ivAvatar3, data.getAccount().get(3));
            }
            if (data.getAccount().size() > 4) {
                loadAvatar(ivAvatar4, data.getAccount().get(4));
            }
            // The poster is loaded at innerWidth by innerHeight through the disk-cached path, with
            // '@w_' and half the inner width added to the URL, e.g. 585 / 2 = 292 in integer
            // division.
            ImageLoader.getInstance().loadImageDiskCache(context, ivCover, innerWidth, innerHeight, data.getPoster() +
                    "@w_" + innerWidth / 2);
            danmuContainer.setTag(bean);
            ivCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps within one second of the last accepted tap are dropped, so a quick
                    // double tap opens the card only once.
                    if (!isDoubleClick()) {// 双击处理
                        discoverView.showCard(DiscoverCardAdapter.this.bean);
                    }
                }
            });
        } else {
            cardView = View.inflate(context, R.layout.item_card_layout, null);
            ImageView ivCover = (ImageView) cardView.findViewById(R.id.ivCover);
            ShapedImageView ivHobbies = (ShapedImageView) cardView.findViewById(R.id.ivHobbies);
            TextView tvHobbies = (TextView) cardView.findViewById(R.id.tvHobbies);
            TextView tvName = (TextView) cardView.findViewById(R.id.tvName);
            TextView tvAge = (TextView) cardView.findViewById(R.id.tvAge);
            final TextView tvArea = (TextView) cardView.findViewById(R.id.tvArea);
            TextView tvImageCount = (TextView) cardView.findViewById(R.id.tvImageCount);
            TextView tvDistance = (TextView) cardView.findViewById(R.id.tvDistance);
            danmuContainer = (DanmuContainerView) cardView.findViewById(R.id.danmuContainerView);
            FrameLayout flHobbies = (FrameLayout) cardView.findViewById(R.id.flHobbies);
            RelativeLayout cardBottomLayout = (RelativeLayout) cardView.findViewById(R.id.cardBottomLayout);
            FrameLayout cardTopLayout = (FrameLayout) cardView.findViewById(R.id.cardTopLayout);
            RelativeLayout cardBottomMiddleLayout = (RelativeLayout) cardView.findViewById(R.id.cardBottomMiddleLayout);
            RelativeLayout cardItemLayout = (RelativeLayout) cardView.findViewById(R.id.cardItemLayout);
            ImageView ivBgDrawable = (ImageView) cardView.findViewById(R.id.ivBgDrawable);


            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            layoutParams.gravity = Gravity.CENTER;

            cardItemLayout.setLayoutParams(layoutParams);
            cardItemLayout.setPadding(cardPadding, cardPadding, cardPadding, cardPadding);

            // On the user card the top area is a square with sides of innerWidth. Its bottom
            // margin leaves room for the bottom strip, which is bottomLayoutHeight tall.
            RelativeLayout.LayoutParams cardTopLayoutLP = new RelativeLayout.LayoutParams(innerWidth, innerWidth);
            cardTopLayoutLP.bottomMargin = bottomLayoutHeight;
            cardTopLayout.setLayoutParams(cardTopLayoutLP);

            // The bottom strip spans the full card width and is pinned to the bottom of its
            // parent.
            RelativeLayout.LayoutParams cardBottomLayoutLP = new RelativeLayout.LayoutParams(cardWidth,
                    bottomLayoutHeight);
            cardBottomLayoutLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.cardTopLayout);
            cardBottomLayout.setLayoutParams(cardBottomLayoutLP);

            // The middle block and the hobbies frame use the same avatarSize square, centred
            // horizontally and raised by avatarMargin from the bottom, so they sit in the same
            // spot. hobbiesPadding, which is smaller on small screens, insets the hobbies image.
            RelativeLayout.LayoutParams cardBottomMiddleLayoutLP = new RelativeLayout.LayoutParams(avatarSize,
                    avatarSize);
            cardBottomMiddleLayoutLP.bottomMargin = avatarMargin;
            cardBottomMiddleLayoutLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
            cardBottomMiddleLayoutLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            cardBottomMiddleLayout.setLayoutParams(cardBottomMiddleLayoutLP);

            RelativeLayout.LayoutParams flHobbiesLP = new RelativeLayout.LayoutParams(avatarSize, avatarSize);
            flHobbiesLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
            flHobbiesLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            flHobbiesLP.bottomMargin = avatarMargin;
            flHobbies.setLayoutParams(flHobbiesLP);
            flHobbies.setPadding(hobbiesPadding, hobbiesPadding, hobbiesPadding, hobbiesPadding);
            // Init danmu adapter
            DanmuAdapter danmuAdapter = new DanmuAdapter(context);

            danmuContainer.setAdapter(danmuAdapter);

            //setSpeed danmu
            danmuContainer.setSpeed(1.0f);
            // Unlike the activity branch, the user card passes the bean's id to the container.
            danmuContainer.setUserId(bean.getId());
            danmuContainer.setGravity(7);

            danmuContainer.removeAllViews();

            // The '@q_100,w_100,f_webp' suffix is removed from the cover URL, and then '@w_' plus
            // coverWidth is added. The URL without that addition is kept as the view's tag.
            String coverUrl = JimuUtils.getCoverUrl(bean).replace("@q_100,w_100,f_webp", "");
            ivCover.setTag(coverUrl);
            ImageLoader.getInstance().loadImage(context, ivCover, coverUrl + "@w_" + coverWidth);
            // If the preference is not public, a fixed placeholder icon and privacy label are
            // shown. Otherwise the ins name is shown, or set_empty when the name is empty, and the
            // icon is loaded as a circle from the CDN using the bean's intent path.
            if (!bean.preferenceIsPublic()) {
                ivHobbies.setImageResource(R.drawable.hobbies_unknow);
                tvHobbies.setText("隐私");
                ivBgDrawable.setImageDrawable(new CircleMaskDrawable());
            } else {
                String title = bean.getIns().getName();
                tvHobbies.setText(TextUtils.isEmpty(title) ? context.getString(R.string.set_empty) : title);
                ivBgDrawable.setImageDrawable(new CircleMaskDrawable());
                ImageLoader.getInstance().loadCircleImage(context, ivHobbies, ServerConfig.cdnBaseUrl +
                        bean.getIntent() + "@q_100,f_webp");
            }

            ivCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isDoubleClick()) {// 双击处理
                        discoverView.showCard(DiscoverCardAdapter.this.bean);

                    }
                }
            });
            // The count shown is capped at 6: for example, 9 covers show '6' and 3 covers show
            // '3'.
            int size = bean.getCover().size();
            tvImageCount.setText("" + (size > 6 ? 6 : bean.getCover().size()));
            tvName.setText(bean.getNickname());
            // The span starts at index 4, right after 'Age/', so only the age value is coloured,
            // e.g. the '25' in 'Age/25'.
            SpannableString age = new SpannableString("Age/" + bean.getAge());
            age.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.pink_200)), 4, age
                    .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvAge.setText(age);
            tvDistance.setText(JimuUtils.formatDistance(bean.getDistance()));
            // When no district is stored, the area is filled in later by an asynchronous address
            // lookup on the bean's coordinates. tvArea is final so the callback can capture it,
            // and the text stays unchanged when the lookup returns no address or no district.
            if (TextUtils.isEmpty(bean.getDistrict())) {
                LocationUtil.getAddress(bean.getLng(), bean.getLat(),
                        new LocationUtil.LocationCallback() {
                            @Override
                            public void onAddress(LocationUtil.RegeocodeBean.AddressComponentBean addressComponent) {
                                if (addressComponent != null && tvArea != null) {
                                    if (addressComponent.getDistrict() != null) {
                                        tvArea.setText(addressComponent
                                                .getDistrict());
                                    }
                                }

                            }
                        });
            } else {
                tvArea.setText(bean.getDistrict());
            }
            danmuContainer.setTag(bean);
        }


        return cardView;
    }

    /**
     * Makes the slot visible and loads the account's cover URL as a circular image.
     */
    private void loadAvatar(ImageView view, AccountBean accountBean) {
        view.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().loadCircleImage(context, view, JimuUtils.getCoverUrl(accountBean));
    }

    /**
     * Returns true when the time since the last accepted click is above 0 and below 1000 ms. Only
     * accepted clicks update lastClickTime, so the window runs from the accepted tap. For example,
     * taps at 5000, 5400 and 6100 give false, true and false, because 6100 - 5000 is 1100. Two
     * taps in the same millisecond give an interval of 0, so both count as single clicks.
     */
    public boolean isDoubleClick() {
        boolean flag;
        long currentTime = System.currentTimeMillis();
        long interval = currentTime - lastClickTime;
        if (0 < interval && interval < 1000) {
            flag = true;
        } else {
            flag = false;
            lastClickTime = currentTime;
        }
        return flag;
    }

    /**
     * Hides the bullet container when the switch moves left and shows it when it moves right. It
     * does nothing if createView has not yet set the container.
     */
    @Override
    public void onSwitchChanged(boolean isLeft) {
        Logger.d(isLeft ? "左边" : "右边");
        if (isLeft) {
            if (danmuContainer != null)
                danmuContainer.setVisibility(View.GONE);
        } else {
            if (danmuContainer != null)
                danmuContainer.setVisibility(View.VISIBLE);
        }
    }
}
