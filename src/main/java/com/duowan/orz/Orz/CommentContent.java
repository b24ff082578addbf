/*
 * Body of a comment. It may carry text with a color value, a list of image strings and a list of
 * video entries, plus an int type that defaults to 1. writeTo writes tags 0 to 4: type and
 * fontColor always, and msg, images and videos only when they are non-null. readFrom reads the
 * same tags back in the same order.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

public final class CommentContent extends JceStruct implements Cloneable {

	/**
	 * 评论类型
	 */
	public int type = 1;

	/**
	 * 文字评论内容
	 */
	public String msg = "";

	/**
	 * 文字评论颜色
	 */
	public long fontColor = 0;

	/**
	 * 图片评论列表
	 */
	public ArrayList<String> images = null;

	/**
	 * 视频评论信息列表
	 */
	public ArrayList<CommentVideoInfo> videos = null;

	public CommentContent() {
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (null == obj || getClass() != obj.getClass())
			return false;
		CommentContent other = (CommentContent) obj;
		return (JceUtil.equals(this.type, other.type))
		        && (JceUtil.equals(this.msg, other.msg))
		        && (JceUtil.equals(this.fontColor, other.fontColor))
		        && (JceUtil.equals(this.images, other.images))
		        && (JceUtil.equals(this.videos, other.videos));
	}

	@Override
	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	@Override
	public Object clone() {
		Object o = null;
		try {
			// The copy is shallow, so the clone shares the images and videos lists with the
			// original.
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert (false);
		}
		return o;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(this.type, 0);
		if (null != this.msg) {
			_os.write(this.msg, 1);
		}
		_os.write(this.fontColor, 2);
		if (null != this.images) {
			_os.write(this.images, 3);
		}
		if (null != this.videos) {
			_os.write(this.videos, 4);
		}
	}

	/**
	 * Shared list models for tags 3 and 4, built on first use. Each is seeded with one blank
	 * element, an empty String or a new CommentVideoInfo, so the stream has an element to decode
	 * the entries against.
	 */
	static ArrayList<String> __cache_images;
	static ArrayList<CommentVideoInfo> __cache_videos;

	@Override
	public void readFrom(JceInputStream _is) {
		// type is read with its current value as the default, so a fresh object decoded from a
		// stream without tag 0 keeps type 1, not 0.
		this.type = _is.read(this.type, 0, false);
		this.msg = _is.readString(1, false);
		this.fontColor = _is.read(this.fontColor, 2, false);
		if (null == __cache_images) {
			__cache_images = new ArrayList<String>();
			String tmp_images = "";
			__cache_images.add(tmp_images);
		}
		this.images = (ArrayList<String>) _is.read(__cache_images, 3, false);
		if (null == __cache_videos) {
			__cache_videos = new ArrayList<CommentVideoInfo>();
			CommentVideoInfo tmp_videos = new CommentVideoInfo();
			__cache_videos.add(tmp_videos);
		}
		this.videos = (ArrayList<CommentVideoInfo>) _is.read(__cache_videos, 4,
		        false);
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.type, "iType");
		_ds.display(this.msg, "sMsg");
		_ds.display(this.fontColor, "lFontColor");
		_ds.display(this.images, "vImages");
		_ds.display(this.videos, "vVideos");
	}

}
