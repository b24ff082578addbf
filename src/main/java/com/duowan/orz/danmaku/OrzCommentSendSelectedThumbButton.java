/*
 * A RelativeLayout that inflates a small layout with an image thumbnail and a count label, then
 * shows a picked image and its count through bindData.
 */
package com.duowan.orz.danmaku;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.orz.R;
import com.duowan.orz.image.DraweeImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

public class OrzCommentSendSelectedThumbButton extends RelativeLayout {
	private SimpleDraweeView thumbView;
	private TextView countView;

	public OrzCommentSendSelectedThumbButton(Context context) {
		this(context, null);
	}

	public OrzCommentSendSelectedThumbButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OrzCommentSendSelectedThumbButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.orz_comment_send_btn_groups_pics_selected_layout, this);
		thumbView = (SimpleDraweeView) findViewById(R.id.selected_img_thumb);
		countView = (TextView) findViewById(R.id.selected_count_tv);
		// The count label gets the shared typeface once, when the view is built, so later text
		// changes keep it.
		TypeFaceUtils.TYPEFACE.applyTo(countView);
	}

	/**
	 * A null uri skips loading, so any thumbnail loaded earlier stays. The count shows only above
	 * zero: 3 shows "3", while 0 or -1 hides the label.
	 */
	public void bindData(Uri uri, int count) {
		if(uri != null) {
			DraweeImageLoader.load(uri, thumbView);
		}

		if(count > 0) {
			countView.setVisibility(VISIBLE);
			countView.setText(String.valueOf(count));
		} else {
			countView.setVisibility(GONE);
		}
	}
}
