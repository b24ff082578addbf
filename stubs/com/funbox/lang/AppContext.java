// Stands in for com.funbox.lang.AppContext (funbox base library): the process-wide application Context.
package com.funbox.lang;

import android.app.Application;
import android.content.Context;

public class AppContext {

    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static Context get() {
        return context;
    }

    public static Application getApplication() {
        return (Application) context;
    }
}
