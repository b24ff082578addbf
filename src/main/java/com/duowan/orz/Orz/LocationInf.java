/*
 * Holds a longitude and a latitude as two doubles under JCE tags 0 and 1. Both are always written
 * and both are read back as optional, and LaunchReq nests this struct at its tag 3.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class LocationInf extends JceStruct implements Cloneable {

	/**
	 * Both coordinates default to 0.0, and a reader keeps that value when a tag is missing. After
	 * decoding, a real 0.0 therefore cannot be told apart from an absent value.
	 */
	public double longitude = 0.0;

	public double latitude = 0.0;

	public LocationInf() {
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		LocationInf t = (LocationInf) o;
		return ((JceUtil.equals(this.longitude, t.longitude)) && (JceUtil.equals(this.latitude, t.latitude)));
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
		_os.write(longitude, 0);
		_os.write(latitude, 1);
	}

	public void readFrom(JceInputStream _is) {
		this.longitude = _is.read(this.longitude, 0, false);
		this.latitude = _is.read(this.latitude, 1, false);
	}

	/**
	 * Labels are the wire-style names, so the output shows "dLongitude" and "dLatitude" rather
	 * than the Java field names.
	 */
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(longitude, "dLongitude");
		_ds.display(latitude, "dLatitude");
	}
}
