// Stand-in for the Unity Ads 3.x SDK's ClientProperties: holds the application context that
// UnityAds.initialize was given (null before any initialize).
package com.unity3d.services.core.properties;

import android.content.Context;

public final class ClientProperties {

    private static Context applicationContext;

    private ClientProperties() {
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }
}
