/*
 * Resolves each @BindView field of a UserInfoLayout by id inside the source view and assigns it,
 * and unbind sets them all back to null. ButterKnife.bind in UserInfoLayout.initView creates it,
 * with the layout itself as the source. unbind clears the target reference before touching the
 * fields, so a second call throws instead of running twice.
 */
package com.evvotec.jimu.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norveto.dev.views.taglayout.TagGroupLayout;
import com.evvotec.jimu.R;

public class UserInfoLayout_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings have been cleared.
   */
  private UserInfoLayout target;

  /**
   * The annotation asks for this to run on the UI thread. source is the tree that is searched,
   * which here is the inflated layout.
   */
  @UiThread
  public UserInfoLayout_ViewBinding(UserInfoLayout target, View source) {
    this.target = target;

    // There is one line per bound field, 27 in all. A field added to UserInfoLayout needs a line
    // here and one in unbind. Each lookup throws when its id is missing or the view is of another
    // type, and the quoted string names the field in that error.
    target.mTvSign = Utils.findRequiredViewAsType(source, R.id.tvSign, "field 'mTvSign'", TextView.class);
    target.mLlSign = Utils.findRequiredViewAsType(source, R.id.llSign, "field 'mLlSign'", LinearLayout.class);
    target.mTvLevel = Utils.findRequiredViewAsType(source, R.id.tvLevel, "field 'mTvLevel'", TextView.class);
    target.mLlLevel = Utils.findRequiredViewAsType(source, R.id.llLevel, "field 'mLlLevel'", LinearLayout.class);
    target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.tvNickname, "field 'mTvNickname'", TextView.class);
    target.mLlNickname = Utils.findRequiredViewAsType(source, R.id.llNickname, "field 'mLlNickname'", LinearLayout.class);
    target.mTvAge = Utils.findRequiredViewAsType(source, R.id.tvAge, "field 'mTvAge'", TextView.class);
    target.mLlAge = Utils.findRequiredViewAsType(source, R.id.llAge, "field 'mLlAge'", LinearLayout.class);
    target.mTvBirth = Utils.findRequiredViewAsType(source, R.id.tvBirth, "field 'mTvBirth'", TextView.class);
    target.mLlBirth = Utils.findRequiredViewAsType(source, R.id.llBirth, "field 'mLlBirth'", LinearLayout.class);
    target.mTvConstellation = Utils.findRequiredViewAsType(source, R.id.tvConstellation, "field 'mTvConstellation'", TextView.class);
    target.mLlConstellation = Utils.findRequiredViewAsType(source, R.id.llConstellation, "field 'mLlConstellation'", LinearLayout.class);
    target.mTvJob = Utils.findRequiredViewAsType(source, R.id.tvJob, "field 'mTvJob'", TextView.class);
    target.mLlJob = Utils.findRequiredViewAsType(source, R.id.llJob, "field 'mLlJob'", LinearLayout.class);
    target.mTvSchool = Utils.findRequiredViewAsType(source, R.id.tvSchool, "field 'mTvSchool'", TextView.class);
    target.mLlSchool = Utils.findRequiredViewAsType(source, R.id.llSchool, "field 'mLlSchool'", LinearLayout.class);
    target.mTvHometown = Utils.findRequiredViewAsType(source, R.id.tvHometown, "field 'mTvHometown'", TextView.class);
    target.mLlHometown = Utils.findRequiredViewAsType(source, R.id.llHometown, "field 'mLlHometown'", LinearLayout.class);
    target.mTvLove = Utils.findRequiredViewAsType(source, R.id.tvLove, "field 'mTvLove'", TextView.class);
    target.mLlLove = Utils.findRequiredViewAsType(source, R.id.llLove, "field 'mLlLove'", LinearLayout.class);
    target.mFlLove = Utils.findRequiredViewAsType(source, R.id.flLove, "field 'mFlLove'", TagGroupLayout.class);
    target.mTvHate = Utils.findRequiredViewAsType(source, R.id.tvHate, "field 'mTvHate'", TextView.class);
    target.mLlHate = Utils.findRequiredViewAsType(source, R.id.llHate, "field 'mLlHate'", LinearLayout.class);
    target.mFlHate = Utils.findRequiredViewAsType(source, R.id.flHate, "field 'mFlHate'", TagGroupLayout.class);
    target.mTvtag = Utils.findRequiredViewAsType(source, R.id.tvtag, "field 'mTvtag'", TextView.class);
    target.mFlTags = Utils.findRequiredViewAsType(source, R.id.flTags, "field 'mFlTags'", TagGroupLayout.class);
    target.mLlTag = Utils.findRequiredViewAsType(source, R.id.llTag, "field 'mLlTag'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated unbind fails at the check above.
    this.target = null;

    // After this, the layout's fields are null, and calling setData on it fails with a
    // NullPointerException.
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
    target.mFlLove = null;
    target.mTvHate = null;
    target.mLlHate = null;
    target.mFlHate = null;
    target.mTvtag = null;
    target.mFlTags = null;
    target.mLlTag = null;
  }
}
