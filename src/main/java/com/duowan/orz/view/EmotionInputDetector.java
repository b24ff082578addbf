/*
 * Swaps a soft keyboard and an in-layout panel in the same screen space under one EditText. Setup
 * is a chain of calls after create. editText and panelView must be bound before prepareWindow,
 * showKeyboard or hideKeyboard, since those use both views. contentView must sit in a LinearLayout
 * before the keyboard is swapped for the panel. Keyboard visibility is measured from the window's
 * visible frame, and the keyboard and none-visible callbacks are posted 200 ms later and check
 * visibility again at that point.
 */
package com.duowan.orz.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

public class EmotionInputDetector {
    private Activity activity;

    private InputMethodManager inputMethodManager;
    private SharedPreferences preferences;

    private View panelView;
    private EditText editText;
    private View contentView;
    private Callback2 listener;

    private EmotionInputDetector() {
    }

    public static EmotionInputDetector create(Activity activity) {
        EmotionInputDetector emotionInputDetector = new EmotionInputDetector();

        emotionInputDetector.activity = activity;
        emotionInputDetector.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The last positive keyboard height measured is saved here under soft_input_height.
        emotionInputDetector.preferences = activity.getSharedPreferences("com.duowan.orz.view.emotioninputdetector", Context.MODE_PRIVATE);

        return emotionInputDetector;
    }


    public EmotionInputDetector setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public EmotionInputDetector bindEditText(EditText editText) {
        this.editText = editText;
        this.editText.requestFocus();
        this.editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Tapping the field while the panel is open swaps back to the keyboard;
                    // returning false lets the EditText still handle the touch, such as placing
                    // the cursor.
                    if (panelView.isShown()) {
                        hidePanel(true);
                    } else {
                        showKeyboard();
                    }
                }
                return false;
            }
        });
        return this;
    }

    public EmotionInputDetector bindClickView(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickView(v);
            }
        });
        return this;
    }


    public EmotionInputDetector bindPanelView(View panelView) {
        this.panelView = panelView;
        return this;
    }

    public EmotionInputDetector prepareWindow() {
        // Adjust-resize shrinks the window when the keyboard opens so the layout makes room, and
        // the keyboard starts hidden.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        hideKeyboard();
        return this;
    }


    public EmotionInputDetector setListener(Callback2 listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Returns true when back closed the panel (without reopening the keyboard) or the keyboard,
     * and false when neither was open, so the caller can handle back itself.
     */
    public boolean handleBackPress() {
        boolean flag = true;
        if (isPanelShown()) {
            hidePanel(false);
        } else if (isKeyboardShown()) {
            hideKeyboard();
        } else {
            flag = false;
        }
        return flag;
    }

    public boolean isPanelShown() {
        return panelView == null || panelView.isShown();
    }

    private void onClickView(View v) {
        // A listener that returns true from onInterceptClick takes over the click entirely.
        if (listener == null || !listener.onInterceptClick(v)) {
            if (panelView.isShown()) {
                hidePanel(true);
            } else {
                toggleKeyboard(v);
            }
        }
    }

    /**
     * Both branches end with the panel showing: coming from the keyboard it reports
     * onPanelToggle(v, true), otherwise it reports onPanelOpened(v).
     */
    public void toggleKeyboard(View v) {
        if (isKeyboardShown()) {
            // The content is pinned at its current pixel height with weight 0 while the keyboard
            // goes and the panel comes, and it gets weight 1 back 200 ms later.
            lockContentHeight();
            showPanel();
            restoreContentWeight();
            if (listener != null) {
                listener.onPanelToggle(v, true);
            }
        } else {
            showPanel();
            if (listener != null) {
                listener.onPanelOpened(v);
            }
        }
    }

    private void showPanel() {
        hideKeyboard();
        panelView.setVisibility(View.VISIBLE);
    }

    public void hidePanel(boolean showKeyboard) {
        if (panelView.isShown()) {
            panelView.setVisibility(View.GONE);
            if (showKeyboard) {
                showKeyboard();
            }
            if (listener != null) {
                // onPanelToggle fires at once; onNoneVisible follows 200 ms later, and only if the
                // keyboard did not come up in the meantime.
                listener.onPanelToggle(null, false);
                final int waitVisible = 200;
                panelView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isKeyboardShown()) {
                            listener.onNoneVisible();
                        }
                    }
                }, waitVisible);
            }
        } else if (showKeyboard) {
            showKeyboard();
        }
    }

    private void lockContentHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        params.height = contentView.getHeight();
        params.weight = 0.0F;
    }

    private void restoreContentWeight() {
        final int delayMillis = 200;
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
                params.weight = 1.0F;
            }
        }, delayMillis);
    }

    public void showKeyboard() {
        editText.requestFocus();
        // showSoftInput is posted so it runs after the focus request, through the view's message
        // queue.
        editText.post(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(editText, 0);
            }
        });

        final int delayMillis = 200;
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onKeyboardVisibilityChanged(true);
                }
            }
        }, delayMillis);
    }

    public void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);

        final int delayMillis = 200;
        // After 200 ms the listener gets onNoneVisible if the panel is not shown, and
        // onKeyboardVisibilityChanged(false) otherwise.
        panelView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isPanelShown()) {
                    if (listener != null) {
                        listener.onNoneVisible();
                    }
                } else {
                    if (listener != null) {
                        listener.onKeyboardVisibilityChanged(false);
                    }
                }
            }
        }, delayMillis);
    }

    public boolean isKeyboardShown() {
        // Only a positive height counts as shown.
        return (computeSoftInputHeight() > 0);
    }

    private int computeSoftInputHeight() {
        Rect r = new Rect();

        activity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(r);
        // Keyboard height is the root view height minus the bottom of the visible frame, less the
        // navigation bar on API 20 and up: root 1920, visible bottom 1100 and a bar of 126 give
        // 694; with no keyboard, a bottom of 1794 gives 126 - 126 = 0.
        int softInputHeight = activity.getWindow().getDecorView().getRootView()
                .getHeight() - r.bottom;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            softInputHeight = softInputHeight - getNavigationBarHeight();
        }

        // A negative result is only logged, not clamped, and is returned as is.
        if (softInputHeight < 0) {
            Log.w("EmotionInputDetector", "Warning: value of softInputHeight is below zero!");
        }

        if (softInputHeight > 0) {
            preferences.edit().putInt("soft_input_height", softInputHeight).apply();
        }
        return softInputHeight;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getNavigationBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }

    public interface Callback2 {


        /**
         * showNotPanel is true when the keyboard was swapped for the panel, and false, with a null
         * view, when the panel was hidden.
         */
        void onPanelToggle(View v, boolean showNotPanel);

        void onKeyboardVisibilityChanged(boolean flag);

        void onNoneVisible();

        void onPanelOpened(View v);

        boolean onInterceptClick(View v);
    }

}
