/*
 * Edits one profile attribute of the passed `AccountBean`, in a mode selected by the `EditOption`
 * action. `initData` reads the option and the account from the launch intent. `initView`, which
 * needs both, then fills the container according to that action: a 15-character single-line field
 * (nickname, job, hometown, school), a 40-character sign field, a `TagFragment` (tag, hate, love),
 * or a calendar for the birthday. Text edits are mirrored into `model.text` and copied into the
 * account when the right action is confirmed. Tag choices and birthday results are written into
 * the account directly. `returnResult` sends both objects back with `RESULT_OK`. The `changed` and
 * `inTagMode` flags decide whether leaving saves, asks first, or just finishes.
 */
package com.evvotec.jimu.ui.user.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norveto.dev.views.datepicker.CalendarView;
import com.evvotec.jimu.R;
import com.evvotec.jimu.base.JimuBaseActivity;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.utils.DanmuLoadCallback;
import com.evvotec.jimu.utils.JimuUtils;

import java.util.Calendar;
import java.util.Locale;

public class EditCommonActivity extends JimuBaseActivity {

    /**
     * These four fields are assigned by `EditCommonActivity_ViewBinding`'s constructor and nulled
     * again by its `unbind`.
     */
    @BindView(R.id.flContainer) FrameLayout mFrameLayout;
    @BindView(R.id.rlRightAction) RelativeLayout mRlRightAction;
    @BindView(R.id.tvRightAction) TextView mTvRightAction;
    @BindView(R.id.tvTitle) TextView mTvTitle;
    /**
     * `action` is a string resource id. It is shown as the title and is also the key every switch
     * in this class dispatches on. `text` carries the edited value for the text modes.
     */
    EditOption model;
    /**
     * Set per mode in `initView` to the message shown when leaving with unsaved edits. It stays
     * empty in tag mode, where that dialog is never reached.
     */
    String saveHint = "";

    /**
     * Set by any text change in the text modes, and in birth mode by a selected date that differs
     * from the stored one. While true, back and the back arrow ask before discarding.
     */
    boolean changed = false;

    /**
     * Set only for the tag, hate and love actions. Back then commits the fragment's selection
     * instead of discarding it, and the right action is hidden.
     */
    boolean inTagMode = false;
    TagFragment tagFragment;
    CalendarView calendarView;
    AccountBean account;

    /**
     * Receives clicks from both bound views via the binding's debouncing listeners.
     * `onBackPressed` also feeds clicks in here through `callOnClick` on the back arrow.
     */
    @OnClick({R.id.ivBack, R.id.rlRightAction}) void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                // In tag mode, leaving is the save path. The selected tags go into the account
                // field for the current action, and the result is returned. `inTagMode` is only
                // set for these three actions, so one of the cases always matches.
                if (inTagMode) {
                    String tags = tagFragment.getSelectedTags();
                    switch (model.action) {
                        case R.string.edit_tag:
                            account.setTag(tags);
                            returnResult();
                            break;
                        case R.string.edit_hate:
                            account.setHate(tags);
                            returnResult();
                            break;
                        case R.string.edit_love:
                            account.setLove(tags);
                            returnResult();
                            break;
                    }

                } else {
                    if (changed) {
                        // Only the callback's `onError` path finishes the activity. `onSuccess`
                        // does nothing, so that choice leaves the user on the screen with their
                        // edits.
                        JimuUtils.showImageDialogWithCallback(activity, saveHint,
                                R.drawable.enroll_popupno, new DanmuLoadCallback() {
                                    @Override public void onSuccess(Object obj) {
                                    }

                                    @Override public void onError(Object obj) {
                                        finish();
                                    }
                                });
                    } else {
                        finish();
                    }
                }
                break;
            case R.id.rlRightAction:
                // Handles confirming an edit. Birth only returns, because the date listener has
                // already written birthday, age and constellation into `account`. The text modes
                // copy `model.text` into the matching account field first. The tag modes have no
                // case, because the right action is hidden for them.
                switch (model.action) {
                    case R.string.edit_birth:
                        returnResult();
                        break;
                    case R.string.edit_hometown:
                        account.setHometown(model.text);
                        returnResult();
                        break;
                    case R.string.edit_job:
                        account.setJob(model.text);
                        returnResult();
                        break;
                    case R.string.edit_nickname:
                        // An empty nickname is rejected with a dialog and the activity stays open.
                        // Job, hometown, school and sign accept empty text.
                        if (TextUtils.isEmpty(model.text)) {
                            JimuUtils.showSimpleDialog(activity,
                                    getString(R.string.nickname_no_empty));
                        } else {
                            account.setNickname(model.text);
                            returnResult();
                        }
                        break;
                    case R.string.edit_school:
                        account.setSchool(model.text);
                        returnResult();
                        break;
                    case R.string.edit_sign:
                        account.setSign(model.text);
                        returnResult();
                        break;
                }
                break;
        }
    }

    /**
     * Reuses the launch intent, so any other extras it carried are returned as well. The two keys
     * match the ones `initData` reads, so the caller reads results under the same names it used to
     * send.
     */
    private void returnResult() {
        Intent intent = getIntent();
        intent.putExtra("extra_mdoel", model);
        intent.putExtra("login_model", account);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * `calendarView` is only set in birth mode, so this check is needed for every other mode.
     * Clearing its listener drops the anonymous listener that captures this activity and its
     * views.
     */
    @Override protected void onDestroy() {
        super.onDestroy();

        if (calendarView != null) {
            calendarView.setOnDateSelectedListener(null);
        }
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_edit_common;
    }

    /**
     * The `extras` argument is not used; both values come from `getIntent()`. Either cast yields
     * null if its key is absent. `initView` checks `model` for null but dereferences `account`
     * without a check.
     */
    @Override protected void initData(Bundle extras) {
        model = (EditOption) getIntent().getSerializableExtra("extra_mdoel");
        account = (AccountBean) getIntent().getSerializableExtra("login_model");
    }

    @Override protected void initView() {
        // The right action starts visible with the confirm label in every mode; only tag mode
        // hides it again.
        mRlRightAction.setVisibility(View.VISIBLE);

        mTvRightAction.setText(getString(R.string.determine));
        if (model != null) {
            mTvTitle.setText(getString(model.action));

            // The four short text modes share one layout. Because `inflate` is given
            // `mFrameLayout` as root, it attaches the layout there and returns the container. The
            // `findViewById` calls below therefore search inside `mFrameLayout`.
            if (model.action == R.string.edit_nickname
                    || model.action == R.string.edit_hometown
                    || model.action == R.string.edit_school
                    || model.action == R.string.edit_job
                    ) {
                //inflate布局
                View layout =
                        LayoutInflater.from(activity).inflate(R.layout.layout_edit_nickname, mFrameLayout);
                final EditText editText = layout.findViewById(R.id.edtText);

                // `TextView` applies input filters to `setText` as well as to typing. A stored
                // value longer than 15 characters is therefore shown cut to 15, and the counter
                // never goes below zero.
                InputFilter[] inputFilters = {new InputFilter.LengthFilter(15)};
                editText.setFilters(inputFilters);
                TextView tvInfo = layout.findViewById(R.id.tvInfo);
                switch (model.action) {
                    case R.string.edit_nickname:
                        editText.setText(account.getNickname());
                        saveHint = getString(R.string.nickname_no_save);
                        editText.setHint(getString(R.string.info_edit_nickname_holder));
                        tvInfo.setText(getString(R.string.info_edit_nickname));
                        break;
                    case R.string.edit_job:
                        editText.setText(account.getJob());
                        saveHint = getString(R.string.job_no_save);
                        editText.setHint(getString(R.string.info_edit_job_holder));
                        tvInfo.setText(getString(R.string.info_edit_job));
                        break;
                    case R.string.edit_hometown:
                        editText.setText(account.getHometown());
                        saveHint = getString(R.string.hometown_no_save);
                        editText.setHint(getString(R.string.info_edit_hometown_holder));
                        tvInfo.setText(getString(R.string.info_edit_hometown));
                        break;
                    case R.string.edit_school:
                        editText.setText(account.getSchool());
                        saveHint = getString(R.string.school_no_save);
                        editText.setHint(getString(R.string.info_edit_school_holder));
                        tvInfo.setText(getString(R.string.info_edit_school));
                        break;
                }

                editText.setSingleLine();
                // Seeds `model.text` with the text as displayed, so confirming without typing
                // returns that text. The watcher is added only after `setText`, so loading the
                // initial value does not set `changed`.
                model.text = editText.getText().toString();

                editText.setSelection(editText.getText().length());
                final TextView tvTextLen = layout.findViewById(R.id.tvTextLen);
                // Shows characters remaining out of the limit. For example, a 4-character nickname
                // shows "11/15", and an empty field shows "15/15".
                tvTextLen.setText(String.format(Locale.CHINA, "%d/%d", 15 - editText.getText().length(),
                        15));
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        tvTextLen.setText(String.format(Locale.CHINA, "%d/%d", 15 - s.length(),
                                15));
                        model.text = editText.getText().toString();
                        changed = true;
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            } else if (model.action == R.string.edit_sign) {
                saveHint = getString(R.string.sign_no_save);
                //inflate布局
                View layout = LayoutInflater.from(activity).inflate(R.layout.layout_edit_sign, mFrameLayout);
                final EditText editText = layout.findViewById(R.id.edtText);

                // Same pattern as the short fields, with a 40-character limit. For example, a
                // 10-character sign shows "30/40".
                InputFilter[] inputFilters = {new InputFilter.LengthFilter(40)};
                editText.setFilters(inputFilters);

                // Here `model.text` is seeded from the account value before `setText`, rather than
                // from the field afterwards as the short modes do.
                model.text = account.getSign();
                editText.setText(account.getSign());
                editText.setSelection(editText.getText().length());
                final TextView tvTextLen = layout.findViewById(R.id.tvTextLen);
                tvTextLen.setText(
                        String.format(Locale.CHINA, "%d/%d", 40 - editText.getText().length(), 40));
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        tvTextLen.setText(String.format(Locale.CHINA, "%d/%d", 40 - s.length(),
                                40));
                        model.text = editText.getText().toString();
                        changed = true;
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            } else if (model.action == R.string.edit_tag
                    || model.action == R.string.edit_hate
                    || model.action == R.string.edit_love
                    ) {
                // Tag mode inflates nothing into the container. `TagFragment` is placed in
                // `flContainer` under the tag "tags", and the tags are read back from it when
                // leaving.
                inTagMode = true;
                mRlRightAction.setVisibility(View.GONE);
                //保存tag,hate,love;
                Bundle bundle = new Bundle();
                bundle.putInt("action", model.action);
                // The outer condition guarantees that exactly one branch runs, so the bundle
                // always carries "tags" alongside "action".
                String tags = "";
                if (model.action == R.string.edit_tag) {
                    tags = account.getTag();
                    bundle.putString("tags", tags);
                } else if (model.action == R.string.edit_hate) {
                    tags = account.getHate();
                    bundle.putString("tags", tags);
                } else if (model.action == R.string.edit_love) {
                    tags = account.getLove();
                    bundle.putString("tags", tags);
                }

                tagFragment = TagFragment.newInstance(bundle);
                //替换掉原来的fragment
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.flContainer, tagFragment, "tags")
                        .commit();
            } else if (model.action == R.string.edit_birth) {
                saveHint = getString(R.string.birth2_no_save);
                //inflate布局
                View layout =
                        LayoutInflater.from(activity).inflate(R.layout.layout_edit_birth, mFrameLayout);
                final TextView tvAge = layout.findViewById(R.id.tvAge);
                final TextView tvConstellation = layout.findViewById(R.id.tvConstellation);
                calendarView = layout.findViewById(R.id.calendarView);
                // An account with no birthday opens the calendar on 1992-02-02. Age and
                // constellation are only written once a date is selected.
                String birthday = TextUtils.isEmpty(account.getBirthday()) ? "1992-02-02"
                        : account.getBirthday();
                calendarView.setDate(birthday);

                calendarView.setOnDateSelectedListener(new CalendarView.OnDateSelectedListener() {
                    @Override public void onDateSelected(int year, int month, int dayOfMonth) {
                        // Date parts are joined without zero padding; for example, 1995, 3, 7
                        // gives "1995-3-7". A stored birthday in a padded form, such as
                        // "1995-03-07", therefore never equals it and counts as changed.
                        String selectedDate = year + "-" + month + "-" + dayOfMonth;
                        com.orhanobut.logger.Logger.i(selectedDate);
                        // Recomputed on each selection, so picking the stored date again clears
                        // `changed`.
                        changed = !TextUtils.equals(selectedDate, account.getBirthday());
                        if (changed) {
                            Calendar now = Calendar.getInstance();
                            int nowYear = now.get(Calendar.YEAR);
                            int nowMonth = now.get(Calendar.MONTH) + 1;
                            int nowDay = now.get(Calendar.DAY_OF_MONTH);
                            //所选年份不早于今年时，日历重置为当前日期
                            if (year >= nowYear) {
                                calendarView.setDate(nowYear + "-" + nowMonth + "-" + nowDay);
                                // `getAgeAndZodiac` returns age at index 0 and constellation at
                                // index 1. Both are shown and written into `account`, so the right
                                // action only needs to call `returnResult`.
                                String[] ageZodiac = JimuUtils.getAgeAndZodiac(nowYear, nowMonth, nowDay);
                                tvAge.setText(ageZodiac[0]);
                                tvConstellation.setText(ageZodiac[1]);
                                account.setAge(ageZodiac[0]);
                                account.setConstellation(ageZodiac[1]);
                                account.setBirthday(nowYear + "-" + nowMonth + "-" + nowDay);
                            } else {
                                String[] ageZodiac = JimuUtils.getAgeAndZodiac(year, month, dayOfMonth);
                                tvAge.setText(ageZodiac[0]);
                                tvConstellation.setText(ageZodiac[1]);
                                account.setAge(ageZodiac[0]);
                                account.setConstellation(ageZodiac[1]);
                                account.setBirthday(selectedDate);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Routes back through the back arrow's click handler whenever leaving has consequences. In tag
     * mode this saves the tags; with unsaved edits it shows the dialog. Otherwise the default back
     * behavior finishes without a result.
     */
    @Override public void onBackPressed() {
        if (inTagMode || changed) {
            findViewById(R.id.ivBack).callOnClick();
        } else {
            super.onBackPressed();
        }
    }
}
