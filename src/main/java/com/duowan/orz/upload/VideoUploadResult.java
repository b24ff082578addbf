/*
 * Holds the fields of one video upload response: success flag, message, image, blur and thumbnail
 * URLs, video URL, size, mean colour, md5, duration and any exception. getUrl and getVideoUrl turn
 * an empty string into null, while the other getters return their field unchanged. It is
 * Serializable so a result can be passed whole.
 */
package com.duowan.orz.upload;

import android.text.TextUtils;

import java.io.Serializable;

public class VideoUploadResult implements Serializable {
	public boolean res = false;
	public String msg = "";

	public String pic;
	public int height;
	public int width;
	public Exception exception;
	public String ret;
	public String mean_color;// 平均色彩
	public String video;
	public String minpic;// 拇指图

	public String blur_pic;// 模糊背景
	public String md5;
	public int duration;

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// The text omits res, md5 and duration.
		sb.append(" width:" + width).append(" height:").append(height).append(" exception:").append(exception)
			.append(" pic:").append(pic).append(" ret:").append(ret)
			.append(" msg:").append(msg).append(" blur_pic:" + blur_pic)
			.append(" mean_color:" + mean_color).append(" minpic:" + minpic)
			.append(" video:" + video);

		return sb.toString();
	}

	public String getUrl() {
		// For example, pic "" gives null, and a non-empty pic is returned as is.
		return !TextUtils.isEmpty(pic) ? pic : null;
	}

	public String getVideoUrl() {
		return !TextUtils.isEmpty(video) ? video : null;
	}

	public String getBlurPicUrl() {
		return blur_pic;
	}
	
	public String getMinPicUrl() {
		return minpic;
	}

	public String getMeanColor() {
		return mean_color;
	}
}
