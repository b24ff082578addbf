// Stands in for the TAF JCE library's JceOutputStream: writes tagged fields (head byte = tag<<4 | type).
package com.duowan.taf.jce;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

public class JceOutputStream {

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	public byte[] toByteArray() {
		return out.toByteArray();
	}

	private void writeHead(int type, int tag) {
		if (tag < 15) {
			out.write((tag << 4) | type);
		} else {
			out.write(0xF0 | type);
			out.write(tag);
		}
	}

	private void writeBytes(long v, int count) {
		for (int shift = (count - 1) * 8; shift >= 0; shift -= 8) {
			out.write((int) (v >>> shift));
		}
	}

	public void write(boolean b, int tag) {
		write(b ? 1L : 0L, tag);
	}

	public void write(int v, int tag) {
		write((long) v, tag);
	}

	public void write(long v, int tag) {
		if (v == 0) {
			writeHead(JceType.ZERO, tag);
		} else if (v == (byte) v) {
			writeHead(JceType.INT1, tag);
			writeBytes(v, 1);
		} else if (v == (short) v) {
			writeHead(JceType.INT2, tag);
			writeBytes(v, 2);
		} else if (v == (int) v) {
			writeHead(JceType.INT4, tag);
			writeBytes(v, 4);
		} else {
			writeHead(JceType.INT8, tag);
			writeBytes(v, 8);
		}
	}

	public void write(double v, int tag) {
		writeHead(JceType.DOUBLE, tag);
		writeBytes(Double.doubleToLongBits(v), 8);
	}

	public void write(String s, int tag) {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		if (b.length > 255) {
			writeHead(JceType.STRING4, tag);
			writeBytes(b.length, 4);
		} else {
			writeHead(JceType.STRING1, tag);
			writeBytes(b.length, 1);
		}
		out.write(b, 0, b.length);
	}

	public void write(byte[] b, int tag) {
		writeHead(JceType.SIMPLE_LIST, tag);
		writeHead(JceType.INT1, 0);
		write(b.length, 0);
		out.write(b, 0, b.length);
	}

	public void write(JceStruct s, int tag) {
		writeHead(JceType.STRUCT_BEGIN, tag);
		s.writeTo(this);
		writeHead(JceType.STRUCT_END, 0);
	}

	public void write(Collection<?> c, int tag) {
		writeHead(JceType.LIST, tag);
		write(c.size(), 0);
		for (Object e : c) {
			write(e, 0);
		}
	}

	public void write(Map<?, ?> m, int tag) {
		writeHead(JceType.MAP, tag);
		write(m.size(), 0);
		for (Map.Entry<?, ?> e : m.entrySet()) {
			write(e.getKey(), 0);
			write(e.getValue(), 1);
		}
	}

	/** Writes a value of any supported type (list elements, map entries, UniPacket values). */
	public void write(Object o, int tag) {
		if (o instanceof Boolean) {
			write(((Boolean) o).booleanValue(), tag);
		} else if (o instanceof Byte || o instanceof Short || o instanceof Integer || o instanceof Long) {
			write(((Number) o).longValue(), tag);
		} else if (o instanceof Float) {
			writeHead(JceType.FLOAT, tag);
			writeBytes(Float.floatToIntBits((Float) o), 4);
		} else if (o instanceof Double) {
			write(((Double) o).doubleValue(), tag);
		} else if (o instanceof String) {
			write((String) o, tag);
		} else if (o instanceof byte[]) {
			write((byte[]) o, tag);
		} else if (o instanceof JceStruct) {
			write((JceStruct) o, tag);
		} else if (o instanceof Collection) {
			write((Collection<?>) o, tag);
		} else if (o instanceof Map) {
			write((Map<?, ?>) o, tag);
		} else {
			// In this stub, arrays other than byte[] (such as int[] or Object[]) reach this
			// exception, whereas the TAF JCE stream writes them as lists; there, unsupported types
			// raise JceEncodeException instead.
			throw new IllegalArgumentException("jce: cannot write " + (o == null ? "null" : o.getClass().getName()) + " at tag " + tag);
		}
	}
}
