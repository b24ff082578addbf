/*
 * Image button that toggles the danmaku setting stored in AppPrefs. Its icon is read from AppPrefs
 * once, at construction. A click flips the stored value and passes the new value to the
 * OnToggleListener but does not change the image, which follows the setting only when updateIcon
 * is called.
 */
package com.duowan.orz.danmaku.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.duowan.orz.R;
import com.duowan.orz.utils.AppPrefs;
import com.funbox.lang.utils.BoxLog;

/**
 * 弹幕开关按钮
 */
public class DanmakuOnOffView extends AppCompatImageView implements View.OnClickListener {

    public static interface OnToggleListener {
        public void onToggled(boolean danmakuOn);
    }

    private OnToggleListener callback;

    public DanmakuOnOffView(Context context) {
        this(context, null);
    }

    public DanmakuOnOffView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmakuOnOffView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initState();
    }

    private void initState() {
        if (AppPrefs.isDanmakuOn()) {
            setImageResource(R.drawable.danmaku_on_selector);
        } else {
            setImageResource(R.drawable.danmaku_off_selector);
        }

        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Reads the stored value on each click rather than caching it, so a change made elsewhere
        // through AppPrefs is respected. If the setting is on, a click stores off and reports
        // false.
        boolean danmakuOn = AppPrefs.isDanmakuOn();
        AppPrefs.setDanmakuOn(!danmakuOn);

        if (callback != null) {
            callback.onToggled(!danmakuOn);
        }
    }

    /**
     * 根据弹幕开启与否更新按钮图标
     */
    public void updateIcon(boolean danmakuOn) {
        BoxLog.a("danmukaiguan", this + "|" + danmakuOn);
        if (danmakuOn) {
            setImageResource(R.drawable.danmaku_on_selector);
        } else {
            setImageResource(R.drawable.danmaku_off_selector);
        }
    }

    public void setCallback(OnToggleListener callback) {
        this.callback = callback;
    }

    public OnToggleListener getCallback() {
        return callback;
    }

}
