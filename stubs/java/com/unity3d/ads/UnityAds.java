// Stand-in for the Unity Ads 3.x SDK (com.unity3d.ads.UnityAds), which no registry serves.
// An ad service that never has an ad: isReady is always false, load does nothing, and show
// reports an error to the registered listener on the main thread, so the app's no-ad paths run.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.services.core.properties.ClientProperties;

public final class UnityAds {

    public enum UnityAdsError { SHOW_ERROR }

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    private static IUnityAdsListener listener;

    private UnityAds() {
    }

    /**
     * gameId and testMode are ignored; the real SDK starts its services with them.
     */
    public static void initialize(Activity activity, String gameId, boolean testMode) {
        ClientProperties.setApplicationContext(activity.getApplicationContext());
    }

    public static void setListener(IUnityAdsListener adsListener) {
        listener = adsListener;
    }

    public static void load(String placementId) {
        // no ad is ever loaded
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    public static void show(Activity activity) {
        final IUnityAdsListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onUnityAdsError(UnityAdsError.SHOW_ERROR, "No ad available");
            }
        });
    }
}
