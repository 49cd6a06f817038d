/*
 * Handles the registration step where the user picks a birth date. Each pick fills in the age,
 * constellation and birthday on the account bean and updates the two labels. getAgeAndZodiac
 * returns the age at index 0 and the constellation at index 1. The next button forwards both beans
 * from the incoming intent to the avatar screen under the same extra keys.
 */
package com.evvotec.jimu.ui.account.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norveto.dev.views.datepicker.CalendarView;
import com.evvotec.jimu.R;
import com.evvotec.jimu.base.JimuBaseActivity;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.bean.VCodelModel;
import com.evvotec.jimu.utils.JimuUtils;

public class SelectorTimeActivity extends JimuBaseActivity {
  @BindView(R.id.tvTitle)
  TextView mTvTitle;
  @BindView(R.id.tvAgain)
  TextView mTvAgain;
  VCodelModel vCodeModel;
  AccountBean accountBean;
  
  @Override
  protected int getLayoutId() {
    return R.layout.activity_selector_brith;
  }
  
  @Override
  protected void initData(Bundle savedInstanceState) {
    vCodeModel = (VCodelModel) getIntent().getSerializableExtra("extra_mdoel");
    accountBean = (AccountBean) getIntent().getSerializableExtra("login_model");
  
  }
  
  @Override
  protected void initView() {
    mTvTitle.setText("出生&星座");
    final TextView tvAge = (TextView) findViewById(R.id.tvAge);
    final TextView tvConstellation = (TextView) findViewById(R.id.tvConstellation);
    CalendarView calendarView = (CalendarView) findViewById(R.id.calendarView);
    calendarView.setDate("1992-02-02");
    // Each selection overwrites age, constellation and birthday on accountBean, so the bean always
    // reflects the last date picked.
    CalendarView.OnDateSelectedListener dateSelectedListener = new CalendarView.OnDateSelectedListener() {
      @Override
      public void onDateSelected(int year, int month, int day) {
        com.orhanobut.logger.Logger.d(year + "-" + month + "-" + day);
        String[] ageAndZodiac = JimuUtils.getAgeAndZodiac(year, month, day);
        tvAge.setText(ageAndZodiac[0]);
        tvConstellation.setText(ageAndZodiac[1]);
      
        accountBean.setAge(ageAndZodiac[0]);
        accountBean.setConstellation(ageAndZodiac[1]);
        // The parts are joined without zero padding, so the default date is stored as "1992-2-2",
        // not "1992-02-02".
        accountBean.setBirthday(year + "-" + month + "-" + day);
      }
    };
    calendarView.setOnDateSelectedListener(dateSelectedListener);
    // The preselected date counts as chosen until the user picks another.
    dateSelectedListener.onDateSelected(1992, 2, 2);
  
  }
  
  @OnClick({R.id.ivBack, R.id.tvAgain})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.ivBack:
        finish();
        break;
      case R.id.tvAgain:
        // accountBean now carries the date fields set by the listener, and it is forwarded under
        // the same keys it arrived with.
        Intent intent = new Intent(activity, SelectorAvatarActivity.class);
        intent.putExtra("extra_mdoel", vCodeModel);
        intent.putExtra("login_model", accountBean);
        startActivity(intent);
        break;
    }
  }
  
}
