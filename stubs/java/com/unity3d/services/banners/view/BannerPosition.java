// Stand-in for the Unity Ads 3.x banner position (see UnityBanners): where a banner would sit.
package com.unity3d.services.banners.view;

public enum BannerPosition {
    /**
     * Only BOTTOM_CENTER here; the real enum has more positions.
     */
    BOTTOM_CENTER
}
