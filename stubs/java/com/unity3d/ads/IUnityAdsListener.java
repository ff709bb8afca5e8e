// Stand-in for the Unity Ads 3.x SDK's listener interface (see UnityAds): the callbacks an
// ad would make. The stand-in only ever calls onUnityAdsError.
package com.unity3d.ads;

public interface IUnityAdsListener {

    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState result);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
