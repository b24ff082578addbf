/*
 * Pairs a push key with a device token and moves the pair through the Jce tagged format, the key
 * at tag 0 and the token at tag 1. readFrom builds each static prototype on first use before
 * reading its tag, and writeTo leaves out either field when it is null.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class PushBindReq
extends JceStruct
implements Cloneable
{
	/**
	 * There is one prototype per field type, so each read call decodes its tag into the right
	 * struct class.
	 */
	static PushKey pushKeyTemplate = null;
	
	static DeviceToken deviceTokenTemplate = null;
	public PushKey pushKey = null;
	public DeviceToken deviceToken = null;

	public PushBindReq() {}
	
	public boolean equals(Object o) {
		if (this == o) return true;
		if ((o == null) || (getClass() != o.getClass())) return false;
		PushBindReq that = (PushBindReq)o;
		return (
				JceUtil.equals(this.pushKey, that.pushKey)) && 
				(JceUtil.equals(this.deviceToken, that.deviceToken));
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
			assert (false);
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		if (this.pushKey != null) {
			_os.write(this.pushKey, 0);
		}
		if (this.deviceToken != null) {
			_os.write(this.deviceToken, 1);
		}
	}

	public void readFrom(JceInputStream _is) {
		if (pushKeyTemplate == null) {
			pushKeyTemplate = new PushKey();
		}
		this.pushKey = ((PushKey)_is.read(pushKeyTemplate, 0, false));
		
		if (deviceTokenTemplate == null) {
			deviceTokenTemplate = new DeviceToken();
		}
		// Tag 1 is optional on read, which matches writeTo skipping a null token.
		this.deviceToken = ((DeviceToken)_is.read(deviceTokenTemplate, 1, false));
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.pushKey, "tPushKey");
		_ds.display(this.deviceToken, "tDeviceToken");
	}
}
