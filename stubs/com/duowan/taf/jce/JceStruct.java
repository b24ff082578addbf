// Stands in for the TAF JCE library's JceStruct: base of the tagged-binary structs in com.duowan.orz.Orz.
package com.duowan.taf.jce;

public abstract class JceStruct implements java.io.Serializable {

	public abstract void writeTo(JceOutputStream os);

	public abstract void readFrom(JceInputStream is);

	public void display(StringBuilder sb, int level) {
	}

	/** The struct's fields without a begin/end wrapper, as readFrom(new JceInputStream(bytes)) reads them. */
	public byte[] toByteArray() {
		JceOutputStream os = new JceOutputStream();
		writeTo(os);
		return os.toByteArray();
	}
}
