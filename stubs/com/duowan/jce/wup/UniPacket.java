// Stands in for the TAF WUP library's UniPacket: named JCE values plus servant/function/request id, framed with a 4-byte length.
package com.duowan.jce.wup;

import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class UniPacket {

	private HashMap<String, byte[]> values = new HashMap<String, byte[]>();
	private String servantName = "";
	private String funcName = "";
	private int requestId;

	public void setServantName(String servantName) {
		this.servantName = servantName;
	}

	public String getServantName() {
		return servantName;
	}

	public void setFuncName(String funcName) {
		this.funcName = funcName;
	}

	public String getFuncName() {
		return funcName;
	}

	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	public int getRequestId() {
		return requestId;
	}

	/** Keeps the value JCE-encoded (at tag 0) under its name. */
	public <T> void put(String name, T value) {
		JceOutputStream os = new JceOutputStream();
		os.write(value, 0);
		values.put(name, os.toByteArray());
	}

	/**
	 * Decodes the named value into a fresh object shaped like proxy (a fresh instance of its class for
	 * a struct); null when the name is absent.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getByClass(String name, T proxy) {
		byte[] data = values.get(name);
		if (data == null) {
			return null;
		}
		return (T) new JceInputStream(data).read(proxy, 0, true);
	}

	/**
	 * Big-endian int holding the whole length (these 4 bytes included), then the body: tag 4 request
	 * id, tag 5 servant name, tag 6 function name, tag 7 the map of named values.
	 */
	public byte[] encode() {
		JceOutputStream os = new JceOutputStream();
		os.write(requestId, 4);
		os.write(servantName, 5);
		os.write(funcName, 6);
		os.write(values, 7);
		byte[] body = os.toByteArray();
		return ByteBuffer.allocate(4 + body.length).putInt(4 + body.length).put(body).array();
	}

	@SuppressWarnings("unchecked")
	public void decode(byte[] buffer) {
		int length = ByteBuffer.wrap(buffer).getInt();
		JceInputStream is = new JceInputStream(Arrays.copyOfRange(buffer, 4, length));
		requestId = is.read(0, 4, false);
		servantName = is.readString(5, false);
		funcName = is.readString(6, false);
		Map<String, byte[]> template = new HashMap<String, byte[]>();
		template.put("", new byte[0]);
		Map<String, byte[]> read = (Map<String, byte[]>) is.read(template, 7, false);
		values = read == null ? new HashMap<String, byte[]>() : new HashMap<String, byte[]>(read);
	}
}
