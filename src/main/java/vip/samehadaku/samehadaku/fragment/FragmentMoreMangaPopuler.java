/*
 * Shows a vertically scrolling list of manga entries loaded page by page from
 * Config.JSON_URL_LATEST, with a bottom ad banner for users without the stored pro flag.
 * onCreateView sets URL_LIST_MANGA for page 1, starts loadPlayer and adds a scroll listener. At
 * the end of the list, that listener raises mCurrentPage, rebuilds URL_LIST_MANGA and calls
 * loadPlayer again. loadPlayer reads its URL from that field, so the field must be updated before
 * each call. Each success appends to arrayMoreMangas and replaces the adapter, restoring the
 * scroll state the listener saved; bannerView holds banner state for ToggleBannerAd and the
 * listeners.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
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

import vip.samehadaku.samehadaku.R;
import vip.samehadaku.samehadaku.fragment.moremanga.ArrayMoreManga;
import vip.samehadaku.samehadaku.fragment.moremanga.MoreMangaAdapter;
import vip.samehadaku.samehadaku.utils.Config;
import vip.samehadaku.samehadaku.utils.Util;

public class FragmentMoreMangaPopuler extends Fragment {
    /**
     * All entries from all pages so far, in the order they arrived. Each new adapter is built over
     * this same list.
     */
    private List<ArrayMoreManga> arrayMoreMangas;
    private RecyclerView recyclerView;
    /**
     * Base of every page URL. The page number is concatenated to it, so page 2 is JSON_URL_LATEST
     * + "2".
     */
    private static final String URL = Config.JSON_URL_LATEST;
    /**
     * Current page. It is raised before a scroll-triggered request and lowered by the error
     * callback when that page fails.
     */
    private int mCurrentPage = 1;
    private int totalPages = 10;
    /**
     * True until the first page arrives, so scrolling cannot request page 2 early. Cleared again
     * after a network or JSON failure, so paging goes on.
     */
    private boolean mLoading = true;
    /**
     * Request URL that loadPlayer reads. It is set for page 1 in onCreateView and rebuilt by the
     * scroll listener before each later call.
     */
    String URL_LIST_MANGA;
    /**
     * Layout state saved by the scroll listener and reapplied after each new adapter, so a rebind
     * does not reset the position.
     */
    private Parcelable recyclerViewState;
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    ProgressBar progressBar;
    Activity myActivity;
    /**
     * Banner last reported as loaded, or null after it is unloaded; ToggleBannerAd checks it.
     */
    private View bannerView;
    private LinearLayout lnr_banner;
    boolean idPro;


    /**
     * Takes no argument: it requests whatever URL_LIST_MANGA holds at the moment of the call.
     */
    private void loadPlayer() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL_LIST_MANGA, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String img, title, url, eps, time, type;
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject Item = jsonArray.getJSONObject(i);

                        title = Item.getString("title");
                        img = Item.getString("img");
                        type = Item.getString("type");
                        url = Item.getString("url");
                        JSONObject data = Item.getJSONObject("data");
                        // Entries here carry an episode rather than a chapter. It is labelled
                        // below, so "7" is shown as "Latest Eps.7".
                        eps = data.getString("episode");

                        time = data.getString("time");
                        ArrayMoreManga arrayMoreManga = new ArrayMoreManga(title, img, url, type, "", "Latest Eps." + eps, "", time);
                        arrayMoreMangas.add(arrayMoreManga);
                    }

                    // The adapter is replaced on every page, and mLoading is cleared only after
                    // the new one is bound and the position restored, so no scroll can start the
                    // next page before this one shows.
                    MoreMangaAdapter moreMangaAdapter = new MoreMangaAdapter(arrayMoreMangas, getActivity());
                    recyclerView.setAdapter(moreMangaAdapter);
                    recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);

                    mLoading = false;
                    progressBar.setVisibility(View.GONE);


                } catch (JSONException e) {
                    // A key missing from one entry stops the loop. Entries before it stay in the
                    // list, but no new adapter is bound for them.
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
                // Paging state is reset before this check, so a detached fragment still has
                // loading unblocked; only the toast needs the activity.
                if (getActivity() == null){
                    return;
                }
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
                Toast.makeText(getActivity().getApplicationContext(), message,
                        Toast.LENGTH_SHORT).show();

            }
        });
        // With a backoff multiplier of 1, Volley raises the single retry's timeout to 30000 +
        // 30000 = 60000 ms. A server that never answers can therefore keep the spinner up for
        // about 90 s before the error callback runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000, // initial timeout (ms)
                1, // max retries
                1f));
        // The queue uses the application context so it does not hold the activity. It is the app's
        // one queue.
        if(getActivity() != null){
            Util.getQueue(getActivity()).add(stringRequest);
        }


    }
    /**
     * Asks for a banner each time the ads library reports a placement as ready.
     */
    private class UnityAdsListener implements IUnityAdsListener {

        public UnityAdsListener() {
        }

        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String str) {
        }

        public void onUnityAdsFinish(String str, UnityAds.FinishState finishState) {
        }

        public void onUnityAdsReady(String str) {
            ToggleBannerAd();
        }

        public void onUnityAdsStart(String str) {
        }
    }
    /**
     * Set as the banner listener in onResume. It tracks the delivered banner view and reloads when
     * that banner is unloaded.
     */
    private class UnityBannerListener implements IUnityBannerListener {
        public UnityBannerListener() {
        }

        public void onUnityBannerClick(String str) {
        }

        public void onUnityBannerError(String str) {
            System.out.print("error jancok " + str);
        }

        public void onUnityBannerHide(String str) {
        }

        public void onUnityBannerLoaded(String str, View view) {
            FragmentMoreMangaPopuler.this.bannerView = view;
            // A view with a parent cannot be added again, because addView would throw, so the
            // banner is detached first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            FragmentMoreMangaPopuler.this.lnr_banner.addView(view);
        }

        public void onUnityBannerShow(String str) {
        }

        public void onUnityBannerUnloaded(String str) {
            // With bannerView null, ToggleBannerAd goes straight to loading, so the slot is
            // refilled at once.
            FragmentMoreMangaPopuler.this.bannerView = null;
            FragmentMoreMangaPopuler.this.ToggleBannerAd();
        }
    }

    /**
     * Always ends by loading a bottom-centred banner for Config.placementIdBanner. When one is
     * already held, the library's banners are destroyed first. It uses myActivity, so onCreateView
     * must have run.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_more_latest, container, false);
        lnr_banner = (LinearLayout) view.findViewById(R.id.lnr_banner);
        // Needs the fragment attached. A missing key reads as false, so ads are shown by default.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("pro", Context.MODE_PRIVATE);
        idPro = sharedPreferences.getBoolean("pro_key", false);

        myActivity = getActivity();
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // Page 1 URL, built before the first loadPlayer call reads it.
        URL_LIST_MANGA = URL + mCurrentPage;

        arrayMoreMangas = new ArrayList<>();

        // For non-pro users, ads are initialised and a first banner is requested before the banner
        // listener is set in onResume.
        if (!this.idPro) {
            UnityAdsListener unityAdsListener = new UnityAdsListener();
            UnityAds.initialize(getActivity(), Config.unityGameID, Config.testMode);
            UnityAds.setListener(unityAdsListener);
            ToggleBannerAd();
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.rclviewmore);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayout.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Saved on every scroll event, so the state reapplied after a load is the most
                // recent position.
                recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
                System.out.println("typee coook " +mLoading);
                // A load can start only on a downward scroll while no request is pending.
                if (!mLoading && dy > 0) {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    // True once the last item is on screen: for example, 30 items, first visible
                    // 25 and 5 children laid out give 5 + 25 = 30.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {

                        mCurrentPage = mCurrentPage + 1;
                        URL_LIST_MANGA = URL + mCurrentPage;

                        // Set before the call, so later scroll events in the same gesture cannot
                        // start a second request.
                        mLoading = true;

                        loadPlayer();

                    }
                }

            }
        });
        // First request; mLoading starts true, so scrolling cannot add a page until this one
        // finishes.
        loadPlayer();
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Each resume installs a new listener, destroys any banner and loads a fresh one, but only
        // for non-pro users.
        if (!this.idPro) {
            UnityBanners.setBannerListener(new UnityBannerListener());
            UnityBanners.destroy();
            ToggleBannerAd();
        }
    }
}
