// Stands in for com.duowan.env.EnvSwitcher (Duowan environment switcher): picks the test or official server environment.
// Nothing in the app reads the choice; the server address comes from ServerConfig.getServerBase().
package com.duowan.env;

import android.util.Log;

public class EnvSwitcher {

    /** The environment starts as the config's default; a disabled switcher always uses the official one. */
    public static void init(EnvConfig config) {
        boolean testServer = config.isEnabled() && config.isTestServerDefault();
        if (config.isLogEnabled()) {
            Log.i("EnvSwitcher", config.getApplication().getPackageName() + " environment: " + (testServer ? "test" : "official"));
        }
    }
}
