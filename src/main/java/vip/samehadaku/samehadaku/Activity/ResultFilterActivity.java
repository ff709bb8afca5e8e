/*
 * Shows a paged list of filtered results fetched as JSON and keeps a Unity banner ad at the bottom
 * of the screen. onCreate reads the filter URL and its labels from the launching Intent, sets up
 * the list and requests the first page. Scrolling down to the last row requests the next page by
 * adding a paged parameter. loadPlayer parses each page into ArrayResultFilter items appended to
 * one shared list, then rebuilds the adapter and restores the saved scroll position. It then
 * clears mLoading so the scroll listener may fetch again. The banner listener puts each loaded
 * banner view into the lnr_banner container and asks for a new banner when one is unloaded.
 */
package vip.samehadaku.samehadaku.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.banners.view.BannerPosition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vip.samehadaku.samehadaku.Adapter.ResultFilterAdapter;
import vip.samehadaku.samehadaku.Array.ArrayResultFilter;
import vip.samehadaku.samehadaku.R;
import vip.samehadaku.samehadaku.utils.Config;
import vip.samehadaku.samehadaku.utils.Util;

public class ResultFilterActivity extends AppCompatActivity {
    /**
     * Holds the items from every loaded page and is never cleared, so the adapter built after each
     * page shows all pages so far.
     */
    private List<ArrayResultFilter> arrayResultFilterList;
    private RecyclerView recyclerView;
    private TextView txttype;
    private TextView txtstatus;
    private TextView txtgenre;
    private TextView txtnoresult;
    /**
     * Starts true so scrolling cannot request a page before the first response arrives. It is set
     * true before each next-page request and set false only after a '[' page is parsed, so after a
     * '{' response, a parse failure or a network error no further pages are requested.
     */
    private boolean mLoading = true;
    /**
     * The bare URL counts as page 1, so the first scroll-triggered load asks for paged=2.
     */
    private int mCurrentPage = 1;
    /**
     * Saved on every scroll event and restored after each new adapter is set, so the list keeps
     * its place instead of jumping to the top.
     */
    private Parcelable recyclerViewState;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * Non-null while a banner view has been delivered; ToggleBannerAd uses it to decide whether to
     * destroy the current banner before loading.
     */
    private View bannerView;
    Activity myActivity;

    /**
     * Fetches one page with a Volley GET; the response and error callbacks run later, so the list
     * and mLoading change only when the request completes.
     */
    private void loadPlayer(String url){
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    try {
                        // Only the first non-blank character picks the branch: '[' is a page of
                        // results, '{' means no results. An empty or all-blank body takes neither.
                        if(response.trim().startsWith("[")) {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject postObj = jsonArray.getJSONObject(i);
                                String postTitle = postObj.getString("title");
                                String postImage = postObj.getString("img");
                                String postType = postObj.getString("type");
                                String postLink = postObj.getString("url");
                                String postScore = postObj.getString("score");
                                String postChapter = postObj.getString("chapter");
                                // If any key is missing, a JSONException ends the loop with a
                                // toast. Items added before the failure stay in the list, but the
                                // adapter is not rebuilt and mLoading stays true.
                                JSONArray genreArray = postObj.getJSONArray("genre");
                                String[] genreString = new String[genreArray.length()];
                                for (int y = 0, count = genreArray.length(); y < count; y++) {
                                    genreString[y] = genreArray.optString(y);
                                }
                                // For example, ["Action","Comedy"] becomes the single string
                                // "[Action, Comedy]".
                                String postGenre = Arrays.toString(genreString);
                                ArrayResultFilter item = new ArrayResultFilter(postTitle, postImage, postLink, postType, postChapter, postScore, postGenre);
                                arrayResultFilterList.add(item);
                            }
                            // A new adapter over the whole list resets the scroll position, which
                            // is why the saved state is restored right after.
                            recyclerView.setAdapter(new ResultFilterAdapter(arrayResultFilterList, ResultFilterActivity.this));
                            recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
                            mLoading = false;
                        }else if(response.trim().startsWith("{")){
                            // Past the last page the list already holds results, so only an
                            // empty list shows the no-result message.
                            if (arrayResultFilterList.isEmpty()) {
                                txtnoresult.setVisibility(View.VISIBLE);
                            }
                            System.out.println(response);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Kesalahan parsing! Silakan coba lagi setelah beberapa waktu !!", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    // An error of any type not tested below leaves message null.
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
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                });
        // Every page goes to the app's one queue.
        Util.getQueue(this).add(stringRequest);
    }

    /**
     * Both branches load a bottom-centre banner into myActivity; when a banner view is already
     * held, the old banner is destroyed first.
     */
    public void ToggleBannerAd() {
        if (bannerView == null) {
            UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER);
            UnityBanners.loadBanner(myActivity, Config.placementIdBanner);
        } else {
            UnityBanners.destroy();
            UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER);
            UnityBanners.loadBanner(myActivity, Config.placementIdBanner);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_filter);
        txtstatus = findViewById(R.id.txtstatus);
        txttype = findViewById(R.id.txttype);
        txtgenre = findViewById(R.id.txtgenre);
        txtnoresult = findViewById(R.id.txtnoresult);
        arrayResultFilterList = new ArrayList<>();
        myActivity = this;
        UnityAdsListener listener = new UnityAdsListener();
        UnityAds.initialize(this, Config.unityGameID, Config.testMode);
        // onUnityAdsReady on this listener calls ToggleBannerAd again once ads are ready.
        UnityAds.setListener(listener);
        ToggleBannerAd();
        Intent intent = getIntent();
        String JSON_URL = intent.getExtras().getString("url_filter");
        String postStatus = intent.getExtras().getString("status");
        String postType = intent.getExtras().getString("type");
        String postGenre = intent.getExtras().getString("genre");

        // An empty status or type is shown as "All", while the genre label is shown exactly as
        // passed.
        postStatus = postStatus.equals("") ? "All" : postStatus;
        postType = postType.equals("") ? "All" : postType;

        txtgenre.setText(postGenre);
        txttype.setText(postType);
        txtstatus.setText(postStatus);

        recyclerView = findViewById(R.id.recycler_view);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The state is saved before the loading check, so it stays current even while a
                // request is in flight.
                recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
                // Only downward scrolls with no request pending can trigger a load.
                if (!mLoading && dy > 0) {
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();
                    // For example, with 10 items, 4 of them visible and the first visible at
                    // position 6, 4 + 6 = 10 ≥ 10, so the next page is fetched.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        mCurrentPage += 1;
                        // The page number is joined with '&', so the base URL is expected to carry
                        // a query string already.
                        String newURL = JSON_URL + "&paged=" + mCurrentPage;
                        // Set before the request so further scroll events cannot ask for the same
                        // page again.
                        mLoading = true;
                        loadPlayer(newURL);
                    }
                }
            }
        });
        loadPlayer(JSON_URL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the activity resumes, the banner listener is registered, any current banner is
        // dropped and a fresh one is loaded.
        UnityBanners.setBannerListener(new UnityBannerListener());
        UnityBanners.destroy();
        ToggleBannerAd();
    }

    // <editor-fold desc="Banner Ad Listener">
    private class UnityBannerListener implements IUnityBannerListener {
        @Override
        public void onUnityBannerClick(String placementId) {

        }

        @Override
        public void onUnityBannerError(String message) {
            System.out.print("error jancok " + message);
        }

        @Override
        public void onUnityBannerHide(String placementId) {

        }

        @Override
        public void onUnityBannerLoaded(String placementId, View view) {
            bannerView = view;
            // A view can have only one parent, so it is detached first; otherwise addView would
            // throw IllegalStateException.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            ViewGroup viewGroup = findViewById(R.id.lnr_banner);
            viewGroup.addView(view);
        }

        @Override
        public void onUnityBannerShow(String placementId) {

        }

        @Override
        public void onUnityBannerUnloaded(String placementId) {
            // Clearing the reference makes ToggleBannerAd load a new banner without destroying one
            // first.
            bannerView = null;
            ToggleBannerAd();
        }
    }
    // </editor-fold>

    // <editor-fold desc="Unity Ads Listener">
    private class UnityAdsListener implements IUnityAdsListener{

        @Override
        public void onUnityAdsReady(String s) {
            ToggleBannerAd();
        }

        @Override
        public void onUnityAdsStart(String s) {

        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

        }
    }
    // </editor-fold>
}
