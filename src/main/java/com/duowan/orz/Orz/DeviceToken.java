/*
 * Wraps one map from Integer keys to String values, sent as a JCE struct under tag 0. writeTo
 * leaves the tag out when the map is null. readFrom decodes it as optional using a shared template
 * map, and display prints it labelled "mPlatToken".
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.HashMap;
import java.util.Map;

public final class DeviceToken extends JceStruct implements Cloneable {

	public Map<Integer, String> platToken = null;

	public DeviceToken() {
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		DeviceToken t = (DeviceToken) o;
		return ((JceUtil.equals(this.platToken, t.platToken)));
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
		if (null != platToken) {
			_os.write(platToken, 0);
		}
	}

	/**
	 * Holds one placeholder Integer/String entry only so the stream can learn the key and value
	 * types of the map at tag 0. It is built once and shared by all instances.
	 */
	static Map<Integer, String> cache_platToken;

	public void readFrom(JceInputStream _is) {
		if (null == cache_platToken) {
			cache_platToken = new HashMap<Integer, String>();
			Integer _k0 = 0;
			String _v0 = "";
			cache_platToken.put(_k0, _v0);
		}
		this.platToken = (Map<Integer, String>) _is.read((Map<Integer, String>) cache_platToken, 0, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(platToken, "mPlatToken");
	}
}
