/*
 * Screen showing two images side by side: the brand logo of an ActBean passed in the intent and
 * the current account's cover image, with a back button that closes it. initView reads both values
 * set in initData, so initData must run first.
 */
package com.evvotec.jimu.ui.discover;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.norveto.dev.views.ShapedImageView;
import com.evvotec.jimu.R;
import com.evvotec.jimu.base.JimuBaseActivity;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.bean.ActBean;
import com.evvotec.jimu.helper.ImageLoader;
import com.evvotec.jimu.utils.JimuUtils;

public class MatchActActivity extends JimuBaseActivity {
    @BindView(R.id.ivCoverMy)
    ShapedImageView mIvCoverMy;
    @BindView(R.id.ivCover)
    ShapedImageView mIvCover;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    AccountBean myAccount;
    ActBean actBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_match_act;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        myAccount = JimuUtils.getCurrentAccount();
        // The key is read exactly as spelled, so the sending screen must use the same key.
        actBean = (ActBean)getIntent().getSerializableExtra("extra_mdoel");
    }

    @Override
    protected void initView() {
        // Back only finishes this activity; nothing is returned to the caller.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageLoader.getInstance().loadImage(activity,mIvCover,actBean.getBrandLogo());
        ImageLoader.getInstance().loadImage(activity,mIvCoverMy,JimuUtils.getCoverUrl(myAccount));
    }
}
