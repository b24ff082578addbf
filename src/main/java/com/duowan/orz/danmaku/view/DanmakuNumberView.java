/*
 * Compound view that shows a danmaku count next to an icon. setDanmakuNumber formats the number
 * with PlayerDisplayUtils. A non-empty result switches the icon to the existing-danmaku drawable
 * and shows the formatted text, while an empty result switches to the no-danmaku drawable and
 * hides the text.
 */
package com.duowan.orz.danmaku.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.orz.R;
import com.duowan.orz.danmaku.TypeFaceUtils;
import com.duowan.orz.video.PlayerDisplayUtils;

/**
 * 一个展示弹幕数量的View
 */
public class DanmakuNumberView extends RelativeLayout {
    private ImageView icon;
    private TextView countText;

    private int number;

    public DanmakuNumberView(Context context) {
        this(context, null);
    }

    public DanmakuNumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmakuNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflated without a parent, so the layout's own root parameters are dropped; the explicit
        // wrap-content parameters centre it in this view instead.
        View rootView = LayoutInflater.from(context).inflate(R.layout.danmaku_number_layout, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(rootView, params);

        // These lookups search the subtree just added, so they must come after addView.
        icon = (ImageView) findViewById(R.id.danmaku_number_icon_iv);
        countText = (TextView) findViewById(R.id.danmaku_number_tv);
        TypeFaceUtils.TYPEFACE.applyTo(countText);
    }

    public void setDanmakuNumber(int number) {
        this.number = number;

        // Whether the count text shows depends only on whether formatCount returns an empty
        // string, not on the number itself.
        String countStr = PlayerDisplayUtils.getInstance().formatCount(number);

        if (!TextUtils.isEmpty(countStr)) {
            icon.setImageResource(R.drawable.exist_danmaku_selector);
            countText.setVisibility(VISIBLE);
            countText.setText(countStr);
        } else {
            icon.setImageResource(R.drawable.none_danmaku_selector);
            countText.setVisibility(GONE);
        }
    }

}
