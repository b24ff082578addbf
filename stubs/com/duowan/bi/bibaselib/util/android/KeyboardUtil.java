// Stands in for com.duowan.bi.bibaselib.util.android.KeyboardUtil (Duowan "bi" base library): the soft keyboard.
package com.duowan.bi.bibaselib.util.android;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
