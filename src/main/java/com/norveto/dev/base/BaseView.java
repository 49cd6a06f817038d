package com.norveto.dev.base;

/**
 * View层 基类
 */
public interface BaseView {

    /**
     * Toast messages 调用
     */
    void showMessage(ToastMessage message);
}
