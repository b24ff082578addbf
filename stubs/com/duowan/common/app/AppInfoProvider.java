// Stands in for com.duowan.common.app.AppInfoProvider (Duowan common library): what the app tells the library about itself.
package com.duowan.common.app;

public interface AppInfoProvider {

    String getAppName();

    /** Where UpdateChecker asks for the latest version. */
    String getVersionUrl();

    Class getMainActivityClass();

    String getDeviceId();
}
