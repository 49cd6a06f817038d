/*
 * Match screen showing the current user's cover and the cover of a matched account passed in the
 * intent. The two covers slide in from opposite sides, with a caption naming the matched user. An
 * int extra picks the mode: type 1 offers start-chat and match-again actions, and any other value
 * shows only a back button. Clicks arrive through onClick, which opens a chat or closes the
 * screen.
 */
package com.evvotec.jimu.ui.discover;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norveto.dev.base.BaseActivity;
import com.norveto.dev.views.ShapedImageView;
import com.evvotec.jimu.R;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.helper.ImageLoader;
import com.evvotec.jimu.helper.PageNavigator;
import com.evvotec.jimu.utils.JimuUtils;

public class MatchPageActivity extends BaseActivity {
    @BindView(R.id.ivCoverMy)
    ShapedImageView mIvCoverMy;
    @BindView(R.id.ivCover)
    ShapedImageView mIvCover;
    @BindView(R.id.actionStartChat)
    ImageView mActionStartChat;
    @BindView(R.id.actionAgainMatch)
    ImageView mActionAgainMatch;
    @BindView(R.id.ivBack)
    ImageView mIvBack;
    @BindView(R.id.tvMatchAccount)
    TextView mTvMatchAccount;
    AccountBean myAccount,matchAccount;
    int matchType = 1;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_match_page;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        myAccount = JimuUtils.getCurrentAccount();
        matchAccount = (AccountBean)getIntent().getSerializableExtra("extra_mdoel");
        // A missing extra_type falls back to 1, the chat-and-match-again mode.
        matchType = getIntent().getIntExtra("extra_type",1);
    }

    @Override
    protected void initView() {
       if(matchType == 1){
           mActionStartChat.setVisibility(View.VISIBLE);
           mActionAgainMatch.setVisibility(View.VISIBLE);
           mIvBack.setVisibility(View.GONE);
       }else{
           mActionStartChat.setVisibility(View.GONE);
           mActionAgainMatch.setVisibility(View.GONE);
           mIvBack.setVisibility(View.VISIBLE);
       }

        ImageLoader.getInstance().loadImage(activity,mIvCover, JimuUtils.getCoverUrl(matchAccount));
        ImageLoader.getInstance().loadImage(activity,mIvCoverMy, JimuUtils.getCoverUrl(myAccount));
        String strMatch = getString(R.string.string_match);
        // Replaces every occurrence of a fixed substring in the string resource with the matched
        // nickname. If the resource lacks that substring, the text is shown unchanged.
        mTvMatchAccount.setText(strMatch.replace("\u82b1\u82b1",matchAccount.getNickname()));
        animateAvatars(mIvCoverMy,mIvCover);
    }

    /**
     * Both avatars start offset by the same distance in opposite directions and slide back to 0
     * over one second. The overshoot interpolator carries them past 0 before they settle. For a
     * dimension of 100 px, mine moves from -100 to 0 and the match's moves from 100 to 0.
     */
    private void animateAvatars(final View myAvatarView, ShapedImageView matchAvatarView) {
        int dxForAnimation = getResources().getDimensionPixelOffset(R.dimen.translation_x);
        ObjectAnimator myAvatarAnimator = ObjectAnimator.ofFloat(myAvatarView, "translationX", -dxForAnimation, 0);
        myAvatarAnimator.setInterpolator(new OvershootInterpolator());
        myAvatarAnimator.setDuration(1000);

        ObjectAnimator matchAvatarAnimator = ObjectAnimator.ofFloat(matchAvatarView, "translationX", dxForAnimation, 0);
        matchAvatarAnimator.setInterpolator(new OvershootInterpolator());
        matchAvatarAnimator.setDuration(1000);


        myAvatarAnimator.start();
        matchAvatarAnimator.start();
    }

    /**
     * The two avatar cases do nothing. Match-again and back both just close the screen, and start
     * chat passes -1 as the third argument.
     */
    @OnClick({R.id.ivCoverMy, R.id.ivCover, R.id.actionStartChat, R.id.actionAgainMatch,R.id.ivBack})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivCoverMy:
                break;
            case R.id.ivCover:
                break;
            case R.id.actionStartChat:
                PageNavigator.getInstance().startChat(activity,matchAccount,-1);
                break;
            case R.id.actionAgainMatch:
            case R.id.ivBack:
                finish();
                break;
        }
    }
}
