/*
 * Inflates a user profile layout into itself and binds its rows through ButterKnife in each
 * constructor, then setData fills those rows from an AccountBean. Each optional row is hidden when
 * the bean's value is empty and shown with the value otherwise. The hate, love and tag values are
 * split on '|' into chips inside TagGroupLayouts. Whether the viewer's own id matches the account
 * id decides the nickname, age and tag rows, while the level row is hidden in both cases. setData
 * relies on the bound fields, so it only works after initView has run.
 */
package com.evvotec.jimu.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norveto.dev.views.taglayout.TagGroupLayout;
import com.evvotec.jimu.R;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.utils.JimuUtils;

import java.util.Arrays;

/**
 * 用户信息
 */

public class UserInfoLayout extends FrameLayout {

    /**
     * inflate is given this layout as its parent, so it attaches the layout's content and returns
     * this view itself.
     */
    View rootView;
    /**
     * Each ll field is a whole row that is shown or hidden, and the matching tv field holds the
     * row's value text.
     */
    @BindView(R.id.llSign)//签名
    LinearLayout mLlSign;
    @BindView(R.id.llLevel)//等级
    LinearLayout mLlLevel;
    @BindView(R.id.llNickname)//名字
    LinearLayout mLlNickname;
    @BindView(R.id.llAge)//年龄
    LinearLayout mLlAge;

    @BindView(R.id.llConstellation)//星座
    LinearLayout mLlConstellation;
    @BindView(R.id.llJob)//职业
    LinearLayout mLlJob;
    @BindView(R.id.llBirth)//生日
    LinearLayout mLlBirth;
    @BindView(R.id.llSchool)//学校
    LinearLayout mLlSchool;

    @BindView(R.id.llHometown)//家乡
    LinearLayout mLlHometown;
    @BindView(R.id.llLove)//爱好
    LinearLayout mLlLove;
    @BindView(R.id.llHate)//讨厌
    LinearLayout mLlHate;

    @BindView(R.id.llTag)//标签
    LinearLayout mLlTag;

    @BindView(R.id.tvSign)
    TextView mTvSign;
    @BindView(R.id.tvLevel)
    TextView mTvLevel;
    @BindView(R.id.tvNickname)
    TextView mTvNickname;
    @BindView(R.id.tvAge)
    TextView mTvAge;

    @BindView(R.id.tvConstellation)
    TextView mTvConstellation;
    @BindView(R.id.tvJob)
    TextView mTvJob;
    @BindView(R.id.tvBirth)
    TextView mTvBirth;
    @BindView(R.id.tvSchool)
    TextView mTvSchool;

    @BindView(R.id.tvHometown)
    TextView mTvHometown;
    @BindView(R.id.tvLove)
    TextView mTvLove;
    /**
     * These are the chip containers for the '|'-separated love, hate and tag values. Once chips
     * are built, the matching tv views are hidden.
     */
    @BindView(R.id.flLove)
    TagGroupLayout mFlLove;
    @BindView(R.id.tvHate)
    TextView mTvHate;
    @BindView(R.id.flHate)
    TagGroupLayout mFlHate;

    @BindView(R.id.tvtag)
    TextView mTvtag;
    @BindView(R.id.flTags)
    TagGroupLayout mFlTags;

    public UserInfoLayout(Context context) {
        super(context);
        initView(context);
    }

    public UserInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UserInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Each constructor calls this, so the fields are null until it returns. Binding goes through
     * UserInfoLayout_ViewBinding, which looks up each view by id in the inflated tree.
     */
    public void initView(Context context) {
        rootView = inflate(context, R.layout.layout_user_info, this);
        ButterKnife.bind(this, rootView);
    }

    /**
     * The bean and its id must be non-null, because getId().equals is called. Other getters may
     * return null or empty, and TextUtils.isEmpty treats both as absent.
     */
    public void setData(AccountBean accountBean) {

        // Logs the account id, the current user id and the constellation, separated by spaces.
        com.orhanobut.logger.Logger.d(accountBean.getId() + "   " + JimuUtils.getCurrentUserId() + "   " + accountBean.getConstellation());
        //不是自己看自己
        if (!accountBean.getId().equals(JimuUtils.getCurrentUserId())) {
            mLlLevel.setVisibility(View.GONE);
            mLlNickname.setVisibility(View.GONE);
            mLlAge.setVisibility(View.GONE);
            mLlTag.setVisibility(View.GONE);
        } else {
            // The level row stays hidden for the owner as well, so at this point the two branches
            // differ only in the nickname, age and tag rows.
            mLlLevel.setVisibility(GONE);
            mLlNickname.setVisibility(View.VISIBLE);
            mLlAge.setVisibility(View.VISIBLE);
            mLlTag.setVisibility(View.VISIBLE);
        }
        // An empty nickname leaves whatever text the view already had. This row's visibility
        // follows only the owner check above.
        if (!TextUtils.isEmpty(accountBean.getNickname())) {
            mTvNickname.setText(accountBean.getNickname());
        }
        //签名
        if (TextUtils.isEmpty(accountBean.getSign())) {
            mLlSign.setVisibility(GONE);
        } else {
            mLlSign.setVisibility(VISIBLE);
            mTvSign.setText(accountBean.getSign());
        }
        //生日
        if (TextUtils.isEmpty(accountBean.getBirthday())) {
            mLlBirth.setVisibility(GONE);
        } else {
            mLlBirth.setVisibility(VISIBLE);
            // The age text is set only when a birthday exists, even though the age row's
            // visibility comes from the owner check.
            mTvAge.setText(accountBean.getAge());
            mTvBirth.setText(accountBean.getBirthday());
        }
        //星座
        if (TextUtils.isEmpty(accountBean.getConstellation())) {
            mLlConstellation.setVisibility(GONE);
        } else {
            mLlConstellation.setVisibility(VISIBLE);
            mTvConstellation.setText(accountBean.getConstellation());
        }
        //职业
        if (TextUtils.isEmpty(accountBean.getJob())) {
            mLlJob.setVisibility(GONE);
        } else {
            mLlJob.setVisibility(VISIBLE);
            mTvJob.setText(accountBean.getJob());
            mTvJob.setBackgroundResource(R.drawable.job_bg);

        }
        //学校
        if (TextUtils.isEmpty(accountBean.getSchool())) {
            mLlSchool.setVisibility(GONE);
        } else {
            mLlSchool.setVisibility(VISIBLE);
            mTvSchool.setText(accountBean.getSchool());
        }
        //家乡
        if (TextUtils.isEmpty(accountBean.getHometown())) {
            mLlHometown.setVisibility(GONE);
        } else {
            mLlHometown.setVisibility(VISIBLE);
            mTvHometown.setText(accountBean.getHometown());
        }
        //讨厌
        if (TextUtils.isEmpty(accountBean.getHate())) {
            mLlHate.setVisibility(GONE);
        } else {
            mLlHate.setVisibility(VISIBLE);
            // The text is written and then hidden, so only the chips built below are shown.
            mTvHate.setText(accountBean.getHate());
            mTvHate.setVisibility(View.GONE);
            // split takes a regex, so the pipe is escaped. "a|b|c" gives three chips, "a||b" keeps
            // an empty middle chip, and "a|b|" drops the trailing empty string, giving two.
            String[] split = accountBean.getHate().split("\\|");
            // All three chip groups use the same spacing values.
            mFlHate.setTagSpacing(20, 4);
            // The callback runs for each chip created and sets 12sp text, a per-group background
            // and the same grey colour.
            mFlHate.setTags(Arrays.asList(split), new TagGroupLayout.OnTagCreatedListener() {
                @Override
                public void onTagCreated(TextView tag) {
                    tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    tag.setBackgroundResource(R.drawable.hate_bg);
                    tag.setTextColor(getResources().getColor(R.color.grey_1000));
                }

            });
        }
        //喜欢
        if (TextUtils.isEmpty(accountBean.getLove())) {
            mLlLove.setVisibility(GONE);
        } else {
            mLlLove.setVisibility(VISIBLE);
            mTvLove.setVisibility(View.GONE);
            // Unlike the hate row, mTvLove's text is never set; it is only hidden.
            String[] split = accountBean.getLove().split("\\|");
            mFlLove.setTagSpacing(20, 4);
            mFlLove.setTags(Arrays.asList(split), new TagGroupLayout.OnTagCreatedListener() {
                @Override
                public void onTagCreated(TextView tag) {
                    tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    tag.setBackgroundResource(R.drawable.love_bg);
                    tag.setTextColor(getResources().getColor(R.color.grey_1000));
                }

            });
        }
        //标签
        if (TextUtils.isEmpty(accountBean.getTag())) {
            // This runs after the owner check, so an empty tag value hides the row even when the
            // viewer is the owner.
            mLlTag.setVisibility(GONE);
        } else {
            mLlTag.setVisibility(VISIBLE);
            mTvtag.setVisibility(View.GONE);

            String[] split = accountBean.getTag().split("\\|");
            mFlTags.setTagSpacing(20, 4);
            mFlTags.setTags(Arrays.asList(split), new TagGroupLayout.OnTagCreatedListener() {
                @Override
                public void onTagCreated(TextView tag) {
                    tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    tag.setBackgroundResource(R.drawable.tag_bg);
                    tag.setTextColor(getResources().getColor(R.color.grey_1000));
                }

            });
        }
    }
}
