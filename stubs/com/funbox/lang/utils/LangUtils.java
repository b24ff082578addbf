// Stands in for com.funbox.lang.utils.LangUtils (funbox base library): library start-up.
package com.funbox.lang.utils;

import android.content.Context;

import com.funbox.lang.AppContext;

public class LangUtils {

    /** Gives the library the application Context it reads through AppContext. */
    public static void init(Context context) {
        AppContext.setContext(context.getApplicationContext());
    }
}
