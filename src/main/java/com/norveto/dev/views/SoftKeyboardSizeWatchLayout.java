/*
 * Registers a global-layout listener at construction. After each layout pass it compares the
 * window's visible bottom with the root view's height and keeps the last keyboard height.
 * Listeners therefore hear of a new height, or of a close, only once per change. They are only
 * ever added, and are called in the order they were added.
 */
package com.norveto.dev.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout that watches the window's visible frame and tells its listeners when the soft keyboard
 * opens (with its height in px) and when it closes.
 */
public class SoftKeyboardSizeWatchLayout extends RelativeLayout {

    public interface OnResizeListener {
        void onSoftPop(int height);

        void onSoftClose();
    }

    private final List<OnResizeListener> listeners = new ArrayList<>();
    /**
     * The last keyboard height reported, 0 while the keyboard is closed.
     */
    private int keyboardHeight = 0;

    public SoftKeyboardSizeWatchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                getWindowVisibleDisplayFrame(visible);
                int rootHeight = getRootView().getHeight();
                // The part of the root view hidden below the visible frame: a 2000 px root with
                // visible bottom 1200 gives 800, which beats the 500 px threshold and is reported
                // as a keyboard.
                int height = rootHeight - visible.bottom;
                // Anything up to a quarter of the window (navigation bar, small resizes) is not
                // taken for a keyboard.
                if (height > rootHeight / 4) {
                    if (height != keyboardHeight) {
                        keyboardHeight = height;
                        for (OnResizeListener l : listeners) {
                            l.onSoftPop(height);
                        }
                    }
                } else if (keyboardHeight != 0) {
                    // Reached only after a keyboard was reported, so a close is not reported
                    // twice.
                    keyboardHeight = 0;
                    for (OnResizeListener l : listeners) {
                        l.onSoftClose();
                    }
                }
            }
        });
    }

    public void addOnResizeListener(OnResizeListener listener) {
        listeners.add(listener);
    }
}
