/*
 * Response payload for the activity list: an error message, a list of video profiles and the
 * nextId and nextOffset pair for the following page. writeTo emits tags 0 to 3 and skips msg and
 * videos when they are null. readFrom reads the same tags back, so the tag numbers in both methods
 * must stay in step.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

public final class ActivityListRsp extends JceStruct implements Cloneable {

	/**
	 * 错误信息
	 */
	public String msg = "";

	/**
	 * 视频列表
	 */
	public ArrayList<VideoProfile> videos = null;

	/**
	 * 下次拉取记录的起始动态ID
	 */
	public long nextId = 0;

	/**
	 * 下次拉取的偏移量
	 */
	public long nextOffset = 0;

	public ActivityListRsp() {
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (null == obj || getClass() != obj.getClass())
			return false;
		ActivityListRsp other = (ActivityListRsp) obj;
		return (JceUtil.equals(this.msg, other.msg))
		        && (JceUtil.equals(this.videos, other.videos))
		        && (JceUtil.equals(this.nextId, other.nextId))
		        && (JceUtil.equals(this.nextOffset, other.nextOffset));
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
			// The copy is shallow, so the clone and the original share one videos list, and adding
			// to it through either shows in both.
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert (false);
		}
		return o;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		if (null != this.msg) {
			_os.write(this.msg, 0);
		}
		if (null != this.videos) {
			_os.write(this.videos, 1);
		}
		_os.write(this.nextId, 2);
		_os.write(this.nextOffset, 3);
	}

	/**
	 * Built lazily with one blank VideoProfile and shared by all instances; the sample element
	 * gives the stream an element type for decoding the entries of tag 1.
	 */
	static ArrayList<VideoProfile> __cache_videos;

	@Override
	public void readFrom(JceInputStream _is) {
		this.msg = _is.readString(0, false);
		if (null == __cache_videos) {
			__cache_videos = new ArrayList<VideoProfile>();
			VideoProfile tmp_videos = new VideoProfile();
			__cache_videos.add(tmp_videos);
		}
		this.videos = (ArrayList<VideoProfile>) _is.read(__cache_videos, 1,
		        false);
		// nextId and nextOffset keep their current values when tag 2 or 3 is missing, because
		// those values are passed in as the defaults.
		this.nextId = _is.read(this.nextId, 2, false);
		this.nextOffset = _is.read(this.nextOffset, 3, false);
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.msg, "sMsg");
		_ds.display(this.videos, "vVideos");
		_ds.display(this.nextId, "lNextId");
		_ds.display(this.nextOffset, "lNextOffset");
	}

}
