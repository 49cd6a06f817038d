/*
 * Shows one of two fragments in a single container and switches between them with one selector
 * button. initView creates both fragments, stores them in an array and calls toggleSelector once,
 * which shows the activity fragment. Each later tap on ivSelector swaps to the other fragment and
 * changes the button's icon. Every switch hands JimuUtils.showFragment a new transaction, the
 * whole fragment array and the fragment to show. The back button and the hardware back key both
 * simply finish the screen.
 */
package com.evvotec.jimu.ui.act;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norveto.dev.utils.SpUtils;
import com.evvotec.jimu.R;
import com.evvotec.jimu.base.JimuBaseActivity;
import com.evvotec.jimu.utils.JimuUtils;

public class ActActivity extends JimuBaseActivity<ActPresenter> implements ActView {
    @BindView(R.id.ivSelector)
    ImageView mIvSelector;
    /**
     * Holds both fragments in the order activity, brand, and the whole array goes with every
     * switch.
     */
    Fragment[] fragments;
    NewActivityFragment activityFragment;
    BrandFragment brandFragment;
    /**
     * True while the activity fragment is on screen and false while the brand fragment is.
     */
    boolean activityShown = false;

    @OnClick({R.id.ivBack, R.id.ivSelector})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;

            case R.id.ivSelector:
                toggleSelector();
                break;

        }
    }

    /**
     * Each call flips activityShown and swaps the icon together with the fragment. Starting from
     * false, the first call (from initView) shows the activity fragment.
     */
    private void toggleSelector() {
        if (activityShown) {
            activityShown = false;
            mIvSelector.setImageResource(R.drawable.activity_button);
            showBrandFragment();
        } else {
            activityShown = true;
            mIvSelector.setImageResource(R.drawable.brand_selectaction);
            showActivityFragment();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_act;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        jimuPresenter = new ActPresenter(this, this);
    }

    @Override
    protected void initView() {
        // Writes false to the stored "play_act_anim" flag each time this screen builds its view.
        SpUtils.putBoolean("play_act_anim", false);
        activityFragment = new NewActivityFragment();
        brandFragment = new BrandFragment();
        fragments = new Fragment[]{activityFragment, brandFragment};
        toggleSelector();
    }

    private void showActivityFragment() {
        // A new transaction is begun on every switch because a FragmentTransaction can be
        // committed only once.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        JimuUtils.showFragment(transaction, R.id.fl_container, fragments, activityFragment);
    }

    private void showBrandFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        JimuUtils.showFragment(transaction, R.id.fl_container, fragments, brandFragment);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key-down finishes the screen and returns true, which consumes the event so super
        // never sees it. Key-ups and all other keys fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);

    }

}
