// Stands in for the TAF JCE library's JceDisplayer: indented "name: value" text dump of a struct.
package com.duowan.taf.jce;

import java.util.Collection;
import java.util.Map;

public class JceDisplayer {

	private final StringBuilder sb;
	private final int level;

	public JceDisplayer(StringBuilder sb, int level) {
		this.sb = sb;
		this.level = level;
	}

	private void line(String name, Object text) {
		for (int i = 0; i < level; i++) {
			sb.append('\t');
		}
		if (name != null) {
			sb.append(name).append(": ");
		}
		sb.append(text).append('\n');
	}

	public JceDisplayer display(boolean b, String name) {
		line(name, b ? 'T' : 'F');
		return this;
	}

	public JceDisplayer display(int n, String name) {
		line(name, n);
		return this;
	}

	public JceDisplayer display(long n, String name) {
		line(name, n);
		return this;
	}

	public JceDisplayer display(double n, String name) {
		line(name, n);
		return this;
	}

	public JceDisplayer display(String s, String name) {
		line(name, s == null ? "null" : s);
		return this;
	}

	/**
	 * Prints only the byte count in this stub, whereas the TAF JCE displayer writes the bytes out
	 * as hex.
	 */
	public JceDisplayer display(byte[] b, String name) {
		line(name, b == null ? "null" : b.length + " bytes");
		return this;
	}

	public JceDisplayer display(JceStruct s, String name) {
		if (s == null) {
			line(name, "null");
		} else {
			line(name, "{");
			s.display(sb, level + 1);
			line(null, "}");
		}
		return this;
	}

	public JceDisplayer display(Collection<?> c, String name) {
		if (c == null) {
			line(name, "null");
		} else {
			line(name, c.size() + " [");
			for (Object e : c) {
				new JceDisplayer(sb, level + 1).display(e, null);
			}
			line(null, "]");
		}
		return this;
	}

	public JceDisplayer display(Map<?, ?> m, String name) {
		if (m == null) {
			line(name, "null");
		} else {
			line(name, m.size() + " {");
			for (Map.Entry<?, ?> e : m.entrySet()) {
				new JceDisplayer(sb, level + 1).display(e.getKey(), "key").display(e.getValue(), "value");
			}
			line(null, "}");
		}
		return this;
	}

	private JceDisplayer display(Object o, String name) {
		if (o instanceof JceStruct) {
			return display((JceStruct) o, name);
		} else if (o instanceof Collection) {
			return display((Collection<?>) o, name);
		} else if (o instanceof Map) {
			return display((Map<?, ?>) o, name);
		} else if (o instanceof byte[]) {
			return display((byte[]) o, name);
		}
		line(name, o);
		return this;
	}
}
