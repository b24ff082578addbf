/*
 * Video variant of the extension button: it gives the thumbnail a default video background as a
 * placeholder, and it shows the play overlay only while a uri is set.
 */
package com.duowan.orz.danmaku;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.duowan.orz.R;
import com.facebook.drawee.drawable.ScalingUtils;

public class OrzSendCommentExtensionVideoButton extends OrzSendCommentExtensionButton {

	public OrzSendCommentExtensionVideoButton(Context context) {
		this(context, null);
	}

	public OrzSendCommentExtensionVideoButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OrzSendCommentExtensionVideoButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPlaceholder();
	}

	// default video background as placeholder
	private void initPlaceholder() {
		// The placeholder is applied only if the drawee already has a hierarchy; otherwise the
		// constructor leaves it unset.
		if(thumbView.hasHierarchy()) {
			thumbView.getHierarchy().setPlaceholderImage(R.mipmap.orz_video_default_bg, ScalingUtils.ScaleType.CENTER_INSIDE);
		}
	}

	@Override
	public void setImageUri(Uri uri) {
		// The base call runs first so thumbnail, close icon and add button are toggled before the
		// play button follows the same null check.
		super.setImageUri(uri);

		if (uri==null) {
			playBtn.setVisibility(GONE);
		}else {
			playBtn.setVisibility(VISIBLE);
		}
	}
}
