/*
 * Caps an EditText's content at a byte count measured in GBK. The watcher must be attached to the
 * same field it was built with, and only onTextChanged acts. When the encoded text goes over the
 * limit, it swaps in truncated text, puts the cursor back as close as the new length allows, and
 * then tells the optional listener.
 */
package com.duowan.orz.utils;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;

/**
 * 输入字节数限制，字节数按gbk编码计算
 */
public class ByteLimitWatcher implements TextWatcher {
	private int maxBytes = 0;
	private EditText editText = null;

	public ByteLimitWatcher(int maxBytes, EditText editText) {
		this.maxBytes = maxBytes;
		this.editText = editText;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Editable editable = editText.getText();
		String str = editable + "";
		int len = editable.length();
		try {
			// GBK uses two bytes per Chinese character and one per ASCII character, so "你好ab"
			// counts 6 and gets truncated when maxBytes is 5. If the charset is unavailable, len
			// stays the char count.
			len = str.getBytes("gbk").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (len > maxBytes) {
			int selEndIndex = Selection.getSelectionEnd(editable);
			String newStr = TextFormats.truncateByWidth(editable.toString(), maxBytes);
			// setText fires this watcher again; that nested call does nothing unless the replaced
			// text still exceeds maxBytes.
			editText.setText(newStr);
			editable = editText.getText();

			// 新字符串的长度
			int newLen = editable.length();
			// 旧光标位置超过字符串长度
			if (selEndIndex > newLen) {
				selEndIndex = editable.length();
			}
			// 设置新光标所在的位置
			Selection.setSelection(editable, selEndIndex);
			
			if(listener != null) {
				listener.onLimitExceeded();
			}
		}
	}
	
	private OnLimitListener listener;
	
	public static interface OnLimitListener{
		void onLimitExceeded();
	}
	
	public void setListener(OnLimitListener listener) {
		this.listener = listener;
	}

}
