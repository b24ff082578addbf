// Stands in for the TAF JCE library's wire type codes (low nibble of each field head).
package com.duowan.taf.jce;

final class JceType {
	static final int INT1 = 0, INT2 = 1, INT4 = 2, INT8 = 3, FLOAT = 4, DOUBLE = 5, STRING1 = 6, STRING4 = 7,
			MAP = 8, LIST = 9, STRUCT_BEGIN = 10, STRUCT_END = 11, ZERO = 12, SIMPLE_LIST = 13;

	private JceType() {
	}
}
