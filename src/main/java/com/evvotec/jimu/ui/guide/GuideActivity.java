/*
 * Shows a screen with a ViewPager and holds a list of guide drawable ids; getLayoutId supplies the
 * layout, and initView and initData do no work.
 */
package com.evvotec.jimu.ui.guide;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.evvotec.jimu.R;
import com.evvotec.jimu.base.JimuBaseActivity;

public class GuideActivity extends JimuBaseActivity {


    /**
     * Set by GuideActivity_ViewBinding from the view with id viewPager, and set back to null by
     * its unbind.
     */
    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    int[] guideImages = new int[]{
            R.drawable.guide_1,
            R.drawable.guide_2,
            R.drawable.guide_3,
            R.drawable.guide_4,
            R.drawable.guide_4,
            R.drawable.guide_5

    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {


    }


}
