/*
 * Binds the edit-profile screen's views from the `source` layout into the activity's fields and
 * sends every click on the title bar's right action, the back arrow and each editable profile row
 * to the activity's single `onClick`. The constructor looks up each view by id and assigns it to
 * the target. For each clickable view it also keeps a private copy of the reference and attaches a
 * debouncing listener. `unbind` reverses this in two passes: it nulls the target's fields, then
 * detaches and drops the kept click views. It works once per binding; a second call throws.
 */
package com.evvotec.jimu.ui.user.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norveto.dev.views.taglayout.TagGroupLayout;
import com.evvotec.jimu.R;
import com.evvotec.jimu.views.DraggableSquareView;

public class EditActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until `unbind`; its being null is what marks the bindings as already
   * cleared.
   */
  private EditActivity target;

  /**
   * Each of these fields holds the same view as the matching `mRl…`, `mLl…` or `mIvBack` field of
   * the target. They are kept here so `unbind` can still remove the listeners after it has nulled
   * the target's fields.
   */
  private View rlRightActionView;

  private View llSignView;

  private View llLevelView;

  private View llNicknameView;

  private View llAgeView;

  private View llBirthView;

  private View llConstellationView;

  private View llJobView;

  private View llSchoolView;

  private View llHometownView;

  private View llLoveView;

  private View llHateView;

  private View llTagView;

  private View ivBackView;

  /**
   * Each `findRequired…` call throws if the id is missing from `source` or the view has the wrong
   * type. The quoted description names the field, or the field and method, in that error. So a
   * layout change that drops or retypes any of these ids fails here, at bind time, not later in
   * `onClick`.
   */
  @UiThread
  public EditActivity_ViewBinding(final EditActivity target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    // One local `view` is reused for each clickable row. A row is looked up once, then cast for
    // the field, stored for `unbind`, and given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.rlRightAction, "field 'mRlRightAction' and method 'onClick'");
    target.mRlRightAction = Utils.castView(view, R.id.rlRightAction, "field 'mRlRightAction'", RelativeLayout.class);
    rlRightActionView = view;
    // Every listener forwards the clicked view itself. The activity's `onClick` must tell the rows
    // apart by `v.getId()`. The debouncing base class drops rapid repeat clicks before they reach
    // `doClick`.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvRightAction = Utils.findRequiredViewAsType(source, R.id.tvRightAction, "field 'mTvRightAction'", TextView.class);
    // The photo grid is only bound as a field. It gets no click listener here, so any interaction
    // it has is handled by the view itself.
    target.mDraggableSquareView = Utils.findRequiredViewAsType(source, R.id.dragSquare, "field 'mDraggableSquareView'", DraggableSquareView.class);
    target.mTvSign = Utils.findRequiredViewAsType(source, R.id.tvSign, "field 'mTvSign'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llSign, "field 'mLlSign' and method 'onClick'");
    target.mLlSign = Utils.castView(view, R.id.llSign, "field 'mLlSign'", LinearLayout.class);
    llSignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvLevel = Utils.findRequiredViewAsType(source, R.id.tvLevel, "field 'mTvLevel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llLevel, "field 'mLlLevel' and method 'onClick'");
    target.mLlLevel = Utils.castView(view, R.id.llLevel, "field 'mLlLevel'", LinearLayout.class);
    llLevelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.tvNickname, "field 'mTvNickname'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llNickname, "field 'mLlNickname' and method 'onClick'");
    target.mLlNickname = Utils.castView(view, R.id.llNickname, "field 'mLlNickname'", LinearLayout.class);
    llNicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvAge = Utils.findRequiredViewAsType(source, R.id.tvAge, "field 'mTvAge'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llAge, "field 'mLlAge' and method 'onClick'");
    target.mLlAge = Utils.castView(view, R.id.llAge, "field 'mLlAge'", LinearLayout.class);
    llAgeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvBirth = Utils.findRequiredViewAsType(source, R.id.tvBirth, "field 'mTvBirth'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llBirth, "field 'mLlBirth' and method 'onClick'");
    target.mLlBirth = Utils.castView(view, R.id.llBirth, "field 'mLlBirth'", LinearLayout.class);
    llBirthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvConstellation = Utils.findRequiredViewAsType(source, R.id.tvConstellation, "field 'mTvConstellation'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llConstellation, "field 'mLlConstellation' and method 'onClick'");
    target.mLlConstellation = Utils.castView(view, R.id.llConstellation, "field 'mLlConstellation'", LinearLayout.class);
    llConstellationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvJob = Utils.findRequiredViewAsType(source, R.id.tvJob, "field 'mTvJob'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llJob, "field 'mLlJob' and method 'onClick'");
    target.mLlJob = Utils.castView(view, R.id.llJob, "field 'mLlJob'", LinearLayout.class);
    llJobView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvSchool = Utils.findRequiredViewAsType(source, R.id.tvSchool, "field 'mTvSchool'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llSchool, "field 'mLlSchool' and method 'onClick'");
    target.mLlSchool = Utils.castView(view, R.id.llSchool, "field 'mLlSchool'", LinearLayout.class);
    llSchoolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvHometown = Utils.findRequiredViewAsType(source, R.id.tvHometown, "field 'mTvHometown'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llHometown, "field 'mLlHometown' and method 'onClick'");
    target.mLlHometown = Utils.castView(view, R.id.llHometown, "field 'mLlHometown'", LinearLayout.class);
    llHometownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvLove = Utils.findRequiredViewAsType(source, R.id.tvLove, "field 'mTvLove'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llLove, "field 'mLlLove' and method 'onClick'");
    target.mLlLove = Utils.castView(view, R.id.llLove, "field 'mLlLove'", LinearLayout.class);
    llLoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvHate = Utils.findRequiredViewAsType(source, R.id.tvHate, "field 'mTvHate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llHate, "field 'mLlHate' and method 'onClick'");
    target.mLlHate = Utils.castView(view, R.id.llHate, "field 'mLlHate'", LinearLayout.class);
    llHateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The four fields from here to the tag groups are plain fields. Only the `llTag` row below
    // forwards clicks, so taps on the tag chips themselves never reach `onClick` through this
    // binding.
    target.mTvTag = Utils.findRequiredViewAsType(source, R.id.tvTag, "field 'mTvTag'", TextView.class);
    target.mFlLove = Utils.findRequiredViewAsType(source, R.id.flLove, "field 'mFlLove'", TagGroupLayout.class);
    target.mFlHate = Utils.findRequiredViewAsType(source, R.id.flHate, "field 'mFlHate'", TagGroupLayout.class);
    target.mFlTags = Utils.findRequiredViewAsType(source, R.id.flTags, "field 'mFlTags'", TagGroupLayout.class);
    view = Utils.findRequiredView(source, R.id.llTag, "field 'mLlTag' and method 'onClick'");
    target.mLlTag = Utils.castView(view, R.id.llTag, "field 'mLlTag'", LinearLayout.class);
    llTagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The back arrow is bound both as a field and as a click source, like the rows. This lets the
    // activity read `mIvBack` and also receive its clicks.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'mIvBack' and method 'onClick'");
    target.mIvBack = Utils.castView(view, R.id.ivBack, "field 'mIvBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // `this.target` is cleared before any view is touched. If one of the steps below fails, a
    // retry still reports the bindings as cleared rather than half-running again.
    this.target = null;

    // Nulling these releases the activity's references to its views. Any activity code that runs
    // after `unbind` must not rely on these fields.
    target.mTvTitle = null;
    target.mRlRightAction = null;
    target.mTvRightAction = null;
    target.mDraggableSquareView = null;
    target.mTvSign = null;
    target.mLlSign = null;
    target.mTvLevel = null;
    target.mLlLevel = null;
    target.mTvNickname = null;
    target.mLlNickname = null;
    target.mTvAge = null;
    target.mLlAge = null;
    target.mTvBirth = null;
    target.mLlBirth = null;
    target.mTvConstellation = null;
    target.mLlConstellation = null;
    target.mTvJob = null;
    target.mLlJob = null;
    target.mTvSchool = null;
    target.mLlSchool = null;
    target.mTvHometown = null;
    target.mLlHometown = null;
    target.mTvLove = null;
    target.mLlLove = null;
    target.mTvHate = null;
    target.mLlHate = null;
    target.mTvTag = null;
    target.mFlLove = null;
    target.mFlHate = null;
    target.mFlTags = null;
    target.mLlTag = null;
    target.mIvBack = null;

    // The anonymous listeners capture the final `target` parameter. Removing them stops the views
    // from keeping the activity reachable, and stops stray clicks from reaching `onClick` after
    // teardown.
    rlRightActionView.setOnClickListener(null);
    rlRightActionView = null;
    llSignView.setOnClickListener(null);
    llSignView = null;
    llLevelView.setOnClickListener(null);
    llLevelView = null;
    llNicknameView.setOnClickListener(null);
    llNicknameView = null;
    llAgeView.setOnClickListener(null);
    llAgeView = null;
    llBirthView.setOnClickListener(null);
    llBirthView = null;
    llConstellationView.setOnClickListener(null);
    llConstellationView = null;
    llJobView.setOnClickListener(null);
    llJobView = null;
    llSchoolView.setOnClickListener(null);
    llSchoolView = null;
    llHometownView.setOnClickListener(null);
    llHometownView = null;
    llLoveView.setOnClickListener(null);
    llLoveView = null;
    llHateView.setOnClickListener(null);
    llHateView = null;
    llTagView.setOnClickListener(null);
    llTagView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
