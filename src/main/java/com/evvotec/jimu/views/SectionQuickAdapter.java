/*
 * Abstract raw BaseQuickAdapter subclass that starts with a null data list.
 */
package com.evvotec.jimu.views;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class SectionQuickAdapter<T> extends BaseQuickAdapter {

    protected SectionQuickAdapter() {
        super(null);
    }

}
