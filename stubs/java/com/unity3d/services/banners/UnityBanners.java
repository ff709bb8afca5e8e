// Stand-in for the Unity Ads 3.x banner API (com.unity3d.services.banners.UnityBanners).
// No banner is ever loaded: loadBanner reports an error to the registered banner listener on the
// main thread; destroy has no banner to unload.
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.services.banners.view.BannerPosition;

public final class UnityBanners {

    private static IUnityBannerListener listener;

    private UnityBanners() {
    }

    public static void setBannerListener(IUnityBannerListener bannerListener) {
        listener = bannerListener;
    }

    /**
     * The position is ignored here; the real SDK places the banner there.
     */
    public static void setBannerPosition(BannerPosition position) {
    }

    public static void loadBanner(Activity activity, String placementId) {
        final IUnityBannerListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onUnityBannerError("No banner available");
            }
        });
    }

    public static void destroy() {
        // nothing was loaded, so nothing is unloaded
    }
}
