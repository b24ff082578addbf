/*
 * Reply with an int avgViewNum at tag 0 and a list of VideoProfile at tag 1. The int is always
 * encoded and the list only when it is non-null. Both are read back as optional, the list through
 * a one-element template shared across instances.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

public final class DownLoadVideoListRsp extends JceStruct implements Cloneable {

	public int avgViewNum = 0;

	public ArrayList<VideoProfile> videos = null;

	public DownLoadVideoListRsp() {
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		DownLoadVideoListRsp t = (DownLoadVideoListRsp) o;
		return ((JceUtil.equals(this.avgViewNum, t.avgViewNum)) && (JceUtil.equals(this.videos, t.videos)));
	}

	public int hashCode() {
		try {
			throw new Exception("Need define key first!");

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert false; // impossible
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		_os.write(avgViewNum, 0);
		if (null != videos) {
			_os.write(videos, 1);
		}
	}

	/**
	 * Template list whose single blank VideoProfile fixes the element type for tag 1. It is built
	 * on the first readFrom.
	 */
	static ArrayList<VideoProfile> cache_videos;

	public void readFrom(JceInputStream _is) {
		this.avgViewNum = _is.read(this.avgViewNum, 0, false);
		if (null == cache_videos) {
			cache_videos = new ArrayList<VideoProfile>();
			VideoProfile t = new VideoProfile();
			cache_videos.add(t);
		}
		// The unchecked cast relies on the stream returning a list of the template's element type.
		this.videos = (ArrayList<VideoProfile>) _is.read(cache_videos, 1, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(avgViewNum, "iAvgViewNum");
		_ds.display(videos, "vVideos");
	}
}
