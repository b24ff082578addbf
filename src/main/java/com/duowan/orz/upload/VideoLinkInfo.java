/*
 * Pairs a parsed VideoBase with its source link; being Serializable, lists of these can travel in
 * Intent extras.
 */
package com.duowan.orz.upload;

import com.duowan.orz.Orz.VideoBase;

import java.io.Serializable;

public class VideoLinkInfo implements Serializable {
	public final VideoBase video;
	public final String link;

	public VideoLinkInfo(VideoBase video, String link) {
		this.video = video;
		this.link = link;
	}
}
