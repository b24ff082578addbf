/*
 * Full profile of a video as exchanged over Jce, on tags 0 to 10: a nested VideoBase, author and
 * icon strings, deliver time and source, an orz flag, comment and PK hot-comment lists, a team
 * number and two team names. writeTo omits each null object or string and always writes the int
 * and boolean fields. readFrom reads all eleven tags as optional, in the same order. Nested types
 * are decoded through three static templates that readFrom creates on first use and that every
 * instance then shares.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

public final class VideoProfile extends JceStruct implements Cloneable {

	/**
	 * Strings start empty and object fields start null, so a default profile still writes its
	 * author, icon and team names as empty strings while base and both lists are left out.
	 */
	public VideoProfile() {
		this.base = null;
		this.author = "";
		this.iconUrl = "";
		this.deliverTime = 0;
		this.orz = false;
		this.deliverSrc = 0;
		this.comments = null;
		this.pkHotComments = null;
		this.team = 0;
		this.blueTeamName = "";
		this.yellowTeamName = "";
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		VideoProfile other = (VideoProfile) obj;
		// Compares all eleven fields through JceUtil.equals, including the nested base and both
		// lists.
		return JceUtil.equals(this.base, other.base)
				&& JceUtil.equals(this.author, other.author)
				&& JceUtil.equals(this.iconUrl, other.iconUrl)
				&& JceUtil.equals(this.deliverTime, other.deliverTime)
				&& JceUtil.equals(this.orz, other.orz)
				&& JceUtil.equals(this.deliverSrc, other.deliverSrc)
				&& JceUtil.equals(this.comments, other.comments)
				&& JceUtil.equals(this.pkHotComments, other.pkHotComments)
				&& JceUtil.equals(this.team, other.team)
				&& JceUtil.equals(this.blueTeamName, other.blueTeamName)
				&& JceUtil.equals(this.yellowTeamName, other.yellowTeamName);
	}

	/**
	 * Gives 0 for every profile after printing a stack trace, so all profiles land in the same
	 * hash bucket.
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
			assert (false);
		}
		return o;
	}

	public VideoBase base;
	public String author;
	public String iconUrl;
	public int deliverTime;
	public boolean orz;
	public int deliverSrc;
	public ArrayList<Comment> comments;
	public ArrayList<PKHotComment> pkHotComments;
	public int team;
	public String blueTeamName;
	public String yellowTeamName;

	@Override
	public void writeTo(JceOutputStream _os) {
		if (null != this.base) {
			_os.write(this.base, 0);
		}
		if (null != this.author) {
			_os.write(this.author, 1);
		}
		if (null != this.iconUrl) {
			_os.write(this.iconUrl, 2);
		}
		_os.write(this.deliverTime, 3);
		_os.write(this.orz, 4);
		_os.write(this.deliverSrc, 5);
		if (null != this.comments) {
			_os.write(this.comments, 6);
		}
		if (null != this.pkHotComments) {
			_os.write(this.pkHotComments, 7);
		}
		// team is written even when it is 0, so tag 8 always appears, unlike the team-name strings
		// that follow it.
		_os.write(this.team, 8);
		if (null != this.blueTeamName) {
			_os.write(this.blueTeamName, 9);
		}
		if (null != this.yellowTeamName) {
			_os.write(this.yellowTeamName, 10);
		}
	}

	/**
	 * One template per nested type: a bare VideoBase for tag 0, and one-element lists whose entry
	 * names the element type for tags 6 and 7.
	 */
	static VideoBase baseTemplate = null;
	static ArrayList<Comment> commentsTemplate = null;
	static ArrayList<PKHotComment> pkHotCommentsTemplate = null;

	@Override
	public void readFrom(JceInputStream _is) {
		if (null == baseTemplate) {
			baseTemplate = new VideoBase();
		}
		this.base = (VideoBase) _is.read(baseTemplate, 0, false);

		this.author = _is.readString(1, false);

		this.iconUrl = _is.readString(2, false);

		this.deliverTime = _is.read(this.deliverTime, 3, false);

		this.orz = _is.read(this.orz, 4, false);

		this.deliverSrc = _is.read(this.deliverSrc, 5, false);

		if (null == commentsTemplate) {
			commentsTemplate = new ArrayList<Comment>();
			Comment comment = new Comment();
			commentsTemplate.add(comment);
		}
		this.comments = (ArrayList<Comment>) _is.read(commentsTemplate, 6, false);

		if (null == pkHotCommentsTemplate) {
			pkHotCommentsTemplate = new ArrayList<PKHotComment>();
			PKHotComment pkHotComment = new PKHotComment();
			pkHotCommentsTemplate.add(pkHotComment);
		}
		this.pkHotComments = (ArrayList<PKHotComment>) _is.read(pkHotCommentsTemplate, 7, false);
		
		// Tags 8 to 10 are read last, matching the order in which writeTo emits them.
		this.team = _is.read(this.team, 8, false);
		
		this.blueTeamName = _is.readString(9, false);
		
		this.yellowTeamName = _is.readString(10, false);
	}

	@Override
	public void display(StringBuilder sb, int level) {
		JceDisplayer _ds = new JceDisplayer(sb, level);
		_ds.display(this.base, "tBase");
		_ds.display(this.author, "sAuthor");
		_ds.display(this.iconUrl, "sIconUrl");
		_ds.display(this.deliverTime, "iDeliverTime");
		_ds.display(this.orz, "isOrz");
		_ds.display(this.deliverSrc, "iDeliverSrc");
		_ds.display(this.comments, "vComments");
		_ds.display(this.pkHotComments, "vPKHotComments");
		_ds.display(this.team, "iTeam");
		_ds.display(this.blueTeamName, "sBlueTeamName");
		_ds.display(this.yellowTeamName, "sYellowTeamName");
	}
}
