/*
 * Holds a reply made of a message string, a list of VideoProfile entries and a long cursor under
 * tags 0 to 2. writeTo skips the null reference fields and always writes nextId. readFrom reads
 * the same tags as optional, using a shared one-element list as the type template for tag 1.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

public final class DailyRecommListRsp extends JceStruct implements Cloneable {

	public String message = "";

	public ArrayList<VideoProfile> videos = null;

	public long nextId = 0;

	public DailyRecommListRsp() {
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		DailyRecommListRsp t = (DailyRecommListRsp) o;
		return ((JceUtil.equals(this.message, t.message)) && (JceUtil.equals(this.videos, t.videos)) && (JceUtil
				.equals(this.nextId, t.nextId)));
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
		if (null != message) {
			_os.write(message, 0);
		}
		if (null != videos) {
			_os.write(videos, 1);
		}
		_os.write(nextId, 2);
	}

	/**
	 * Carries no real data: its single blank VideoProfile only tells the stream the element type
	 * of the list at tag 1. It is built on the first readFrom and shared by all instances.
	 */
	static ArrayList<VideoProfile> cache_videos;

	public void readFrom(JceInputStream _is) {
		this.message = _is.readString(0, false);
		if (null == cache_videos) {
			cache_videos = new ArrayList<VideoProfile>();
			VideoProfile t = new VideoProfile();
			cache_videos.add(t);
		}
		this.videos = (ArrayList<VideoProfile>) _is.read(cache_videos, 1, false);
		this.nextId = _is.read(this.nextId, 2, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(message, "sMsg");
		_ds.display(videos, "vVideos");
		_ds.display(nextId, "lNextId");
	}
}
