/*
 * Pairs a video's basic information with an int flag, encoded as tags 0 and 1 for use inside
 * comment content. writeTo skips base when it is null. readFrom decodes base against a shared
 * VideoBase model and keeps the current isOrz when tag 1 is absent.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class CommentVideoInfo extends JceStruct implements Cloneable {

	/**
	 * 基本信息
	 */
	public VideoBase base = null;

	/**
	 * 是否赞视频
	 */
	public int isOrz = 0;

	public CommentVideoInfo() {
	}

	/**
	 * All constructor
	 * 
	 * @param base
	 *        基本信息
	 * @param isOrz
	 *        是否赞视频
	 */
	public CommentVideoInfo(VideoBase base, int isOrz) {
		// Stores the given base reference directly, so later changes to that VideoBase show in
		// this object too.
		this.base = base;
		this.isOrz = isOrz;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (null == obj || getClass() != obj.getClass())
			return false;
		CommentVideoInfo other = (CommentVideoInfo) obj;
		return (JceUtil.equals(this.base, other.base))
		        && (JceUtil.equals(this.isOrz, other.isOrz));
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
			// The copy is shallow, so the clone shares its base object with the original.
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert (false);
		}
		return o;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		if (null != this.base) {
			_os.write(this.base, 0);
		}
		_os.write(this.isOrz, 1);
	}

	static VideoBase __cache_base;

	@Override
	public void readFrom(JceInputStream _is) {
		if (null == __cache_base) {
			__cache_base = new VideoBase();
		}
		// The VideoBase model is created once and shared by all instances; it is passed to the
		// stream as the model for decoding tag 0.
		this.base = (VideoBase) _is.read(__cache_base, 0, false);
		this.isOrz = _is.read(this.isOrz, 1, false);
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.base, "tBase");
		_ds.display(this.isOrz, "iIsOrz");
	}

}
