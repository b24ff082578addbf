package com.duowan.orz.utils;

import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;

import com.duowan.common.utils.DensityUtil;
import com.duowan.orz.R;
import com.facebook.drawee.drawable.o;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.funbox.lang.AppContext;

/**
 * Single shared instance that builds image requests and controllers for drawee views.
 */
public class FrescoLoader {
	private static final String TAG = FrescoLoader.class.getSimpleName();
	/**
	 * Size_00 matches no branch in displayThumbnailFull, so the URL is used unchanged.
	 */
	public enum SizeType {
		Size_00, Size_300, Size_120, Size_64
	}

	private static FrescoLoader instance = new FrescoLoader();

	private FrescoLoader() {
	}

	public static FrescoLoader getInstance() {
		return instance;
	}

	public void displayImage(com.facebook.drawee.view.c simpleDraweeView, Uri uri) {
		displayImageWithConfig(simpleDraweeView, uri, null);
	}

	public void displayImageWithConfig(com.facebook.drawee.view.c simpleDraweeView, Uri uri,
			final com.facebook.imagepipeline.common.c usePhotoConfig) {
		displayImageFull(simpleDraweeView, uri, usePhotoConfig, false, false);
	}

	/**
	 * 带进度条
	 */
	public void displayImageFull(com.facebook.drawee.view.c simpleDraweeView, Uri uri,
			final com.facebook.imagepipeline.common.c usePhotoConfig, boolean withProgress, boolean fullSize) {
		final com.facebook.imagepipeline.common.a_2 config = fullSize ? com.facebook.imagepipeline.common.a_2.a()
				: com.facebook.imagepipeline.common.a_2.b().a(true).b(true).h();
		ImageRequest request = ImageRequestBuilder.a(uri).a(config)
				.a(usePhotoConfig).n();
		
		com.facebook.drawee.a.a.e builder = com.facebook.drawee.a.a.c.a()
				.b(request).a(simpleDraweeView.getController());

		// Only logs, and only when the final image is animated.
		com.facebook.drawee.controller.b_2<com.facebook.imagepipeline.e.f> subscriber = new com.facebook.drawee.controller.b_2<com.facebook.imagepipeline.e.f>() {
			@Override
			public void a(String id, @Nullable com.facebook.imagepipeline.e.f imageInfo,@Nullable Animatable anim) {
				if (anim != null) {
					Log.d(TAG, "onFinalImageSet,imageInfo|animatable==>>>>"+imageInfo+"|"+anim);
				}
			}
		};
		builder.a(subscriber);
		if (fullSize) {
			builder.a(true);
		}
	
		
		simpleDraweeView.setController(builder.k());
		// Progress drawable is set on the view's existing hierarchy after the controller; the cast
		// requires that hierarchy type.
		if(withProgress){
			com.facebook.drawee.generic.a_2 hierarchy = (com.facebook.drawee.generic.a_2)simpleDraweeView.getHierarchy();
			hierarchy.b(R.drawable.orz_progress_rotate, o.b_2.f_3);
			simpleDraweeView.setHierarchy(hierarchy);
		}
	}

	/**
	 * 加载大图
	 */
	public void displayLargeImage(com.facebook.drawee.view.c simpleDraweeView, Uri uri) {
		displayImageFull(simpleDraweeView, uri, null, false, true);
	}

	public void displayRoundedImage(com.facebook.drawee.view.c simpleDraweeView, Uri uri) {
		// White, with a corner radius of 2 dp and no extra request options.
		displayRounded(simpleDraweeView, uri, Color.parseColor("#ffffff"), 2, null,false);
	}

	public void displayThumbnail(com.facebook.drawee.view.c simpleDraweeView, String url, SizeType sizeType) {
		displayThumbnailFull(simpleDraweeView, url, Color.parseColor("#ffffff"), sizeType,false);
	}

	public void displayThumbnail(com.facebook.drawee.view.c simpleDraweeView, String url, int borderColor, SizeType sizeType) {
		displayThumbnailFull(simpleDraweeView, url, borderColor, sizeType,false);
	}

	/**
	 * 加载莫种尺寸圆角缩略图
	 */
	public void displayThumbnailFull(com.facebook.drawee.view.c simpleDraweeView, String url, int borderColor, SizeType sizeType,boolean withProgress) {
		// GIF and WebP URLs, and hosts that are not resizable, load as given; only other URLs are
		// rewritten to a sized variant. All paths use a 2 dp radius.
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

	public void displayRounded(final com.facebook.drawee.view.c simpleDraweeView, Uri uri, final int borderColor, final int cornerRadius,
			final com.facebook.imagepipeline.common.c usePhotoConfig,final boolean withProgress) {
		ImageRequest request = ImageRequestBuilder.a(uri).a(
				usePhotoConfig).n();
		// Rounding changes only once the final image is set: animated images take borderColor,
		// still images get BITMAP_ONLY and the radius converted from dp to px. Without rounding
		// params nothing changes.
		com.facebook.drawee.controller.b_2<com.facebook.imagepipeline.e.f> subscriber = new com.facebook.drawee.controller.b_2<com.facebook.imagepipeline.e.f>() {
			@Override
			public void a(String id, @Nullable com.facebook.imagepipeline.e.f imageInfo,@Nullable Animatable anim) {
				com.facebook.drawee.generic.a_2 hierarchy = (com.facebook.drawee.generic.a_2) simpleDraweeView.getHierarchy();
				if (anim != null) {
					RoundingParams rp = hierarchy.c();
					if (rp != null) {
						rp.a(borderColor);
						hierarchy.a(rp);
					}
				} else {
					RoundingParams rp = hierarchy.c();
					if (rp != null) {
						rp.a(RoundingParams.RoundingMethod.BITMAP_ONLY);
						rp.a((float) DensityUtil.dip2px(AppContext.getContext(), cornerRadius));
						hierarchy.a(rp);
					}
				}
			}
		};
		com.facebook.drawee.a.a.e builder = com.facebook.drawee.a.a.c.a()
				.b(request).a(simpleDraweeView.getController()).a(true).a(subscriber);

		simpleDraweeView.setController(builder.k());
	
		if(withProgress){
			com.facebook.drawee.generic.a_2 hierarchy = (com.facebook.drawee.generic.a_2)simpleDraweeView.getHierarchy();
			hierarchy.b(R.drawable.orz_progress_rotate, o.b_2.f_3);
			simpleDraweeView.setHierarchy(hierarchy);
		}
	}

	public void pauseLoading() {
		if(!com.facebook.drawee.a.a.c.c().e()){
			com.facebook.drawee.a.a.c.c().c();
		}
	}

	public void resumeLoading() {
		if(com.facebook.drawee.a.a.c.c().e()){
			com.facebook.drawee.a.a.c.c().d();
		}
	}
}
