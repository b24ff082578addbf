/*
 * Small string helpers for emptiness checks, width-limited truncation, percentages and compact
 * count labels using the 万 and 亿 units.
 */
package com.duowan.orz.utils;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

public class TextFormats {
	private static DecimalFormat decimalFormat = new DecimalFormat("0.00");

	public static boolean isEmptyText(CharSequence text) {
		// The ${SKIP_FIELD} marker counts as empty, as do null and zero length.
		return text == null || text.length() == 0 || text.equals("${SKIP_FIELD}");
	}

	/**
	 * 按字节数来自动截断字符串，一个全角字符算2，半角字符算1,当已到最大宽度则结束
	 */
	public static String truncateByWidth(String text, int maxWidth) {
		int width = 0;
		StringBuffer newstr = new StringBuffer();
		for (int i = 0, length = text.length(); i < length; i++) {
			String c = text.substring(i, i + 1);
			try {
				// Width comes from each character's UTF-8 byte count: "ab中文" with maxWidth 4 keeps
				// a, b and 中 (width 4) and stops at 文 (width 6).
				int byteCount = c.getBytes("utf-8").length;
				if (byteCount == 1) {
					// 单字节字符（半角）
					width++;
				} else if (byteCount > 1) {
					// 如果是全角字符
					width += 2;
				}
				if (width > maxWidth) {
					break;
				}
				newstr.append(c);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				break;
			}
		}
		return newstr.toString();
	}

	// 计算百分比
	public static String percentOf(long x, long y) {
		// Integer division truncates: 1 of 3 gives 33%.
		return y == 0 ? "0%" : (100 * x) / y + "%";
	}

	public static String formatCount(int count) {
		String result = "";
		if (count < 0) {
			count = 0;
		}

		if (count < 10000) {
			result = count + "";
		} else if (count >= 100000000) {
			// Each branch sets its pattern on the shared decimalFormat before formatting: 12345
			// gives 1.2万 and 150000000 gives 1.5亿.
			decimalFormat.applyPattern("#.##");
			result = decimalFormat.format(count / 100000000.0) + "亿";
		} else if (count >= 10000000) {
			decimalFormat.applyPattern("#");
			result = decimalFormat.format(count / 10000.0) + "万";
		} else if (count >= 1000000) {
			decimalFormat.applyPattern("#.#");
			result = decimalFormat.format(count / 10000.0) + "万";
		} else if (count >= 10000) {
			decimalFormat.applyPattern("#.#");
			result = decimalFormat.format(count / 10000.0) + "万";
		}

		return result;
	}
}
