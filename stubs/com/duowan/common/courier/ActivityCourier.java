// Stands in for com.duowan.common.courier.ActivityCourier (Duowan common library): keeps the Application for the library.
package com.duowan.common.courier;

import android.app.Application;

public class ActivityCourier {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }
}
