/*
 * Wraps a VideoProfile as a serializable list item. The getters read through to profile.base or
 * the profile's delivery fields, checked starts from profile.orz and then changes on its own, and
 * localPath is a free public field.
 */
package com.duowan.orz.video.v110;

import com.duowan.orz.Orz.VideoProfile;

import java.io.Serializable;

public class VideoItem implements Serializable{

	private VideoProfile profile;
	private boolean checked;
	public String localPath;

	public VideoItem(VideoProfile profile)
	{
		this.profile = profile;
		// Reads profile.orz at once, so a null profile throws here.
		checked = profile.orz;
	}

	public String getTitle()
	{
		return profile.base.title;
	}

	public String getPlayUrl()
	{
		return profile.base.sourceUrl;
	}

	public String getCoverUrl()
	{
		return profile.base.coverUrl;
	}

	public int getDeliverSrc()
	{
		return profile.deliverSrc ;
	}

	public int getWidth()
	{
		return profile.base.width;
	}

	public int getHeight()
	{
		return profile.base.height;
	}

	public boolean isChecked()
	{
		return checked;
	}

	public void setChecked(boolean checked)
	{
		this.checked = checked;
	}

	public long getId()
	{
		return profile.base.oid;
	}

	public int getDeliverTime()
	{
		return profile.deliverTime ;
	}
}
