/*
 * Collects gender and birthday on the second registration step and hands them forward. The
 * birthday lives in the year, month and day fields, which start at a default date and are replaced
 * by every calendar pick; each change recomputes the age and zodiac texts. Gender is set by the
 * two icon taps. The next tap checks that a gender was chosen, writes the values into the
 * AccountBean carried in the incoming bundle and starts the third page with that same bundle.
 */
package com.evvotec.jimu.ui.account.newregister;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norveto.dev.views.datepicker.CalendarView;
import com.evvotec.jimu.R;
import com.evvotec.jimu.base.JimuBaseActivity;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.utils.JimuUtils;
import com.evvotec.jimu.utils.ViewHelper;

/**
 * Second registration page: gender and birthday. Age and zodiac follow the birthday; all four go
 * into the bundle's AccountBean, and the same "extra_mdoel" bundle goes on to the avatar page.
 */
public class NewRegisterTwoActivity extends JimuBaseActivity {

    private ImageView backIcon;
    private ImageView arrowImage;
    private ImageView manIcon;
    private ImageView womanIcon;
    private LinearLayout nextButton;
    private CalendarView calendarView;
    private TextView ageText;
    private TextView zodiacText;

    private Bundle extraBundle;
    /**
     * "1" man, "2" woman; empty until one is picked.
     */
    private String gender = "";
    /**
     * Default birthday shown before any pick; these three fields are the only birthday state, read
     * by both the labels and the next step.
     */
    private int year = 1992;
    private int month = 2;
    private int day = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.new_register_two_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        // This bundle must hold an AccountBean under "account", or the next tap fails with a
        // NullPointerException.
        extraBundle = getIntent().getBundleExtra("extra_mdoel");

        backIcon = (ImageView) findViewById(R.id.ic_back);
        arrowImage = (ImageView) findViewById(R.id.arrow_down_animate);
        manIcon = (ImageView) findViewById(R.id.gender_man);
        womanIcon = (ImageView) findViewById(R.id.gender_woman);
        nextButton = (LinearLayout) findViewById(R.id.next_btn);
        calendarView = (CalendarView) findViewById(R.id.calendarView);
        ageText = (TextView) findViewById(R.id.tvAge);
        zodiacText = (TextView) findViewById(R.id.tvConstellation);

        ViewHelper.shake(arrowImage, 0f, 3f, 2);

        // The calendar gets the default date before the listener is attached, and the labels are
        // filled directly, so the texts match the shown date even if no pick ever fires.
        calendarView.setDate(year + "-" + month + "-" + day);
        showAgeAndZodiac();
        // Each pick overwrites all three fields before recomputing, so the labels and the saved
        // birthday always come from the same date.
        calendarView.setOnDateSelectedListener(new CalendarView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int y, int m, int d) {
                year = y;
                month = m;
                day = d;
                showAgeAndZodiac();
            }
        });

        // One callback serves the four views listed at the end and tells them apart by view id.
        ViewHelper.setOnTapCallbacks(new ViewHelper.SimpleTapCallback() {
            @Override
            public void onTap(View v) {
                switch (v.getId()) {
                    case R.id.ic_back:
                        finish();
                        break;
                    case R.id.gender_man:
                        // Picking one gender swaps both icons, so exactly one shows as selected.
                        gender = "1";
                        manIcon.setImageResource(R.drawable.enroll_sex_manon);
                        womanIcon.setImageResource(R.drawable.enroll_sex_womanoff);
                        break;
                    case R.id.gender_woman:
                        gender = "2";
                        manIcon.setImageResource(R.drawable.enroll_sex_manoff);
                        womanIcon.setImageResource(R.drawable.enroll_sex_womanon);
                        break;
                    case R.id.next_btn:
                        // With no gender chosen, a dialog is shown and the page stays; nothing is
                        // written to the bundle.
                        if (gender.isEmpty()) {
                            JimuUtils.showSimpleDialog(activity, "请选择性别");
                        } else {
                            // Age and zodiac are recomputed from the current fields instead of
                            // read back from the labels; index 0 is the age and 1 the zodiac.
                            String[] ageAndZodiac = JimuUtils.getAgeAndZodiac(year, month, day);
                            AccountBean accountBean = (AccountBean) extraBundle.getSerializable("account");
                            accountBean.setGender(gender);
                            accountBean.setAge(ageAndZodiac[0]);
                            accountBean.setConstellation(ageAndZodiac[1]);
                            // Stored unpadded, e.g. 1992, 2 and 2 give "1992-2-2".
                            accountBean.setBirthday(year + "-" + month + "-" + day);
                            // Put back so the bundle carries the updated account even if
                            // getSerializable returned a separate copy; the bundle, with its other
                            // entries, then goes on under the same "extra_mdoel" key.
                            extraBundle.putSerializable("account", accountBean);
                            Intent intent = new Intent(activity, NewRegisterThreeActivity.class);
                            intent.putExtra("extra_mdoel", extraBundle);
                            // This page is not finished, so Back from the next page returns here
                            // with the choices still set.
                            startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
            }
        }, backIcon, manIcon, womanIcon, nextButton);
    }

    /**
     * Both labels come from one call, so age and zodiac always describe the same date.
     */
    private void showAgeAndZodiac() {
        String[] ageAndZodiac = JimuUtils.getAgeAndZodiac(year, month, day);
        ageText.setText(ageAndZodiac[0]);
        zodiacText.setText(ageAndZodiac[1]);
    }
}
