/*
 * Shows one series' detail page. It takes a JSON feed url, a title and an optional poster url from
 * the launching intent, marks the favorite toggle from the local favorit table, then fetches the
 * feed with Volley and fills the labels, genre labels, background cover and a list of up to five
 * episodes. The read-now card either resumes the row stored in the history table for this title
 * or, on first use, records the last entry of the feed's data array and opens it in
 * EpisodeActivity. onResume rereads history so that returning from the player rebinds the card,
 * and it refreshes the list once the first load has set finished. When the pro preference is
 * false, Unity banner and interstitial ads are set up and the enter transition waits for the
 * poster.
 */
package vip.samehadaku.samehadaku;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.banners.view.BannerPosition;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vip.samehadaku.samehadaku.Activity.EpisodeActivity;
import vip.samehadaku.samehadaku.Activity.ListChapterAllActivity;
import vip.samehadaku.samehadaku.database.DatabaseHandler;
import vip.samehadaku.samehadaku.singlepost.ArraySinglePost;
import vip.samehadaku.samehadaku.singlepost.chapterlist.ArrayChapterList;
import vip.samehadaku.samehadaku.singlepost.chapterlist.ChapterListAdapter;
import vip.samehadaku.samehadaku.ui.genre.list_genre_result.GenreResult;
import vip.samehadaku.samehadaku.utils.Config;
import vip.samehadaku.samehadaku.utils.Util;

/**
 * Fields bound in onCreate, such as the views, finalTitle and JSON_URL, are read later by the
 * Volley callbacks and by onResume, so loadPlayer must only run after onCreate has bound them.
 */
public class SinglePost extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {
    //Declare Library
    private ProgressDialog dialog;
    /**
     * Holds at most the first five entries of the feed's data array. onCreate creates it twice,
     * and only the second list, made right before loadPlayer, is filled and given to the adapter.
     */
    private ArrayList<ArrayChapterList> chapterList;
    private ChapterListAdapter adapter;
    /**
     * databaseHandler serves the favorit table and is replaced with a fresh helper on each
     * favorite toggle. databaseHandler_history serves the history table and is recreated in both
     * loadPlayer and onResume.
     */
    private DatabaseHandler databaseHandler,databaseHandler_history;

    private GoogleApiClient googleApiClient;
    private Toolbar toolbar;
    private FirebaseAuth mAuth;

    //Declare Variable
    private int totalPages = 10;
    private RecyclerView recyclerView;
    private LikeButton favorit_button;
    private CardView card_readnow;
    TextView Txtstatus,scoreTxt,txtreleased,txttype,titlesinglepost;
    ImageView imagesinglepost,imagebackground;
    List<ArraySinglePost> arraySinglePosts;
    private String img;
    private String type;
    /**
     * The intent title with every apostrophe replaced by a space, so "Tom's" becomes "Tom s". It
     * is the key for both the favorit and history lookups and is the collapsed toolbar title.
     */
    String finalTitle;
    private String responseTitle;
    /**
     * Poster url from the intent. When it is null, loadPlayer falls back to the feed's img field
     * and loads the poster at that point.
     */
    private String ImageUrl;
    private String score;
    private String JSON_URL;
    /**
     * Static, so other classes can read the current feed url without an intent extra. It holds the
     * value from whichever SinglePost was created last.
     */
    public static String JSON_URL_CHAPTER;
    private TextView sinopsis,txt_readnow;
    private Button btn_seeall;
    protected Cursor cursor,cursor_history;

    /**
     * Length of the data array in the last response. It decides whether every entry or only the
     * first five are listed.
     */
    int total  = 0;

   //genre labels
    private int[] list_genre = {
            R.id.genre1,
            R.id.genre2,
            R.id.genre3,
            R.id.genre4,
            R.id.genre5,
            R.id.genre6,
            R.id.genre7,
            R.id.genre8,
            R.id.genre9,
            R.id.genre10,
            R.id.genre11,
            R.id.genre12,
            R.id.genre13,
            R.id.genre14,

    };

    public SinglePost() {
    }

    /**
     * Sends one GET for JSON_URL on the shared Volley queue. The response must be a JSON array
     * whose first object carries title, img, type, cover, released, synopsis, status, score, a
     * genre array and a data array of episodes. Volley delivers both callbacks on the main thread,
     * so views are updated directly. On success the callback fills the views, installs the
     * read-now handler, builds the adapter and sets finished.
     */
    private void loadPlayer() {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, JSON_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonarray = new JSONArray(response);
                            JSONObject jsonobject = jsonarray.getJSONObject(0);
                            responseTitle = jsonobject.getString("title");
                            // Applies the same cleanup onCreate gives the intent title. A history
                            // row written under this title can then match a later lookup by
                            // finalTitle, provided both sources give the same title.
                            responseTitle = responseTitle.replaceAll("\\'", " ");
                            img = jsonobject.getString("img");
                            // Only a missing intent poster triggers a load here, so a poster the
                            // caller already supplied is not fetched a second time.
                            if (ImageUrl == null){
                                ImageUrl = img;
                                setImagesinglepost();
                            }
                            type = jsonobject.getString("type");
                            String cover = jsonobject.getString("cover");
                            String released = jsonobject.getString("released");
                            final String synopsis = jsonobject.getString("synopsis");
                            sinopsis.setText(synopsis);
                            String status = jsonobject.getString("status");
                            score = jsonobject.getString("score");
                            JSONArray  genre = jsonobject.getJSONArray("genre");
                            JSONArray chapters = jsonobject.getJSONArray("data");
                            // for check the json data length
                            total = chapters.length();

                            // Caps the visible list at five. With 3 entries, indices 0 to 2 are
                            // added; with 12 entries, only indices 0 to 4 are added.
                            if (total < 5){
                                for (int i = 0; i < total; i++) {
                                    JSONObject object = chapters.getJSONObject(i);
                                    // Each row gets its feed position as id and zero for the last
                                    // two integer fields. Every row shares the series title, type
                                    // and img.
                                    ArrayChapterList listData = new ArrayChapterList(i, responseTitle, type, object.getString("episode"), object.getString("url"), img, 0,0);
                                    chapterList.add(listData);
                                }
                            } else {
                                for (int i = 0; i < 5; i++) {
                                    JSONObject object = chapters.getJSONObject(i);
                                    ArrayChapterList listData = new ArrayChapterList(i, responseTitle, type, object.getString("episode"), object.getString("url"), img, 0,0);
                                    chapterList.add(listData);
                                }
                            }

                            // The last entry of "data" gives both the episode url and the
                            // chapter value, so a first-time "read now" tap always opens that
                            // entry; an empty "data" array throws here and nothing below runs.
                            JSONObject earliestChapter = chapters.getJSONObject(chapters.length()-1);
                            final String url = earliestChapter.getString("url");
                            final String chapter_early = earliestChapter.getString("episode");
                            // A separate helper is opened for history. Its database object is
                            // captured by the first-time tap handler below, so it has to stay open
                            // until that tap.
                            databaseHandler_history = new DatabaseHandler(getApplicationContext());
                            final SQLiteDatabase db_history = databaseHandler_history.getReadableDatabase();

                            cursor_history = db_history.rawQuery("SELECT * FROM history WHERE title = ?",
                                    new String[]{finalTitle});
                                // A stored row means the series was opened before. The card label
                                // changes, and a tap resumes the stored url and episode without
                                // writing anything.
                                if (cursor_history.moveToFirst()){
                                    if (cursor_history.getString(cursor_history.getColumnIndex("title")) != null) {
                                        txt_readnow.setText("Lanjutkan");
                                        final String title_history = cursor_history.getString(cursor_history.getColumnIndex("title"));
                                        final String image_history = cursor_history.getString(cursor_history.getColumnIndex("image"));
                                        final String url_history = cursor_history.getString(cursor_history.getColumnIndex("url"));
                                        String type_history = cursor_history.getString(cursor_history.getColumnIndex("type"));
                                        final String episode_history = cursor_history.getString(cursor_history.getColumnIndex("episode"));
                                        card_readnow.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent= new Intent(SinglePost.this, EpisodeActivity.class);
                                                intent.putExtra("url_episode", url_history);
                                                intent.putExtra("image", image_history);
                                                intent.putExtra("title", title_history);
                                                intent.putExtra("episode", episode_history);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                            }
                                        });
                                        // Both are closed once the values are copied into final
                                        // locals, because the click handler needs only those
                                        // strings.
                                        cursor_history.close();
                                        databaseHandler_history.close();
                                    }
                                }
                                else {
                                    // The cursor is done with; the helper stays open for the tap's insert.
                                    cursor_history.close();
                                    card_readnow.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The first tap records the series with the last data
                                            // entry and then opens it. Here the episode travels
                                            // under the "chapter" key, while the resume path uses
                                            // "episode". The row is written under responseTitle
                                            // and read back by finalTitle, so resume works only
                                            // when those two strings are equal. onResume runs on
                                            // return from EpisodeActivity, finds the new row and
                                            // rebinds the card to the resume path.
                                            db_history.execSQL("insert into history(title,type,url,image,episode) values(?,?,?,?,?)",
                                                    new Object[]{responseTitle, type, url, img, chapter_early});
                                            Intent intent= new Intent(SinglePost.this, EpisodeActivity.class);
                                            intent.putExtra("url_episode", url);
                                            intent.putExtra("image", img);
                                            intent.putExtra("title", responseTitle);
                                            intent.putExtra("chapter", chapter_early);
                                            intent.putExtra("limit_ads", 0);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                            cursor_history.close();
                                            databaseHandler_history.close();
                                        }
                                    });
                                }

                            final String[] ss = new String[genre.length()];

                            // Genre i fills label i of list_genre, so the genre array must hold no
                            // more than the fourteen ids. Labels left unfilled keep whatever
                            // visibility the layout gave them.
                            for (int i = 0; i < genre.length(); i++) {
                                JSONObject genreObject = genre.getJSONObject(i);
                                final String genreName = genreObject.getString("name");
                                TextView list_g = ((TextView) findViewById(list_genre[i]));
                                list_g.setVisibility(View.VISIBLE);
                                ((TextView) findViewById(list_genre[i])).setText(genreObject.getString("name"));
                                ((TextView) findViewById(list_genre[i])).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Each label captures its own genreName, so a tap opens
                                        // GenreResult for the genre shown on that label.
                                        Intent intent= new Intent(getApplicationContext(), GenreResult.class);
                                        intent.putExtra("genre",genreName);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                });
                            }

                        // DiskCacheStrategy.RESOURCE caches the decoded, transformed image rather
                        // than the downloaded source data.
                        Glide.with(getApplicationContext()).load(cover).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(imagebackground);

                        arraySinglePosts.add(new ArraySinglePost(responseTitle,  img, null, null));

                        Txtstatus.setText(status);
                        txtreleased.setText(released);
                        scoreTxt.setText(score);
                        txttype.setText(type);
                        // The adapter is created only here, after the list is filled. Until then
                        // it is null, which is why onResume checks finished before touching it.
                        adapter = new ChapterListAdapter(chapterList, SinglePost.this);
                        recyclerView.setAdapter(adapter);
                        // Closes the favorit helper opened in onCreate. The favorite toggle opens
                        // its own helper each time, so it does not depend on this one.
                        databaseHandler.close();
                        finished =  true;

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Hidden on both success and parse failure, so a bad payload still clears
                        // the loading dialog; the error listener hides it on a network error.
                        dialog.hide();
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //displaying the error in toast if occurrs

                String message = null;
                // The checks run in order and the first match wins. In Volley, NoConnectionError
                // extends NetworkError, so it takes the first branch. An error type not listed
                // leaves message null.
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
                Toast.makeText(getApplicationContext(),message, Toast.LENGTH_SHORT).show();
                dialog.hide();

            }
        });

        //adding the request to the app's one queue
        Util.getQueue(this).add(stringRequest);
    }

    /**
     * Loads ImageUrl as a bitmap with 14-pixel rounded corners, sized to 110 by 150, into the
     * poster view. Both outcomes resume the enter transition postponed in onCreate. Returning true
     * from onResourceReady tells Glide the listener already set the bitmap. Returning false on
     * failure lets Glide carry on with its usual failure handling.
     */
    private void setImagesinglepost() {
        Glide.with(getApplicationContext()).asBitmap().load(ImageUrl).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).apply(RequestOptions.bitmapTransform(new RoundedCorners(14))).apply(new RequestOptions().override(110, 150)).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // Without a poster the postponed enter transition starts all the same.
                supportStartPostponedEnterTransition();
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                imagesinglepost.setImageBitmap(resource);
                supportStartPostponedEnterTransition();
                return true;
            }
        }).into(imagesinglepost);
    }

    /**
     * Requests a bottom-centered banner for Config.placementIdBanner. When a banner is already
     * held, it destroys that one first, so both branches end with a new load. myActivity must
     * already be set, which onCreate does only on the non-pro path.
     */
    public void ToggleBannerAd() {
        if (bannerView == null) {
            UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER);
            UnityBanners.loadBanner(myActivity,Config.placementIdBanner);
        } else {
            UnityBanners.destroy();
            UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER);
            UnityBanners.loadBanner(myActivity,Config.placementIdBanner);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed has finished the activity, so the slide-down pair
        // replaces the default exit animation.
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);


    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_post);
        final CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsingToolbarLayout);
        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // isShow records whether the collapsed title is showing. The blank title is therefore
            // set once per expand, not on every scroll offset.
            boolean isShow = true;
            int scrollRange = -1;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The range is read once, on the first callback after layout, and -1 marks it as
                // unread. The bar is fully collapsed when the offset equals minus the range; for
                // example, a range of 400 and an offset of -400 give 0.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbarLayout.setTitle(finalTitle);
                    collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.AppBarExpanded);
                    isShow = true;
                } else if(isShow) {
                    collapsingToolbarLayout.setTitle(" ");
                    isShow = false;
                }
            }
        });
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        //setting SharedPreference
        SharedPreferences settings = getSharedPreferences("pro", Context.MODE_WORLD_READABLE);
        // pro_key defaults to true, so with no stored value the whole ad block below is skipped.
        idPro = settings.getBoolean("pro_key", true);

        if (!idPro)
        {
            myActivity = this;

            UnityAdsListener unityAdsListener  = new UnityAdsListener();
            //Loading bannerView ads
            UnityAds.initialize(this, Config.unityGameID, Config.testMode);
            UnityAds.load(Config.placementId);
            UnityAds.setListener(unityAdsListener);
            // Requests the first banner right away. UnityAdsListener calls ToggleBannerAd again
            // when a placement becomes ready.
            ToggleBannerAd();

            //adcolony
            APP_ID = getResources().getString(R.string.adcolony_appid);
            // interstitial zone ID
            ZONE_ID = getResources().getString(R.string.adcolony_interstial);

            // Postponed here and resumed in setImagesinglepost once the poster loads or fails; this
            // only happens on the ad path.
            supportPostponeEnterTransition();

            // Both window transitions are set to null, so no window-level animation runs on entry
            // or exit.
            getWindow().setEnterTransition(null);

            getWindow().setExitTransition(null);
        }
        dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage("Loading Anime...");

        // Shown before the request starts. Only the two Volley callbacks hide it.
        dialog.show();
        card_readnow = findViewById(R.id.card_readnow);

        recyclerView = findViewById(R.id.recycler_chapter);
        // reverseLayout true stacks items from the bottom, so feed entry 0 sits at the bottom of
        // the list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);
        sinopsis = findViewById(R.id.sinopsis);
        btn_seeall = findViewById(R.id.btn_seeall);
        btn_seeall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(SinglePost.this, ListChapterAllActivity.class);
                startActivity(intent);
            }
        });
        favorit_button = findViewById(R.id.favorit_button);
        chapterList = new ArrayList<>();
        recyclerView.setLayoutManager(linearLayoutManager);
        Intent intent=getIntent();
        JSON_URL = Objects.requireNonNull(intent.getExtras()).getString("urlpostsingle");
        JSON_URL_CHAPTER = Objects.requireNonNull(intent.getExtras()).getString("urlpostsingle");
        String title=Objects.requireNonNull(intent.getExtras()).getString("title");
        ImageUrl =Objects.requireNonNull(intent.getExtras()).getString("urlimage");
        //Register DatabaseHandler
        databaseHandler = new DatabaseHandler(getApplicationContext());
        final SQLiteDatabase db = databaseHandler.getReadableDatabase();
        finalTitle = title.replaceAll("\\'", " ");
        // The parameterised query matches the exact cleaned title. Any returned row marks the
        // toggle as liked.
        cursor = db.rawQuery(
                "SELECT * FROM favorit WHERE title = ?",
                new String[]{finalTitle});
        if (cursor.moveToFirst()){
            if (cursor.getString(cursor.getColumnIndex("title")) != null) {
                favorit_button.setLiked(true);
            }
        }

        // Re-queries before inserting, so a title already stored is not added twice. The insert
        // takes type, img and score from the feed, and these are still null if the feed has not
        // answered yet.
        favorit_button.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                databaseHandler = new DatabaseHandler(getApplicationContext());
                final SQLiteDatabase db = databaseHandler.getWritableDatabase();
                cursor = db.rawQuery(
                        "SELECT * FROM favorit WHERE title = ?",
                        new String[]{finalTitle});
                boolean idFavorit = false;
                if (cursor.moveToFirst()){
                    if (cursor.getString(cursor.getColumnIndex("title")) != null) {
                        idFavorit = true;
                    }
                }
                else {
                    db.execSQL("insert into favorit(title,type,url,image,score) values(?,?,?,?,?)",
                            new Object[]{finalTitle, type, JSON_URL, img, score});
                }
                cursor.close();
                databaseHandler.close();
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                // Deletes every row stored under the title. A title that was never stored deletes
                // nothing.
                databaseHandler = new DatabaseHandler(getApplicationContext());
                SQLiteDatabase db = databaseHandler.getWritableDatabase();
                db.execSQL("DELETE FROM favorit where title=?", new Object[]{finalTitle});
                databaseHandler.close();
            }
        });
        // Closes the lookup cursor from above. The listener opens its own cursor each time the
        // toggle changes.
        cursor.close();
        txt_readnow = findViewById(R.id.txt_readnow);
        Txtstatus = findViewById(R.id.status);
        scoreTxt = findViewById(R.id.scorers);
        titlesinglepost = findViewById(R.id.titlesinglepost);
        titlesinglepost.setText(title);
        imagesinglepost = findViewById(R.id.imagesinglepost);
        imagebackground = findViewById(R.id.imagebackground);
        // Loads the poster at once when the caller supplied a url. Otherwise loadPlayer loads it
        // from the feed's img.
        if (ImageUrl != null){
            setImagesinglepost();
        }

        txtreleased = findViewById(R.id.Txtreleased);
        txttype = findViewById(R.id.Txttype);
        arraySinglePosts = new ArrayList<>();
        // Replaces the list made earlier, so the request always fills a fresh, empty list.
        chapterList = new ArrayList<>();
        loadPlayer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // finished is set only by a successful response, so the refresh is skipped while adapter
        // is still null.
        if (finished) {
            adapter.notifyDataSetChanged();
        }

        // Each time the activity returns to the front, the banner listener is set, any banner is
        // dropped and a new one is requested.
        if (!idPro) {
            UnityBanners.setBannerListener(new UnityBannerListener());
            UnityBanners.destroy();
            ToggleBannerAd();
        }

        // Reruns the same history lookup as loadPlayer, so a row written by the first read-now tap
        // is picked up after the episode screen closes. With no row, the card keeps the handler
        // loadPlayer installed.
        databaseHandler_history = new DatabaseHandler(getApplicationContext());
        final SQLiteDatabase db_history = databaseHandler_history.getReadableDatabase();

        cursor_history = db_history.rawQuery("SELECT * FROM history WHERE title = ?",
                new String[]{finalTitle});
        if (cursor_history.moveToFirst()){
            if (cursor_history.getString(cursor_history.getColumnIndex("title")) != null) {
                txt_readnow.setText("Lanjutkan");
                final String title_history = cursor_history.getString(cursor_history.getColumnIndex("title"));
                final String image_history = cursor_history.getString(cursor_history.getColumnIndex("image"));
                final String url_history = cursor_history.getString(cursor_history.getColumnIndex("url"));
                String type_history = cursor_history.getString(cursor_history.getColumnIndex("type"));
                final String episode_history = cursor_history.getString(cursor_history.getColumnIndex("episode"));
                card_readnow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent= new Intent(SinglePost.this, EpisodeActivity.class);
                        intent.putExtra("url_episode", url_history);
                        intent.putExtra("image", image_history);
                        intent.putExtra("title", title_history);
                        intent.putExtra("episode", episode_history);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
            }
        }
        cursor_history.close();
        databaseHandler_history.close();

    }

    /**
     * Written by the response listener and read in onResume, both on the main thread.
     */
    boolean finished = false;





    //Ads Variables About InterStitial.
    private View bannerView;

    private final String TAG = "AdColonyInterstial";
    private String APP_ID;
    private String ZONE_ID ;

    /**
     * Set only on the non-pro path in onCreate. ToggleBannerAd passes it to UnityBanners.
     */
    Activity myActivity;
    /**
     * Read from preferences in onCreate and checked again in onResume to decide whether banners
     * are refreshed.
     */
    boolean idPro;




    ///////////////////////
    /// START Unity Ads ///
    ///////////////////////
    /************* Initializing the Ads **************/


    private class UnityAdsListener implements IUnityAdsListener
    {
        @Override
        public void onUnityAdsReady(String placementId) {
            // A ready placement triggers another banner request through ToggleBannerAd.
            ToggleBannerAd();
        }

        @Override
        public void onUnityAdsStart(String placementId) {}

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {}

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {}

    }

    /*************** Display Banner Ads and its listener **********/
    private class UnityBannerListener implements IUnityBannerListener {
        @Override
        public void onUnityBannerLoaded(String placementId, View view) {
            // Keeps the banner so that ToggleBannerAd destroys it before the next load. The view
            // is detached from any previous parent, because a view can have only one parent, and
            // then appended to the single_post container.
            bannerView = view;
            if (view.getParent() != null){
                ((ViewGroup)view.getParent()).removeView(view);
            }
            ((ViewGroup)findViewById(R.id.single_post)).addView(view);

        }

        @Override
        public void onUnityBannerUnloaded(String placementId) {
            // Clears the stored banner and requests a new one at once, so an unloaded banner is
            // replaced.
            bannerView = null;
            ToggleBannerAd();
        }

        @Override
        public void onUnityBannerShow(String placementId) {

        }

        @Override
        public void onUnityBannerHide(String placementId) {

        }

        @Override
        public void onUnityBannerClick(String placementId) {

        }

        @Override
        public void onUnityBannerError(String message) {

            // Banner failures are only printed to standard output; nothing is retried or shown to
            // the user.
            System.out.print("error jancok "+message);

        }
    }

}
