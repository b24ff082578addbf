/*
 * Copies text to and reads text from the system clipboard, using the ClipData-based
 * ClipboardManager from Honeycomb on and the older android.text one below it.
 */
package com.duowan.orz.utils;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

public class ClipboardHelper {
	@SuppressLint("NewApi")
	public static void copyToClipboard(Context context, String text) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(text);
		}
		else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(text);
		}
	}

	@SuppressLint("NewApi")
	public static String getClipboardText(Context context) {
		StringBuffer sb = new StringBuffer();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboard.hasPrimaryClip()) {
				// Only the first item of the primary clip is read; an empty clipboard gives an
				// empty string.
				sb.append(clipboard.getPrimaryClip().getItemAt(0).getText());
			}
		}
		else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboard.hasText()) {
				sb.append(clipboard.getText());
			}
		}

		return sb.toString();
	}
}
