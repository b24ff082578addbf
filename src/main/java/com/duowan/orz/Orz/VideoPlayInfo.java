/*
 * Describes one playback of a video as Jce tags 0 to 5: its oid, duration, deliver time, play
 * time, a list of VideoPlayActivity entries and a deliver source. writeTo always writes the five
 * primitive fields and drops activities while it is null. readFrom reads the same tags in the same
 * order, all as optional.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

public final class VideoPlayInfo extends JceStruct implements
		Cloneable {

	public VideoPlayInfo() {
		this.oid = 0L;
		this.duration = 0;
		this.deliverTime = 0;
		this.playTime = 0;
		this.activities = null;
		this.deliverSrc = 0;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		VideoPlayInfo other = (VideoPlayInfo) obj;
		return  JceUtil.equals(this.oid, other.oid)
				&&  JceUtil.equals(this.duration, other.duration)
				&&  JceUtil.equals(this.deliverTime, other.deliverTime)
				&&  JceUtil.equals(this.playTime, other.playTime)
				&&  JceUtil.equals(this.activities, other.activities)
				&&  JceUtil.equals(this.deliverSrc, other.deliverSrc);
	}

	/**
	 * Returns 0 for all instances after printing a stack trace.
	 */
	@Override
	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert(false);
		}
		return o;
	}


	public long oid;
	public int duration;
	public int deliverTime;
	public int playTime;
	public ArrayList<VideoPlayActivity> activities;
	public int deliverSrc;

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(this.oid, 0);
		_os.write(this.duration, 1);
		_os.write(this.deliverTime, 2);
		_os.write(this.playTime, 3);
		// A null list is omitted rather than written empty, so tag 4 may be missing on the wire.
		if (null != this.activities) {
			_os.write(this.activities, 4);
		}
		_os.write(this.deliverSrc, 5);
	}

	/**
	 * Built on the first readFrom and shared by every instance; its single empty VideoPlayActivity
	 * tells the stream the element type for tag 4.
	 */
	static ArrayList<VideoPlayActivity> activitiesTemplate = null;

	@Override
	public void readFrom(JceInputStream _is) {
		this.oid = _is.read(this.oid, 0, false);

		this.duration = _is.read(this.duration, 1, false);

		this.deliverTime = _is.read(this.deliverTime, 2, false);

		this.playTime = _is.read(this.playTime, 3, false);

		if (null == activitiesTemplate) {
			activitiesTemplate = new ArrayList<VideoPlayActivity>();
			VideoPlayActivity activity = new VideoPlayActivity();
			activitiesTemplate.add(activity);
		}
		this.activities = (ArrayList<VideoPlayActivity>) _is.read(activitiesTemplate, 4, false);

		this.deliverSrc = _is.read(this.deliverSrc, 5, false);
	}

	@Override
	public void display(StringBuilder sb, int level) {
		JceDisplayer _ds = new JceDisplayer(sb, level);
		// Fields are listed in tag order under the names shown, which appear only in the text
		// dump.
		_ds.display(this.oid, "lOid");
		_ds.display(this.duration, "iDuration");
		_ds.display(this.deliverTime, "iDeliverTime");
		_ds.display(this.playTime, "iPlayTime");
		_ds.display(this.activities, "vActivities");
		_ds.display(this.deliverSrc, "iDeliverSrc");
	}
}
