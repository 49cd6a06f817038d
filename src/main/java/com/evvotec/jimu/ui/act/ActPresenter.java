/*
 * Presenter for ActView screens, built on BasePresenter; release frees nothing.
 */
package com.evvotec.jimu.ui.act;

import android.content.Context;

import com.norveto.dev.base.BasePresenter;

public class ActPresenter extends BasePresenter<ActView> {
    public ActPresenter(Context context, ActView view) {
        super(context, view);
    }

    @Override
    public void release() {

    }
}
