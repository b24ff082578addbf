// Stands in for com.duowan.env.EnvConfig (Duowan environment switcher): what the app tells EnvSwitcher.
package com.duowan.env;

import android.app.Application;

public interface EnvConfig {

    Application getApplication();

    boolean isEnabled();

    boolean isLogEnabled();

    boolean isTestServerDefault();
}
