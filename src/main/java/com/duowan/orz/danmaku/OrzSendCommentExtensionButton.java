/*
 * Compound view with two states: an add button, or a selected thumbnail with a close icon.
 * setImageUri stores the uri and switches between the states. Clicks on the three children go
 * through onClick to an optional ExtensionButtonListener. The close icon clears the image before
 * telling the listener which uri was removed. Subclasses reuse the protected views and can
 * override loadImage and setImageUri.
 */
package com.duowan.orz.danmaku;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.orz.R;
import com.duowan.orz.utils.FrescoLoader;
import com.facebook.drawee.view.SimpleDraweeView;

public class OrzSendCommentExtensionButton extends RelativeLayout implements  View.OnClickListener {
	protected View addBtnLayout;
	protected ImageView addBtnImage;
	protected TextView addBtnText;
	protected SimpleDraweeView thumbView;
	protected View playBtn;
	private ImageView closeImage;

	/**
	 * May stay null; every call through it is guarded, so clicks then only change local state.
	 */
	private ExtensionButtonListener clickListener;
	private Uri imageUri;

	public OrzSendCommentExtensionButton(Context context) {
		this(context, null);
	}

	public OrzSendCommentExtensionButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OrzSendCommentExtensionButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	/**
	 * The ids given a listener here must match the cases in onClick; a child with no listener
	 * never reaches it.
	 */
	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.orz_comment_extension_button_layout, this);
		addBtnLayout = findViewById(R.id.add_btn_layout);
		addBtnImage = (ImageView) findViewById(R.id.add_btn_img);
		addBtnText = (TextView) findViewById(R.id.add_btn_tv);
		thumbView = (SimpleDraweeView) findViewById(R.id.selected_img);
		playBtn = findViewById(R.id.play_btn);
		closeImage = (ImageView) findViewById(R.id.close_img);

		addBtnLayout.setOnClickListener(this);
		thumbView.setOnClickListener(this);
		closeImage.setOnClickListener(this);
	}

	public void setOnExtensionButtonClickListener(ExtensionButtonListener listener) {
		clickListener = listener;
	}

	/**
	 * Null or empty text hides the label rather than showing a blank one; the icon is always
	 * replaced.
	 */
	public void setAddButton(@DrawableRes int resId, String text) {
		addBtnImage.setImageResource(resId);
		if(!TextUtils.isEmpty(text)){
			addBtnText.setText(text);
			addBtnText.setVisibility(VISIBLE);
		}else{
			addBtnText.setVisibility(GONE);
		}
	}

	/**
	 * A non-null uri hides the add button and shows the thumbnail and close icon. Null restores
	 * the add button and loads nothing.
	 */
	public void setImageUri(Uri uri) {
		imageUri = uri;
		if(uri != null) {
			thumbView.setVisibility(VISIBLE);
			closeImage.setVisibility(VISIBLE);
			addBtnLayout.setVisibility(GONE);
			loadImage(uri);
		} else {
			thumbView.setVisibility(GONE);
			closeImage.setVisibility(GONE);
			addBtnLayout.setVisibility(VISIBLE);
		}
	}

	public Uri getImageUri() {
		return imageUri;
	}

	protected void loadImage(Uri uri){
		FrescoLoader.getInstance().displayRoundedImage(thumbView, uri);
	}

	/**
	 * The uri is read before setImageUri(null) resets the field; otherwise onImageRemoved would
	 * always receive null.
	 */
	private void clearImage() {
		Uri uri = getImageUri();
		setImageUri(null);
		if(clickListener != null) {
			clickListener.onImageRemoved(uri);
		}
	}

	@Override
	public void onClick(View view) {
		// Without a listener, add and thumbnail taps do nothing, but a close tap still clears the
		// image.
		switch (view.getId()) {
			case R.id.add_btn_layout:
				if (clickListener != null) {
					clickListener.onAddClicked();
				}
				break;
			case R.id.selected_img:
				if (clickListener != null) {
					clickListener.onImageClicked(getImageUri());
				}
				break;
			case R.id.close_img:
				clearImage();
				break;
		}
	}

	/**
	 * Callbacks run on the click path. onImageClicked gets the stored uri, and onImageRemoved gets
	 * the uri that was cleared.
	 */
	public interface ExtensionButtonListener {
		void onAddClicked();
		void onImageClicked(Uri uri);
		void onImageRemoved(Uri uri);
	}
}
