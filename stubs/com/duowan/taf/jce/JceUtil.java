// Stands in for the TAF JCE library's JceUtil: field comparison used by the structs' equals.
package com.duowan.taf.jce;

import java.util.Arrays;

public final class JceUtil {

	private JceUtil() {
	}

	public static boolean equals(boolean a, boolean b) {
		return a == b;
	}

	public static boolean equals(int a, int b) {
		return a == b;
	}

	public static boolean equals(long a, long b) {
		return a == b;
	}

	public static boolean equals(double a, double b) {
		return a == b;
	}

	public static boolean equals(byte[] a, byte[] b) {
		return Arrays.equals(a, b);
	}

	public static boolean equals(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
