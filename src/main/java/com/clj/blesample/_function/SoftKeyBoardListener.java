/*
 * Detects the soft keyboard by checking the window's visible height on every global layout pass of
 * the decor view. Each setListener call creates its own instance, which only stores the last
 * accepted height. The first pass records that height as the baseline. Later changes of more than
 * 200 px report show or hide with the height difference and become the new baseline.
 */
package com.clj.blesample._function;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的弹出与隐藏（根据窗口可见高度的变化，参数为键盘高度 px）
 */
public class SoftKeyBoardListener {
    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    private int rootViewVisibleHeight;

    public static void setListener(Activity activity, final OnSoftKeyBoardChangeListener l) {
        final View rootView = activity.getWindow().getDecorView();
        final SoftKeyBoardListener s = new SoftKeyBoardListener();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int h = r.height();
                // A stored height of zero means no baseline yet, so the first layout only records
                // it.
                if (s.rootViewVisibleHeight == 0) {
                    s.rootViewVisibleHeight = h;
                } else if (s.rootViewVisibleHeight - h > 200) {
                    l.keyBoardShow(s.rootViewVisibleHeight - h);
                    s.rootViewVisibleHeight = h;
                } else if (h - s.rootViewVisibleHeight > 200) {
                    l.keyBoardHide(h - s.rootViewVisibleHeight);
                    s.rootViewVisibleHeight = h;
                }
            }
        });
    }
}
