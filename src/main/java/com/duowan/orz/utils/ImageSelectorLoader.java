/*
 * Adapts the image selector's ImageLoader interface to FrescoLoader, turning each local path into
 * a file URI.
 */
package com.duowan.orz.utils;

import android.content.Context;
import android.net.Uri;

import com.funbox.lang.utils.BoxLog;
import com.yancy.imageselector.ImageLoader;

import java.io.File;

public class ImageSelectorLoader implements ImageLoader {

	/**
	 * a with a view loads the file as a large image and b loads it rounded; a() pauses the
	 * pipeline and b() resumes it.
	 */
	@Override
	public void a(Context context, String  path, com.facebook.drawee.view.SimpleDraweeView simpleDraweeView) {
		BoxLog.debug(this, "displayImage path:" + path);
		FrescoLoader.getInstance().displayLargeImage(simpleDraweeView, Uri.fromFile(new File(path)));
	}

	@Override
	public void b(Context context, String  path, com.facebook.drawee.view.SimpleDraweeView simpleDraweeView) {
		BoxLog.debug(this, "displayRoundImage path:" + path);
		FrescoLoader.getInstance().displayRoundedImage(simpleDraweeView, Uri.fromFile(new File(path)));
	}

	@Override
	public void a() {
		FrescoLoader.getInstance().pauseLoading();
	}

	@Override
	public void b() {
		FrescoLoader.getInstance().resumeLoading();
	}

}
