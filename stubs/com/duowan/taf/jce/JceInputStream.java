// Stands in for the TAF JCE library's JceInputStream: reads tagged fields, skipping unknown ones; absent tags give the default.
package com.duowan.taf.jce;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JceInputStream {

	private final ByteBuffer buf;
	private int type;

	public JceInputStream(byte[] bytes) {
		buf = ByteBuffer.wrap(bytes);
	}

	/**
	 * Moves to the field with this tag and consumes its head (sets type). Fields with a lower tag are
	 * skipped; a higher tag or the end of the enclosing struct is left unread and gives false.
	 */
	private boolean skipToTag(int tag, boolean isRequire) {
		while (buf.hasRemaining()) {
			int start = buf.position();
			int head = buf.get() & 0xFF;
			int t = head & 0x0F;
			int fieldTag = head >> 4;
			if (fieldTag == 15) {
				fieldTag = buf.get() & 0xFF;
			}
			if (t == JceType.STRUCT_END || fieldTag > tag) {
				buf.position(start);
				break;
			}
			if (fieldTag == tag) {
				type = t;
				return true;
			}
			skipField(t);
		}
		if (isRequire) {
			// In this stub a missing required tag raises IllegalStateException, whereas the TAF
			// JCE stream throws its own JceDecodeException.
			throw new IllegalStateException("jce: required tag " + tag + " not found");
		}
		return false;
	}

	private void skipField(int t) {
		switch (t) {
		case JceType.INT1: buf.get(); break;
		case JceType.INT2: buf.getShort(); break;
		case JceType.INT4: case JceType.FLOAT: buf.getInt(); break;
		case JceType.INT8: case JceType.DOUBLE: buf.getLong(); break;
		case JceType.STRING1: skip(buf.get() & 0xFF); break;
		case JceType.STRING4: skip(buf.getInt()); break;
		case JceType.MAP: case JceType.LIST: {
			int n = read(0, 0, true) * (t == JceType.MAP ? 2 : 1);
			for (int i = 0; i < n; i++) {
				int head = buf.get() & 0xFF;
				if ((head >> 4) == 15) {
					buf.get();
				}
				skipField(head & 0x0F);
			}
			break;
		}
		case JceType.STRUCT_BEGIN: skipToStructEnd(); break;
		case JceType.STRUCT_END: case JceType.ZERO: break;
		case JceType.SIMPLE_LIST: buf.get(); skip(read(0, 0, true)); break;
		default: throw new IllegalStateException("jce: bad type " + t);
		}
	}

	private void skip(int n) {
		if (n < 0 || n > buf.remaining()) {
			throw new BufferUnderflowException();
		}
		buf.position(buf.position() + n);
	}

	private void skipToStructEnd() {
		while (true) {
			int head = buf.get() & 0xFF;
			if ((head >> 4) == 15) {
				buf.get();
			}
			if ((head & 0x0F) == JceType.STRUCT_END) {
				return;
			}
			skipField(head & 0x0F);
		}
	}

	private long readNumber() {
		switch (type) {
		case JceType.ZERO: return 0;
		case JceType.INT1: return buf.get();
		case JceType.INT2: return buf.getShort();
		case JceType.INT4: return buf.getInt();
		case JceType.INT8: return buf.getLong();
		default: throw new IllegalStateException("jce: type " + type + " is not a number");
		}
	}

	public boolean read(boolean b, int tag, boolean isRequire) {
		return skipToTag(tag, isRequire) ? readNumber() != 0 : b;
	}

	public int read(int n, int tag, boolean isRequire) {
		return skipToTag(tag, isRequire) ? (int) readNumber() : n;
	}

	public long read(long n, int tag, boolean isRequire) {
		return skipToTag(tag, isRequire) ? readNumber() : n;
	}

	public double read(double n, int tag, boolean isRequire) {
		if (!skipToTag(tag, isRequire)) {
			return n;
		}
		switch (type) {
		case JceType.FLOAT: return buf.getFloat();
		case JceType.DOUBLE: return buf.getDouble();
		default: return readNumber();
		}
	}

	public String readString(int tag, boolean isRequire) {
		if (!skipToTag(tag, isRequire)) {
			return null;
		}
		int len;
		if (type == JceType.STRING1) {
			len = buf.get() & 0xFF;
		} else if (type == JceType.STRING4) {
			len = buf.getInt();
		} else {
			throw new IllegalStateException("jce: type " + type + " is not a string");
		}
		skip(len);
		return new String(buf.array(), buf.position() - len, len, StandardCharsets.UTF_8);
	}

	public byte[] read(byte[] template, int tag, boolean isRequire) {
		if (!skipToTag(tag, isRequire)) {
			return null;
		}
		if (type != JceType.SIMPLE_LIST) {
			throw new IllegalStateException("jce: type " + type + " is not a byte list");
		}
		buf.get();
		byte[] b = new byte[read(0, 0, true)];
		buf.get(b);
		return b;
	}

	/** Reads a struct of the template's class into a fresh instance; the template itself is left alone. */
	public JceStruct read(JceStruct template, int tag, boolean isRequire) {
		if (!skipToTag(tag, isRequire)) {
			return null;
		}
		if (type != JceType.STRUCT_BEGIN) {
			throw new IllegalStateException("jce: type " + type + " is not a struct");
		}
		JceStruct s;
		try {
			s = template.getClass().getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		s.readFrom(this);
		skipToStructEnd();
		return s;
	}

	/**
	 * Reads a value shaped like the template: a boxed number, Boolean, String, byte[], struct, a list
	 * whose first element gives the element type, or a map whose first entry gives key and value types.
	 * An absent tag gives the template for boxed values and strings, null for the rest.
	 */
	@SuppressWarnings("unchecked")
	public <T> Object read(T template, int tag, boolean isRequire) {
		if (template instanceof Boolean) {
			return read(((Boolean) template).booleanValue(), tag, isRequire);
		} else if (template instanceof Byte) {
			return (byte) read((long) (Byte) template, tag, isRequire);
		} else if (template instanceof Short) {
			return (short) read((long) (Short) template, tag, isRequire);
		} else if (template instanceof Integer) {
			return read(((Integer) template).intValue(), tag, isRequire);
		} else if (template instanceof Long) {
			return read(((Long) template).longValue(), tag, isRequire);
		} else if (template instanceof Float) {
			return (float) read((double) (Float) template, tag, isRequire);
		} else if (template instanceof Double) {
			return read(((Double) template).doubleValue(), tag, isRequire);
		} else if (template instanceof String) {
			String s = readString(tag, isRequire);
			return s == null ? template : s;
		} else if (template instanceof byte[]) {
			return read((byte[]) template, tag, isRequire);
		} else if (template instanceof JceStruct) {
			return read((JceStruct) template, tag, isRequire);
		} else if (template instanceof List) {
			if (!skipToTag(tag, isRequire)) {
				return null;
			}
			if (type != JceType.LIST) {
				throw new IllegalStateException("jce: type " + type + " is not a list");
			}
			Object element = ((List<?>) template).get(0);
			int n = read(0, 0, true);
			ArrayList<Object> list = new ArrayList<Object>(n);
			for (int i = 0; i < n; i++) {
				list.add(read(element, 0, true));
			}
			return list;
		} else if (template instanceof Map) {
			if (!skipToTag(tag, isRequire)) {
				return null;
			}
			if (type != JceType.MAP) {
				throw new IllegalStateException("jce: type " + type + " is not a map");
			}
			Map.Entry<Object, Object> sample = ((Map<Object, Object>) template).entrySet().iterator().next();
			int n = read(0, 0, true);
			HashMap<Object, Object> map = new HashMap<Object, Object>();
			for (int i = 0; i < n; i++) {
				Object key = read(sample.getKey(), 0, true);
				map.put(key, read(sample.getValue(), 1, true));
			}
			return map;
		}
		throw new IllegalArgumentException("jce: cannot read into " + (template == null ? "null" : template.getClass().getName()));
	}
}
