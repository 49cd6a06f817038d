package com.evvotec.jimu.ui.account.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvotec.jimu.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View vie0;

  private View vie1;

  private View vie2;

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tvCode, "field 'mTvCode' and method 'onClick'");
    target.mTvCode = Utils.castView(view, R.id.tvCode, "field 'mTvCode'", TextView.class);
    vie0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEdtPhoneNum = Utils.findRequiredViewAsType(source, R.id.edtPhoneNum, "field 'mEdtPhoneNum'", EditText.class);
    target.mEdtVCode = Utils.findRequiredViewAsType(source, R.id.edtVCode, "field 'mEdtVCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvGetCode, "field 'mTvGetCode' and method 'onClick'");
    target.mTvGetCode = Utils.castView(view, R.id.tvGetCode, "field 'mTvGetCode'", TextView.class);
    vie1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvAgain = Utils.findRequiredViewAsType(source, R.id.tvAgain, "field 'mTvAgain'", TextView.class);
    target.mTvIdentifyTime = Utils.findRequiredViewAsType(source, R.id.tvSendCodeTime, "field 'mTvIdentifyTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    vie2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCode = null;
    target.mEdtPhoneNum = null;
    target.mEdtVCode = null;
    target.mTvGetCode = null;
    target.mTvAgain = null;
    target.mTvIdentifyTime = null;

    vie0.setOnClickListener(null);
    vie0 = null;
    vie1.setOnClickListener(null);
    vie1 = null;
    vie2.setOnClickListener(null);
    vie2 = null;
  }
}
