/*
 * Loads images into SimpleDraweeView through Fresco from one eagerly created instance. The display
 * methods funnel into displayImageFull for plain images and displayRounded for rounded ones. Each
 * builds an ImageRequest, reuses the view's current controller and can add a progress drawable.
 * displayThumbnailFull rewrites URLs with MediaUrlUtil before handing them to displayRounded, and
 * pauseLoading and resumeLoading toggle the global image pipeline.
 */
package com.duowan.orz.utils;

import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;

import com.duowan.common.utils.DensityUtil;
import com.duowan.orz.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.funbox.lang.AppContext;

public class FrescoLoader {
	private static final String TAG = FrescoLoader.class.getSimpleName();
	public enum SizeType {
		Size_00, Size_300, Size_120, Size_64
	}

	private static FrescoLoader instance = new FrescoLoader();

	private FrescoLoader() {
	}

	public static FrescoLoader getInstance() {
		return instance;
	}

	public void displayImage(SimpleDraweeView simpleDraweeView, Uri uri) {
		displayImageWithConfig(simpleDraweeView, uri, null);
	}

	public void displayImageWithConfig(SimpleDraweeView simpleDraweeView, Uri uri,
			final ResizeOptions resizeOptions) {
		displayImageFull(simpleDraweeView, uri, resizeOptions, false, false);
	}

	/**
	 * 带进度条
	 */
	public void displayImageFull(SimpleDraweeView simpleDraweeView, Uri uri,
			final ResizeOptions resizeOptions, boolean withProgress, boolean fullSize) {
		// Without fullSize, only a preview frame is decoded (the last frame for animated images)
		// and animations don't autoplay. fullSize, as used by displayLargeImage, uses default
		// decoding and turns autoplay on.
		final ImageDecodeOptions config = fullSize ? ImageDecodeOptions.defaults()
				: ImageDecodeOptions.newBuilder().setDecodePreviewFrame(true).setUseLastFrameForPreview(true).build();
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setImageDecodeOptions(config)
				.setResizeOptions(resizeOptions).build();
		
		// Passing the old controller lets Fresco reuse it for this view instead of building a
		// fresh one.
		PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
				.setImageRequest(request).setOldController(simpleDraweeView.getController());

		// Only logs when the final image is animated; it changes nothing on the view.
		BaseControllerListener<ImageInfo> subscriber = new BaseControllerListener<ImageInfo>() {
			@Override
			public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo,@Nullable Animatable anim) {
				if (anim != null) {
					Log.d(TAG, "onFinalImageSet,imageInfo|animatable==>>>>"+imageInfo+"|"+anim);
				}
			}
		};
		builder.setControllerListener(subscriber);
		if (fullSize) {
			builder.setAutoPlayAnimations(true);
		}
	
		
		simpleDraweeView.setController(builder.build());
		// Progress drawable is set on the view's existing hierarchy after the controller.
		if(withProgress){
			// The hierarchy belongs to the view, so the progress image stays set for later loads
			// into it.
			GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
			hierarchy.setProgressBarImage(R.drawable.orz_progress_rotate, ScalingUtils.ScaleType.CENTER_INSIDE);
			simpleDraweeView.setHierarchy(hierarchy);
		}
	}

	/**
	 * 加载大图
	 */
	public void displayLargeImage(SimpleDraweeView simpleDraweeView, Uri uri) {
		displayImageFull(simpleDraweeView, uri, null, false, true);
	}

	public void displayRoundedImage(SimpleDraweeView simpleDraweeView, Uri uri) {
		// White overlay, 2 dp radius, no resizing.
		displayRounded(simpleDraweeView, uri, Color.WHITE, 2, null,false);
	}

	public void displayThumbnail(SimpleDraweeView simpleDraweeView, String url, SizeType sizeType) {
		displayThumbnailFull(simpleDraweeView, url, Color.WHITE, sizeType,false);
	}

	public void displayThumbnail(SimpleDraweeView simpleDraweeView, String url, int borderColor, SizeType sizeType) {
		displayThumbnailFull(simpleDraweeView, url, borderColor, sizeType,false);
	}

	/**
	 * 加载莫种尺寸圆角缩略图
	 */
	public void displayThumbnailFull(SimpleDraweeView simpleDraweeView, String url, int borderColor, SizeType sizeType,boolean withProgress) {
		if (!MediaUrlUtil.isGif(url)) {
			if(MediaUrlUtil.isResizableHost(url)){
				if (sizeType == SizeType.Size_300) {
					url = MediaUrlUtil.toSize300Url(url);
				} else if (sizeType == SizeType.Size_120) {
					url = MediaUrlUtil.toSize120Url(url);
				} else if (sizeType == SizeType.Size_64) {
					url = MediaUrlUtil.toSize64Url(url);
				}
				displayRounded(simpleDraweeView, Uri.parse(url), borderColor, 2, null,withProgress);
			}else{
				displayRounded(simpleDraweeView, Uri.parse(url), borderColor, 2, null,withProgress);
			}
		} else {
			displayRounded(simpleDraweeView, Uri.parse(url), borderColor, 2, null,withProgress);
		}
	}

	public void displayRounded(final SimpleDraweeView simpleDraweeView, Uri uri, final int borderColor, final int cornerRadius,
			final ResizeOptions resizeOptions,final boolean withProgress) {
		// No decode options are set, so animated images decode fully and autoplay, unlike the
		// preview mode of displayImageFull.
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(
				resizeOptions).build();
		BaseControllerListener<ImageInfo> subscriber = new BaseControllerListener<ImageInfo>() {
			@Override
			public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo,@Nullable Animatable anim) {
				// Rounding is adjusted only after the image arrives, and only if the hierarchy
				// already has RoundingParams, since none are created here. Animated images get
				// borderColor as the overlay color. Static ones get bitmap-only rounding with
				// cornerRadius converted from dp to pixels.
				GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
				if (anim != null) {
					RoundingParams rp = hierarchy.getRoundingParams();
					if (rp != null) {
						rp.setOverlayColor(borderColor);
						hierarchy.setRoundingParams(rp);
					}
				} else {
					RoundingParams rp = hierarchy.getRoundingParams();
					if (rp != null) {
						rp.setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY);
						rp.setCornersRadius(DensityUtil.dip2px(AppContext.getContext(), cornerRadius));
						hierarchy.setRoundingParams(rp);
					}
				}
			}
		};
		PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
				.setImageRequest(request).setOldController(simpleDraweeView.getController()).setAutoPlayAnimations(true).setControllerListener(subscriber);

		simpleDraweeView.setController(builder.build());
	
		if(withProgress){
			GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
			hierarchy.setProgressBarImage(R.drawable.orz_progress_rotate, ScalingUtils.ScaleType.CENTER_INSIDE);
			simpleDraweeView.setHierarchy(hierarchy);
		}
	}

	public void pauseLoading() {
		// The isPaused checks mean a second pause or resume call has no further effect.
		if(!Fresco.getImagePipeline().isPaused()){
			Fresco.getImagePipeline().pause();
		}
	}

	public void resumeLoading() {
		if(Fresco.getImagePipeline().isPaused()){
			Fresco.getImagePipeline().resume();
		}
	}
}
