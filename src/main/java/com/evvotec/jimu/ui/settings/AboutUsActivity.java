/*
 * A static about screen: the layout carries the content, and the code only sets the header title
 * and lets the back arrow close the activity.
 */
package com.evvotec.jimu.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvotec.jimu.R;
import com.evvotec.jimu.base.JimuBaseActivity;

/**
 * 联系我们: the app's name and version and how to reach the team.
 */
public class AboutUsActivity extends JimuBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tvTitle)).setText("联系我们");
        // The back arrow only finishes the activity; nothing is passed back to the caller.
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
