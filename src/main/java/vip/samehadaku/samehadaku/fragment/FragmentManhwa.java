/*
 * Shows a paged, vertically scrolling list of comic entries fetched as JSON, with an ad banner at
 * the bottom unless the stored pro flag is set. onCreateView builds the list, requests page 1 and
 * installs a scroll listener. When the last item comes into view, the listener raises
 * mCurrentPage, sets mLoading and calls loadPlayer with the base URL plus that page number. Each
 * success appends the parsed entries to arrayKomikList, which all pages share, then binds a fresh
 * adapter over the whole list and restores the scroll position the listener saved. ToggleBannerAd,
 * the two listener classes and onResume share bannerView to keep one banner loaded.
 */
package vip.samehadaku.samehadaku.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.banners.view.BannerPosition;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vip.samehadaku.samehadaku.Adapter.AdapterKomik;
import vip.samehadaku.samehadaku.Array.ArrayKomik;
import vip.samehadaku.samehadaku.R;
import vip.samehadaku.samehadaku.utils.Config;
import vip.samehadaku.samehadaku.utils.Util;

public class FragmentManhwa extends Fragment {
    /**
     * Holds the entries of every page loaded so far, in arrival order. It is created in
     * onCreateView and nothing here clears it, so each new adapter shows pages 1 to n.
     */
    private List<ArrayKomik> arrayKomikList;
    private RecyclerView recyclerView;
    /**
     * Page number appended to URL for each request. The scroll listener raises it before a request
     * and the error callback lowers it again.
     */
    private int mCurrentPage = 1;
    /**
     * Starts true so no scroll can request page 2 before page 1 has arrived. It is cleared when a
     * page arrives, parsed or not, or fails, so paging goes on.
     */
    private boolean mLoading = true;
    private TextView title;
    /**
     * URL is the base taken from MANHWA. URL_MANGA is that base with the page number appended as
     * text, so page 3 gives URL + "3".
     */
    private String URL , URL_MANGA;
    /**
     * Layout manager state captured on every scroll event and reapplied after each new adapter is
     * set, so the list keeps its place instead of jumping back to the top.
     */
    private Parcelable recyclerViewState;
    /**
     * The banner view last handed over by the banner listener, or null once it is unloaded.
     * ToggleBannerAd uses it to decide whether to destroy the current banner first.
     */
    private View bannerView;
    private String MANHWA = null;
    private LinearLayout lnr_banner;
    /**
     * Pro flag read from shared preferences; when it is true, none of the ad code in this class
     * runs.
     */
    boolean idPro ;
    /**
     * Scratch values for the end-of-list test in the scroll listener.
     */
    int visibleItemCount,totalItemCount,pastVisiblesItems;
    ProgressBar progressBar;
    Activity myActivity;

    public FragmentManhwa() {

    }

    /**
     * Fetches one page of JSON from url and, on success, appends its entries and rebinds the list.
     * The error callback decrements mCurrentPage, so callers must already have raised it to the
     * page this url names.
     */
    private void loadPlayer(String url){
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    String img, title, url,eps,time,type;

                    // Every entry must have title, img, type, url and data.chapter/data.time. A
                    // missing key throws and ends the loop. Entries added before it stay in the
                    // list, but the adapter is not rebuilt until the next page.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i=0; i<jsonArray.length();i++){
                        JSONObject Item = jsonArray.getJSONObject(i);
                         title = Item.getString("title");
                         img = Item.getString("img");
                         type = Item.getString("type");
                         url = Item.getString("url");
                        JSONObject data = Item.getJSONObject("data");
                         // The chapter value gets a fixed prefix, so "12" is shown as "Latest
                         // Ch.12".
                         eps = "Latest Ch."+data.getString("chapter");
                         time = data.getString("time");
                        ArrayKomik arrayKomik = new ArrayKomik(title,img,url,type,"",eps,"",time);
                        arrayKomikList.add(arrayKomik);
                    }

                    // A new adapter over the full list is built for every page instead of
                    // notifying the old one, which is why the saved scroll state has to be
                    // restored straight after binding.
                    AdapterKomik adapterKomik = new AdapterKomik(arrayKomikList,getActivity());
                    mLoading = false;
                    recyclerView.setAdapter(adapterKomik);
                    recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
                    progressBar.setVisibility(View.GONE);

                } catch (JSONException e) {
                    e.printStackTrace();
                    mLoading = false;
                    progressBar.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The page was not loaded, so the next scroll to the end asks for it again.
                mCurrentPage--;
                mLoading = false;
                progressBar.setVisibility(View.GONE);
                // The message depends on the Volley error class, and several connection-related
                // types share one text.
                String message = null;
                if (error instanceof NetworkError) {
                    message = "Tidak dapat terhubung ke Internet ... Periksa koneksi Anda!";
                } else if (error instanceof ServerError) {
                    message = "Server sedang bermasalah. Silakan coba lagi setelah beberapa waktu !!";
                } else if (error instanceof AuthFailureError) {
                    message = "Tidak dapat terhubung ke Internet ... Periksa koneksi Anda!";
                } else if (error instanceof ParseError) {
                    message = "Kesalahan parsing! Silakan coba lagi setelah beberapa waktu !!";
                } else if (error instanceof NoConnectionError) {
                    message = "Tidak dapat terhubung ke Internet ... Periksa koneksi Anda!";
                } else if (error instanceof TimeoutError) {
                    message = "Waktu koneksi habis! Silakan periksa koneksi internet Anda.";
                }

                // The toast needs a context, so it is skipped when the fragment is detached by the
                // time the failure arrives.
                if (getActivity() != null) {
                    Toast.makeText(getActivity().getApplicationContext(), message,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Without an attached activity the request is silently dropped. Every page goes to the
        // app's one queue.
        if(getActivity() != null){
            Util.getQueue(getActivity()).add(stringRequest);
        }

    }
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        android.view.View view = inflater.inflate(R.layout.fragment_more_latest, container, false);


        // Requires the fragment to be attached. The flag defaults to false when the key is absent,
        // so ads are shown unless pro was stored.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("pro", Context.MODE_PRIVATE);
        idPro = sharedPreferences.getBoolean("pro_key", false);

        myActivity = getActivity();
        this.lnr_banner = (LinearLayout) view.findViewById(R.id.lnr_banner);
        // Non-pro users get the ads library initialised and a first banner requested here. The
        // banner listener itself is only installed in onResume.
        if (!this.idPro) {
            UnityAdsListener unityAdsListener = new UnityAdsListener();
            UnityAds.initialize(getActivity(), Config.unityGameID, Config.testMode);
            UnityAds.setListener(unityAdsListener);
            ToggleBannerAd();
        }

        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);

        URL = MANHWA;

        TextView title = (TextView)view.findViewById(R.id.title);
        title.setText("Manhwa");
        URL_MANGA = URL+mCurrentPage;
        arrayKomikList = new ArrayList<>();

        recyclerView = (RecyclerView) view.findViewById(R.id.rclviewmore);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayout.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);



        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Saved on every scroll, even when no page is requested, so the state restored
                // after a load is the latest position.
                recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();


                // Only downward scrolls while no request is pending can trigger a load. mLoading
                // stops the burst of scroll events at the list's end from firing several requests.
                if (!mLoading && dy > 0) {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    // This is true when the last item is on screen. For example, with 20 items,
                    // the first visible at position 14 and 6 children laid out, 6 + 14 = 20
                    // triggers the next page.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        mCurrentPage = mCurrentPage + 1;
                        URL_MANGA = URL + mCurrentPage;

                        // Set before the request goes out, so the scroll events that follow in the
                        // same gesture do not ask for yet another page.
                        mLoading = true;

                        loadPlayer(URL_MANGA);


                    }
                }


            }


        });
        // Requests page 1. mLoading is already true from its initial value, so scrolling stays
        // blocked until this answer or failure arrives.
        loadPlayer(URL_MANGA);
        return view;
    }

    /**
     * Requests a banner whenever the ads library reports a placement as ready.
     */
    private class UnityAdsListener implements IUnityAdsListener {
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        }

        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        }

        public void onUnityAdsReady(String placementId) {
            ToggleBannerAd();
        }

        public void onUnityAdsStart(String placementId) {
        }
    }

    /**
     * Installed in onResume. It keeps bannerView in step with the banner the library hands over
     * and asks for a new one when it is unloaded.
     */
    private class UnityBannerListener implements IUnityBannerListener {
        public void onUnityBannerClick(String placementId) {
        }

        public void onUnityBannerError(String message) {
            System.out.print("error jancok " + message);
        }

        public void onUnityBannerHide(String placementId) {
        }

        public void onUnityBannerLoaded(String placementId, View view) {
            bannerView = view;
            // A view can have only one parent, and addView throws if the banner is still attached
            // elsewhere, so it is detached first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            lnr_banner.addView(view);
        }

        public void onUnityBannerShow(String placementId) {
        }

        public void onUnityBannerUnloaded(String placementId) {
            // Clearing bannerView makes ToggleBannerAd take its plain load branch, so an unloaded
            // banner is replaced straight away.
            bannerView = null;
            ToggleBannerAd();
        }
    }

    /**
     * Both branches end by loading a bottom-centred banner for Config.placementIdBanner; when a
     * banner is already held, the library's banners are destroyed first. It passes myActivity, so
     * it must not run before onCreateView sets that field.
     */
    public void ToggleBannerAd() {
        if (this.bannerView == null) {
            UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER);
            UnityBanners.loadBanner(myActivity, Config.placementIdBanner);
        } else {
            UnityBanners.destroy();
            UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER);
            UnityBanners.loadBanner(myActivity, Config.placementIdBanner);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // On every resume a non-pro user gets a fresh listener, the old banner is destroyed and a
        // new one is loaded, so coming back to this screen always reloads the banner.
        if (!this.idPro) {
            UnityBanners.setBannerListener(new UnityBannerListener());
            UnityBanners.destroy();
            ToggleBannerAd();
        }
    }
}
