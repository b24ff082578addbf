/*
 * Comment row content that shows either a video cover or up to three square image thumbnails. The
 * view's tag carries the data that clicks need: a VCurtainParam when the video frame is clicked,
 * and a VideoItem2.CommentItem when an image is clicked. The caller must therefore set the tag
 * that matches the mode it chose. A video click hands the tag to a PlayContinueDialog, whose
 * onPlay forwards to the CurtainController set through setVideoCurtainControl; an image click
 * opens the image viewer at that slot.
 */
package com.duowan.orz.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.duowan.orz.R;
import com.duowan.orz.image.ImageItem;
import com.duowan.orz.utils.AppNavigator;
import com.duowan.orz.utils.FrescoLoader;
import com.duowan.orz.utils.MediaUrlUtil;
import com.duowan.orz.video.CurtainController;
import com.duowan.orz.video.PlayContinueDialog;
import com.duowan.orz.video.VideoItem2;
import com.duowan.orz.video.curtain.VCurtainParam;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class VideoItemCommentLayout extends FrameLayout implements View.OnClickListener{
	private Context context;
	private FrameLayout videoFrame;
	private SimpleDraweeView coverView;
	private LinearLayout imageLayout;
	private SimpleDraweeView firstImageView;
	private SimpleDraweeView secondImageView;
	private SimpleDraweeView thirdImageView;
	
	private PlayContinueDialog curtainView;
	private CurtainController curtainControl;
	private int imageSize = 0;

	public VideoItemCommentLayout(Context context) {
		this(context, null);
	}

	public VideoItemCommentLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoItemCommentLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context){
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View rootView = inflater.inflate(R.layout.video_item_comment_layout,
				this);
		videoFrame = (FrameLayout)rootView.findViewById(R.id.video_item_comment_video_fl);
		coverView = (SimpleDraweeView) rootView.findViewById(R.id.video_item_comment_video_cover_sdv);
		
		imageLayout = (LinearLayout)rootView.findViewById(R.id.video_item_comment_image_ll);
		firstImageView =  (SimpleDraweeView) rootView.findViewById(R.id.video_item_comment_image_sdv);
		secondImageView =  (SimpleDraweeView) rootView.findViewById(R.id.video_item_comment_image_sdv1);
		thirdImageView =  (SimpleDraweeView) rootView.findViewById(R.id.video_item_comment_image_sdv2);
		
		// One PlayContinueDialog is made per layout, and its onPlay needs curtainControl to be set
		// before any video plays.
		curtainView = new PlayContinueDialog(context);
		curtainView.setListener(new PlayContinueDialog.PlayDialogListener(){

			@Override
			public void onStop() {
				
			}

			@Override
			public void onPlay(VCurtainParam curtainParam) {
				curtainControl.bindParam(curtainParam);
			}
			
		});
		videoFrame.setOnClickListener(this);
		firstImageView.setOnClickListener(this);
		secondImageView.setOnClickListener(this);
		thirdImageView.setOnClickListener(this);
	}
	
	public void setVideoCurtainControl(CurtainController c){
		curtainControl=c;
	}
	
	public void setCommentImages(List<String> list) {
		// Image mode always hides the video frame; a null or empty list also hides the image row.
		videoFrame.setVisibility(GONE);
		if (!(list==null || list.isEmpty())) {
			// The thumbnail side is computed once and reused: the screen width minus 74 dp, split
			// three ways, so 1080 px at density 3 gives (1080 - 222) / 3 = 286 px.
			if(imageSize==0){
				DisplayMetrics dm = context.getResources().getDisplayMetrics();
				float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 74, dm); 
				imageSize = (int)((dm.widthPixels - padding)/3f);
			}
			imageLayout.setVisibility(VISIBLE);
			// All three slots are hidden first, so a reused row does not keep images from an
			// earlier list; only entries with a URL are shown again.
			firstImageView.setVisibility(GONE);
			secondImageView.setVisibility(GONE);
			thirdImageView.setVisibility(GONE);
			// Entries past index 2 are ignored, and an empty URL leaves its slot hidden.
			for (int i = 0; i < list.size(); i++) {
				String imageUrl = list.get(i);
				switch (i) {
				case 0:
					if (!TextUtils.isEmpty(imageUrl)) {
						firstImageView.setVisibility(VISIBLE);
						FrescoLoader.getInstance().displayThumbnail(firstImageView,
								imageUrl, Color.parseColor("#f3f7ff"), FrescoLoader.SizeType.Size_300);
						// Each shown slot is forced to an imageSize square.
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) firstImageView.getLayoutParams();
						layoutParams.width = imageSize;
						layoutParams.height = imageSize;
						firstImageView.setLayoutParams(layoutParams);
					}else{
						firstImageView.setVisibility(GONE);
					}
					break;
				case 1:
					if (!TextUtils.isEmpty(imageUrl)) {
						secondImageView.setVisibility(VISIBLE);
						FrescoLoader.getInstance().displayThumbnail(secondImageView,
								imageUrl, Color.parseColor("#f3f7ff"), FrescoLoader.SizeType.Size_300);
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) secondImageView.getLayoutParams();
						layoutParams.width = imageSize;
						layoutParams.height = imageSize;
						secondImageView.setLayoutParams(layoutParams);
					}else{
						secondImageView.setVisibility(GONE);
					}
					break;
				case 2:
					if (!TextUtils.isEmpty(imageUrl)) {
						thirdImageView.setVisibility(VISIBLE);
						FrescoLoader.getInstance().displayThumbnail(thirdImageView,
								imageUrl, Color.parseColor("#f3f7ff"), FrescoLoader.SizeType.Size_300);
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) thirdImageView.getLayoutParams();
						layoutParams.width = imageSize;
						layoutParams.height = imageSize;
						thirdImageView.setLayoutParams(layoutParams);
					}else{
						thirdImageView.setVisibility(GONE);
					}
					break;
				default:
					break;
				}

			}
		}else{
			imageLayout.setVisibility(GONE);
		}
	}
	
	public void setCommentVideoCover(String cover) {
		imageLayout.setVisibility(GONE);
		// Video mode hides the image row, and the cover loads straight from the given URI string.
		videoFrame.setVisibility(VISIBLE);
		coverView.setImageURI(cover);
	}

	@Override
	public void onClick(View v) {
		if (v == videoFrame) {
			// The tag must hold a VCurtainParam in video mode, or this cast throws.
			VCurtainParam param = (VCurtainParam) getTag();
			curtainView.setParam(param);
			curtainView.checkNetwork();
		}else if(v == firstImageView){
			// Slot numbers match list positions, so slot 0 opens the viewer on the first image.
			showImageBrowser(0);
		}else if(v == secondImageView){
			showImageBrowser(1);
		}else if(v == thirdImageView){
			showImageBrowser(2);
		}
	}
	
	private void showImageBrowser(int index){
		// In image mode the tag must be a CommentItem; every URL from getImages goes to the
		// viewer, including any past the third.
		VideoItem2.CommentItem commentItem = (VideoItem2.CommentItem) getTag();
		ArrayList<ImageItem> list = new ArrayList<ImageItem>();
		for (String url : commentItem.getImages()) {
			Uri thumb = null;
			// A thumbnail URI is only built for non-GIF URLs on a resizable host; otherwise it
			// stays null and only the full URL is passed.
			if(!MediaUrlUtil.isGif(url)){
				if(MediaUrlUtil.isResizableHost(url)){
					thumb = Uri.parse(MediaUrlUtil.toSize300Url(url));
				}
			}
			list.add(new ImageItem(thumb, Uri.parse(url)));
		}
		AppNavigator.openImageViewer(context, list, index, true);
	}
}
