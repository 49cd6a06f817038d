/*
 * Binds the activity's view fields: the constructor looks up seventeen views in source by id and
 * stores each in the target's matching field, and unbind clears the same fields and forgets the
 * target. unbind may run only once; a second call throws.
 */
package com.evvotec.jimu.ui.test;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norveto.dev.views.ShapedImageView;
import com.evvotec.jimu.R;

public class AnimTestActivity_ViewBinding implements Unbinder {
    /**
     * Also serves as the bound state: it is non-null from construction until unbind.
     */
    private AnimTestActivity target;

    @UiThread
    public AnimTestActivity_ViewBinding(AnimTestActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException when the id is absent from source or
        // the view is not of the given class; the quoted field name goes into that message.
        target.ivCover = Utils.findRequiredViewAsType(source, R.id.ivCover, "field 'ivCover'", ShapedImageView.class);
        target.tvImageCount = Utils.findRequiredViewAsType(source, R.id.tvImageCount, "field 'tvImageCount'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvAge = Utils.findRequiredViewAsType(source, R.id.tvAge, "field 'tvAge'", TextView.class);
        target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tvDistance, "field 'tvDistance'", TextView.class);
        target.tvArea = Utils.findRequiredViewAsType(source, R.id.tvArea, "field 'tvArea'", TextView.class);
        // These three are plain View fields, so only the view's presence is checked, not its type.
        target.vOutside = Utils.findRequiredView(source, R.id.vOutside, "field 'vOutside'");
        target.vMiddle = Utils.findRequiredView(source, R.id.vMiddle, "field 'vMiddle'");
        target.vInside = Utils.findRequiredView(source, R.id.vInside, "field 'vInside'");
        target.ivHobbies = Utils.findRequiredViewAsType(source, R.id.ivHobbies, "field 'ivHobbies'", ShapedImageView.class);
        target.ivBgDrawable = Utils.findRequiredViewAsType(source, R.id.ivBgDrawable, "field 'ivBgDrawable'", ImageView.class);
        target.tvHobbies = Utils.findRequiredViewAsType(source, R.id.tvHobbies, "field 'tvHobbies'", TextView.class);
        target.rlHobbies = Utils.findRequiredViewAsType(source, R.id.rlHobbies, "field 'rlHobbies'", RelativeLayout.class);
        target.mCardBottomLayout = Utils.findRequiredViewAsType(source, R.id.cardBottomLayout, "field 'mCardBottomLayout'", RelativeLayout.class);
        target.mCardTopLayout = Utils.findRequiredViewAsType(source, R.id.cardTopLayout, "field 'mCardTopLayout'", FrameLayout.class);
        target.mCardBottomMiddleLayout = Utils.findRequiredViewAsType(source, R.id.cardBottomMiddleLayout, "field 'mCardBottomMiddleLayout'", RelativeLayout.class);
        target.mCardItemLayout = Utils.findRequiredViewAsType(source, R.id.cardItemLayout, "field 'mCardItemLayout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AnimTestActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is nulled before the fields are cleared, so any later call fails the check above.
        this.target = null;

        // Dropping every reference lets the views be released while the activity object lives on.
        target.ivCover = null;
        target.tvImageCount = null;
        target.tvName = null;
        target.tvAge = null;
        target.tvDistance = null;
        target.tvArea = null;
        target.vOutside = null;
        target.vMiddle = null;
        target.vInside = null;
        target.ivHobbies = null;
        target.ivBgDrawable = null;
        target.tvHobbies = null;
        target.rlHobbies = null;
        target.mCardBottomLayout = null;
        target.mCardTopLayout = null;
        target.mCardBottomMiddleLayout = null;
        target.mCardItemLayout = null;
    }
}
