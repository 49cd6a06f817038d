/*
 * Holds the view and context a presenter works with, both given at construction. Subclasses
 * implement release, which the base activity and fragments call from onDestroy when a presenter is
 * set.
 */
package com.norveto.dev.base;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Presenter层基类
 */
public abstract class BasePresenter<T extends BaseView> {
    protected T view;
    //注册上下文
    protected Context context;

    /**
     * P层的构造方法 调用该Presenter的View,和它那个的Context
     */
    public BasePresenter(@NonNull Context context, @NonNull T view) {
        this.context = context;
        this.view = view;
    }

    /**
     * 释放资源，在Activity和Fragment的onDestory生命周期方法中执行
     */
    public abstract void release();
}
