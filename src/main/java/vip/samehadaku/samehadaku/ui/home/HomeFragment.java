/*
 * Builds the home screen: it fills horizontal lists, a grid and an auto-advancing banner from JSON
 * feeds, and keeps a Google sign-in client for the hosting activity. onCreateView binds the views,
 * prepares the empty lists and layout managers, then queues six GET requests whose listeners fill
 * those lists on arrival, in whatever order the replies come back. Each listener parses a JSON
 * array (or, for the season feed, an object that holds one), appends to a list field, attaches a
 * new adapter and swaps a progress layout for the list. The lifecycle methods connect the shared
 * sign-in client on start and release it on pause and stop. A failed silent sign-in clears the
 * "pro" flag, and onResume reads that flag to show or hide the membership card.
 */
package vip.samehadaku.samehadaku.ui.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.tiagosantos.enchantedviewpager.EnchantedViewPager;
import com.viewpagerindicator.LinePageIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vip.samehadaku.samehadaku.Activity.ActivityDaftarMember;
import vip.samehadaku.samehadaku.Adapter.Grid_LatestAdapter;
import vip.samehadaku.samehadaku.Adapter.ImagePagerAdapter;
import vip.samehadaku.samehadaku.Adapter.MovieAdapter;
import vip.samehadaku.samehadaku.Array.ArrayGridLatest;
import vip.samehadaku.samehadaku.Array.ArrayMovie;
import vip.samehadaku.samehadaku.Array.ArrayTopManga;
import vip.samehadaku.samehadaku.Array.ArrayTopManhua;
import vip.samehadaku.samehadaku.Array.ArrayTopManhwa;
import vip.samehadaku.samehadaku.Array.PlayerLoadSlider;
import vip.samehadaku.samehadaku.Constants;
import vip.samehadaku.samehadaku.ExpandableHeightGridView;
import vip.samehadaku.samehadaku.MoreMangaPopulerActivity;
import vip.samehadaku.samehadaku.R;
import vip.samehadaku.samehadaku.ui.comedy.ArrayComedy;
import vip.samehadaku.samehadaku.ui.comedy.ComedyAdapter;
import vip.samehadaku.samehadaku.ui.genre.list_genre.ArrayGenre1;
import vip.samehadaku.samehadaku.ui.genre.list_genre.GenreAdapter1;
import vip.samehadaku.samehadaku.ui.home.komik_terpopuler.AnimeBatchAdapter;
import vip.samehadaku.samehadaku.ui.home.komik_terpopuler.ArrayKomikTerpopuler;
import vip.samehadaku.samehadaku.ui.home.manga_rekomendasi.ArrayMangaRekomendasi;
import vip.samehadaku.samehadaku.ui.home.manga_rekomendasi.MangaRekomendasiAdapter;
import vip.samehadaku.samehadaku.utils.Config;
import vip.samehadaku.samehadaku.utils.Util;

/**
 * Home tab fragment and listener for sign-in client connection failures. Its list fields are
 * refilled by network callbacks after onCreateView has returned, so each list must exist before
 * its request is queued.
 */
public class HomeFragment extends Fragment implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Base address of the home feed. The section URLs below only append a query text such as
     * "page=batch" to it, so the base itself must end where a query parameter can begin.
     */
    public static final String JSON_URL_HOME = Config.JSON_URL_HOME;

    /**
     * Feed for the horizontal batch list bound to recyclerView.
     */
    private String JSON_batch_terbaru = JSON_URL_HOME + "page=batch";
    /**
     * Feed for the latest-episode grid; unlike the other feeds, each item carries a nested "data"
     * object.
     */
    private String JSON_Anime_terbaru = JSON_URL_HOME + "page=latest";
    /**
     * Feed for the recommendation list shown in mangarekomendasi.
     */
    private String JSON_Manga_rekomendasi = JSON_URL_HOME + "page=rekomendasi";

    /**
     * Feed filtered by type; it fills the animemovie list.
     */
    private String JSON_anime_movie = JSON_URL_HOME + "page=type&type=Movie";

    private TextView more_manga_terbaru;

    private TextView txtanimemusim;

    private Boolean pro = false;

    private CardView linkdiscord;

    private CardView card_regpro;

    /**
     * Horizontal list filled from the batch feed.
     */
    RecyclerView recyclerView;
    /**
     * Horizontal list filled from the recommendation feed.
     */
    RecyclerView mangarekomendasi;

    /**
     * Two-row horizontal grid filled from the season feed, whose heading goes into txtanimemusim.
     */
    private RecyclerView rcanimefall;

    private RecyclerView recyclerViewgenre;

    /**
     * Horizontal list filled from the movie feed.
     */
    private RecyclerView animemovie;

    /**
     * Banner pager; its pages come from the top feed and swipeTimer turns it.
     */
    EnchantedViewPager viewPager;

    /**
     * Grid filled from the latest feed; it takes a plain adapter rather than a RecyclerView
     * adapter.
     */
    private ExpandableHeightGridView grid_latest;

    /**
     * Item lists, one per section. They are replaced with empty lists on every onCreateView, so a
     * recreated view does not show the items of a previous one twice.
     */
    private List<ArrayGridLatest> arrayGridLatests;
    private List<ArrayKomikTerpopuler> komikTerpopulers;
    private List<ArrayMangaRekomendasi> mangaRekomendasis;

    private ArrayList<ArrayTopManga> arrayTopMangas;
    private ArrayList<ArrayTopManhua> arrayTopManhuas;
    private ArrayList<ArrayTopManhwa> arrayTopManhwas;

    /**
     * Loading placeholders; each request's listener hides its own one once its adapter is set.
     * Nothing in this class hides progres_mangaterpopuler... for the season grid, which has no
     * placeholder here.
     */
    private RelativeLayout progres_mangaterbaru;
    private RelativeLayout progres_mangaterpopuler;
    private RelativeLayout progres_mangarekomendasi;
    private RelativeLayout progres_movierekomendasi;

    /**
     * Static, so it outlives this fragment instance and is shared by every HomeFragment.
     * onCreateView only builds a new one when none exists or the old one is not connected.
     */
    private static GoogleApiClient googleApiClient;
    private GoogleSignInOptions gso;

    private ArrayList<ArrayGenre1> arrayGenre1s;
    private GenreAdapter1 genreAdapter1;

    private List<ArrayMovie> arrayMovies;
    private List<ArrayComedy> arrayComedies;

    /**
     * Line indicator linked to viewPager once the banner adapter is set.
     */
    LinePageIndicator mIndicator;
    /**
     * Banner pages from the top feed, created empty in onCreateView and filled by the banner
     * response.
     */
    private List<PlayerLoadSlider> viewlistpager;
    /** Turns the banner; cancelled with the view it turns. */
    private Timer swipeTimer;

    /**
     * Called through enableAutoManage when the sign-in client cannot connect; the failure is
     * ignored here, so the only visible effect is a silent sign-in that does not succeed.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {}

    /**
     * Inflates the layout, binds all views and click handlers, sets up the sign-in client and then
     * queues the six feed requests. The requests only start work here; their lists stay empty and
     * their placeholders visible until each reply is handled on the main thread.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_home, container, false);

        // The value read here is not used in this method; onResume reads the same key again and
        // decides the card's visibility.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("pro", Context.MODE_PRIVATE);
        boolean status_pro = sharedPreferences.getBoolean("pro_key", false);

        // Tapping the membership card opens the member registration screen.
        card_regpro = (CardView)root.findViewById(R.id.card_regpro);
        card_regpro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityDaftarMember.class);
                startActivity(intent);
            }
        });

        // Sign-in options asking for the default sign-in scope plus the account email, used for
        // the client built below.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // build a new client unless one is already connected
        if (googleApiClient == null || !googleApiClient.isConnected()) {
            // enableAutoManage ties the client to the activity's lifecycle and reports failures to
            // onConnectionFailed. An activity can auto-manage only one such client at a time,
            // which is why onPause and onStop call stopAutoManage before a later view may build
            // another.
            googleApiClient = new GoogleApiClient.Builder(getActivity())
                    .enableAutoManage(getActivity(), this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        }


        // movie
        progres_movierekomendasi = (RelativeLayout)root.findViewById(R.id.progres_movierekomendasi);
        animemovie = (RecyclerView) root.findViewById(R.id.animemovie);
        linkdiscord = (CardView)root.findViewById(R.id.linkdiscord);

        // banner
        viewPager = (EnchantedViewPager)root.findViewById(R.id.viewPager);
        // Fades and scales pages while swiping, with a fixed gap of 50 between neighbouring pages.
        viewPager.useAlpha();
        viewPager.useScale();
        viewPager.setPageMargin(50);
        mIndicator = (LinePageIndicator)root.findViewById(R.id.activity_view_pager_indicator_line);
        // Emptied per view so the banner response only holds pages from the current request.
        viewlistpager = new ArrayList<>();

        // anime musim
        txtanimemusim = (TextView)root.findViewById(R.id.txtanimemusim);

        // batch
        recyclerView = (RecyclerView) root.findViewById(R.id.list);

        // latest
        rcanimefall = (RecyclerView) root.findViewById(R.id.rcanimefall);
        progres_mangaterbaru = (RelativeLayout)root.findViewById(R.id.progres_mangaterbaru);
        progres_mangaterpopuler = (RelativeLayout)root.findViewById(R.id.progres_mangaterpopuler);
        progres_mangarekomendasi = (RelativeLayout)root.findViewById(R.id.progres_mangarekomendasi);
        grid_latest = (ExpandableHeightGridView)root.findViewById(R.id.grid_latest);
        // Expanded and non-focusable so the grid lays out inside the scrolling home layout without
        // taking focus.
        grid_latest.setExpanded(true);
        grid_latest.setFocusable(false);

        // rekomendasi
        mangarekomendasi = (RecyclerView) root.findViewById(R.id.manga_rekomendasi);

        // genre
        recyclerViewgenre = (RecyclerView)root.findViewById(R.id.rcviewgenre);
        // Non-focusable so the genre list does not take focus inside the scrolling page.
        recyclerViewgenre.setFocusable(false);

        // Opens the longer list screen with a slide-from-top animation; NEW_TASK is set because
        // the intent starts from the activity in a click handler.
        more_manga_terbaru = (TextView)root.findViewById(R.id.More_Latest);
        more_manga_terbaru.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MoreMangaPopulerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
                // overridePendingTransition must follow startActivity to apply to that launch.
                getActivity().overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);
            }
        });

        // Opens the community invite address in whatever app handles ACTION_VIEW for it.
        linkdiscord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intenti = new Intent(Intent.ACTION_VIEW);
                intenti.setData(Uri.parse("https://invite.example/community"));
                startActivity(intenti);
            }
        });

        // addData has to run first, since the genre adapter is given arrayGenre1s and that list is
        // only created inside addData.
        addData();
        genreAdapter1 = new GenreAdapter1(arrayGenre1s, getActivity());

        // Clears the window enter transition of the hosting activity.
        getActivity().getWindow().setEnterTransition(null);

        LinearLayoutManager linearlayouter = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        // Span count 2 with horizontal orientation means two rows that scroll sideways; the 33
        // genres from addData fill 17 columns, the last holding one item.
        recyclerViewgenre.setLayoutManager(new GridLayoutManager(getActivity(), 2, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewgenre.setAdapter(genreAdapter1);

        // These lists must exist before the requests below are queued, because the response
        // listeners append to them.
        arrayGridLatests = new ArrayList<>();
        komikTerpopulers = new ArrayList<>();
        mangaRekomendasis = new ArrayList<>();
        arrayMovies = new ArrayList<>();
        arrayComedies = new ArrayList<>();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        mangarekomendasi.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));

        LinearLayoutManager linearmovie = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);

        // Same two-row sideways grid as the genre list, used for the season items.
        rcanimefall.setLayoutManager(new GridLayoutManager(getActivity(), 2, LinearLayoutManager.HORIZONTAL, false));
        rcanimefall.setFocusable(false);
        animemovie.setLayoutManager(linearmovie);

        // Six independent requests; none waits for another, and each fills only its own section,
        // so one failing feed leaves the other sections working.
        Lates_komik_batch();
        Manga_terbaru();
        Manga_rekomendasi();
        animemusim();
        TopBanner();
        Anime_movie();
        return root;
    }

    /**
     * Fetches the movie feed, turns each element into an ArrayMovie and shows the list in
     * animemovie. Errors become a short toast.
     */
    private void Anime_movie() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, JSON_anime_movie,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // The reply must be a JSON array; anything else throws JSONException,
                            // which is only printed, so the placeholder stays visible.
                            JSONArray jsonArray = new JSONArray(response);

                            // A missing key in any element throws out of the loop; items added
                            // before it stay in the list but no adapter is attached.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                String judul = jsonObject.getString("title");
                                String gambar = jsonObject.getString("img");
                                // The "type" field is passed as the item's type. The last three
                                // constructor arguments are passed as null.
                                String type = jsonObject.getString("type");
                                String url = jsonObject.getString("url");

                                // Arguments are title, image, url and type, with the remaining
                                // three left null because this feed has no episode data.
                                ArrayMovie arrayMovie = new ArrayMovie(
                                        judul,
                                        gambar,
                                        url,
                                        type, null, null, null);

                                arrayMovies.add(arrayMovie);
                            }

                            // A new adapter is made from the whole list after parsing; with an
                            // empty array the list becomes visible with no items.
                            MovieAdapter movieAdapter = new MovieAdapter(arrayMovies, getActivity());
                            animemovie.setAdapter(movieAdapter);
                            // Placeholder is hidden only after a successful parse, so it marks
                            // both loading and parse failure.
                            progres_movierekomendasi.setVisibility(View.GONE);
                            animemovie.setVisibility(View.VISIBLE);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },

                 new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error can arrive after the fragment has left its activity; the check
                        // avoids getActivity() returning null in the toast below.
                        if (getActivity() != null) {
                            String message = null;
                            // Checks run in order and the first matching type sets the text.
                            // Network, auth and no-connection failures share the same connection
                            // message.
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
                            // Toast uses the application context, so it is not tied to the
                            // activity's window.
                            Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }

                    }
                });

        // Every request goes to the app's one queue, made from the application context so that it
        // does not hold on to the activity.
        if (getActivity() != null)
            Util.getQueue(getActivity()).add(stringRequest);
    }

    /**
     * Fetches the batch feed into komikTerpopulers and shows it in recyclerView, hiding the
     * popular-section placeholder on success. It parses the same four keys as the movie feed.
     */
    private void Lates_komik_batch() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, JSON_batch_terbaru,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // A non-array reply throws and is only printed, leaving the
                            // placeholder visible.
                            JSONArray jsonArray = new JSONArray(response);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                String judul = jsonObject.getString("title");
                                String gambar = jsonObject.getString("img");
                                String type = jsonObject.getString("type");
                                String url = jsonObject.getString("url");

                                // Title, image, url and type; the last three slots are null for
                                // this feed.
                                ArrayKomikTerpopuler arrayKomikTerpopuler = new ArrayKomikTerpopuler(
                                        judul,
                                        gambar,
                                        url,
                                        type, null, null, null);

                                komikTerpopulers.add(arrayKomikTerpopuler);
                            }

                            // The adapter is built from the list after the loop, so it holds every
                            // parsed element at once.
                            AnimeBatchAdapter animeBatchAdapter = new AnimeBatchAdapter(komikTerpopulers, getActivity());
                            recyclerView.setAdapter(animeBatchAdapter);
                            // This method uses progres_mangaterpopuler, not a batch-named
                            // placeholder, so that layout is the one tied to recyclerView.
                            progres_mangaterpopuler.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Skipped once detached, so no toast is shown for a fragment that is gone.
                        if (getActivity() != null) {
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
                            Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }

                    }
                });

        if (getActivity() != null)
            Util.getQueue(getActivity()).add(stringRequest);
    }

    /**
     * Fetches the recommendation feed into mangaRekomendasis and shows it in the mangarekomendasi
     * list, in the same manner as the other list feeds.
     */
    private void Manga_rekomendasi() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, JSON_Manga_rekomendasi,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Parse failures only print and keep the recommendation placeholder
                            // showing.
                            JSONArray jsonArray = new JSONArray(response);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                String judul = jsonObject.getString("title");
                                String gambar = jsonObject.getString("img");
                                String type = jsonObject.getString("type");
                                String url = jsonObject.getString("url");


                                // The three trailing null arguments stand for data this feed does
                                // not send.
                                ArrayMangaRekomendasi arrayMangaRekomendasi = new ArrayMangaRekomendasi(
                                        judul,
                                        gambar,
                                        url,
                                        type, null, null, null
                                );

                                mangaRekomendasis.add(arrayMangaRekomendasi);
                            }

                            // Rebinding happens once per successful reply; any partial parse
                            // leaves no adapter attached.
                            MangaRekomendasiAdapter mangaRekomendasiAdapter = new MangaRekomendasiAdapter(mangaRekomendasis, getActivity());
                            mangarekomendasi.setAdapter(mangaRekomendasiAdapter);
                            progres_mangarekomendasi.setVisibility(View.GONE);
                            mangarekomendasi.setVisibility(View.VISIBLE);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same attached check and message mapping as the other feeds.
                        if (getActivity() != null) {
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
                            Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }

                    }
                });

        if (getActivity() != null)
            Util.getQueue(getActivity()).add(stringRequest);
    }

    /**
     * Fetches the latest feed, whose elements each hold a nested "data" object, and fills the grid
     * with entries that carry an episode label, a time and an episode link.
     */
    private void Manga_terbaru() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, JSON_Anime_terbaru,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Expects a top-level array; each element also needs the nested object
                            // read below, or the whole reply is dropped after the items parsed so
                            // far.
                            JSONArray jsonArray = new JSONArray(response);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                String judul = jsonObject.getString("title");
                                String gambar = jsonObject.getString("img");
                                String type = jsonObject.getString("type");
                                String url = jsonObject.getString("url");

                                // The nested object supplies the episode link, number and time,
                                // separate from the series url above.
                                JSONObject objectData = jsonObject.getJSONObject("data");
                                String episodeUrl = objectData.getString("url");
                                // The label is built here, so the adapter receives display text:
                                // an episode value of "12" becomes "Eps. 12".
                                String episodeLabel = "Eps. " + objectData.getString("episode");
                                String time=objectData.getString("time");
                                // Argument order is title, image, series url, type, label, time,
                                // episode url.
                                ArrayGridLatest arrayGridLatest = new ArrayGridLatest(
                                        judul,
                                        gambar,
                                        url,
                                        type,
                                        episodeLabel,
                                        time,
                                        episodeUrl
                                );

                                arrayGridLatests.add(arrayGridLatest);
                            }

                            // Only this listener checks attachment before touching the views,
                            // since the adapter needs a non-null activity context.
                            if (getActivity() != null) {
                                // Placeholder is hidden before the adapter is set; on a parse
                                // failure neither happens.
                                progres_mangaterbaru.setVisibility(View.GONE);
                                Grid_LatestAdapter grid_latestAdapter = new Grid_LatestAdapter(arrayGridLatests, getActivity());
                                grid_latest.setAdapter(grid_latestAdapter);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors show the same localised texts as the other feeds.
                        if (getActivity() != null) {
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
                            Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }

                    }
                });

        if (getActivity() != null)
            Util.getQueue(getActivity()).add(stringRequest);
    }

    /**
     * Fetches the top feed, builds one banner page per element and then starts a timer that moves
     * the pager forward every three seconds, wrapping at the end.
     */
    private void TopBanner() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Config.JSON_Top_Anime,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Array of objects with title, image and url; a missing key stops the
                            // loop and skips the adapter and timer.
                            JSONArray arr = new JSONArray(response);
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject object = arr.getJSONObject(i);
                                String judul = object.getString("title");
                                String ImageUrl = object.getString("img");
                                String url = object.getString("url");

                                // The image address is passed twice, once in the second and once
                                // in the fourth position.
                                PlayerLoadSlider pi = new PlayerLoadSlider(judul, ImageUrl, url, ImageUrl);
                                viewlistpager.add(pi);
                            }
                            // Pager, indicator and timer are only set up while attached; a
                            // detached reply keeps the parsed pages but shows nothing.
                            if (getActivity() != null) {
                                ImagePagerAdapter viewPagerAdapter = new ImagePagerAdapter(getActivity(), viewlistpager);

                                viewPager.setAdapter(viewPagerAdapter);
                                // The indicator must be linked after setAdapter, since it reads
                                // its page count from the pager.
                                mIndicator.setViewPager(viewPager);

                                // Created inside the response listener, which Volley runs on the
                                // main thread, so the handler posts back to the main looper.
                                final Handler handler = new Handler();

                                // Logs the page count from the reply under the tag "wttt".
                                Log.d("wttt", "fwf "+arr.length());
                                // advance the banner one page, wrapping back to the first
                                final Runnable Update = new Runnable() {
                                    public void run() {
                                        // arr is captured from the listener, so wrapping uses the
                                        // reply's length. With 3 pages the shown item runs 0, 1,
                                        // 2, then currentPage reaches 3, is reset, and 0 is shown
                                        // again.
                                        if (currentPage ==arr.length()) {
                                            currentPage = 0;
                                        }
                                        // Post-increment shows the current index and then advances
                                        // it, so the next tick moves one page further.
                                        viewPager.setCurrentItem(currentPage++, true);
                                    }
                                };

                                // A new timer for each successful reply; onDestroyView cancels the
                                // one held in swipeTimer.
                                swipeTimer = new Timer();
                                // TimerTask runs on the timer's own thread, so it only posts
                                // Update to the handler and lets the pager change on the main
                                // thread. First tick after 500 ms, then every 3000 ms.
                                swipeTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        handler.post(Update);
                                    }
                                }, 500, 3000);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors are reported like the other feeds, and no timer is started.
                        if (getActivity() != null) {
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
                            Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        if (getActivity() != null)
            Util.getQueue(getActivity()).add(stringRequest);
    }
    /**
     * Next banner index to show. It is an instance field, so it keeps its value when the view is
     * recreated and the banner resumes from where it was.
     */
    int currentPage = 0;


    /**
     * Builds the fixed genre list: 33 entries in display order, each a label and an icon drawable.
     * Several labels share one icon, so the label is the only distinguishing field.
     */
    private void addData() {
        arrayGenre1s = new ArrayList<>();
        // Creating a new list here means each call replaces rather than extends the previous
        // genres.
        arrayGenre1s.add(new ArrayGenre1("Action", R.drawable.ic_action));
        arrayGenre1s.add(new ArrayGenre1("Adventure", R.drawable.ic_advanture));
        arrayGenre1s.add(new ArrayGenre1("Comedy", R.drawable.ic_comedy));
        arrayGenre1s.add(new ArrayGenre1("Demons", R.drawable.ic_demons));
        arrayGenre1s.add(new ArrayGenre1("Drama", R.drawable.ic_drama));
        arrayGenre1s.add(new ArrayGenre1("Ecchi", R.drawable.ic_echi));
        arrayGenre1s.add(new ArrayGenre1("Fantasy", R.drawable.ic_fantasi));
        arrayGenre1s.add(new ArrayGenre1("Game", R.drawable.ic_doujin));
        arrayGenre1s.add(new ArrayGenre1("Harem", R.drawable.ic_harem));
        arrayGenre1s.add(new ArrayGenre1("Historical", R.drawable.ic_histori));
        arrayGenre1s.add(new ArrayGenre1("Horror", R.drawable.ic_horror));
        arrayGenre1s.add(new ArrayGenre1("Kids", R.drawable.ic_josei));
        arrayGenre1s.add(new ArrayGenre1("Magic", R.drawable.ic_magic));
        arrayGenre1s.add(new ArrayGenre1("Martial Arts", R.drawable.ic_martialarts));
        arrayGenre1s.add(new ArrayGenre1("Mecha", R.drawable.ic_mecha));
        arrayGenre1s.add(new ArrayGenre1("Military", R.drawable.ic_military));

        arrayGenre1s.add(new ArrayGenre1("Music", R.drawable.ic_music));
        arrayGenre1s.add(new ArrayGenre1("Mystery", R.drawable.ic_mysteri));
        arrayGenre1s.add(new ArrayGenre1("Parody", R.drawable.ic_psychological));
        arrayGenre1s.add(new ArrayGenre1("Police", R.drawable.ic_reincarnation));
        arrayGenre1s.add(new ArrayGenre1("Psychological", R.drawable.ic_reincarnation));
        arrayGenre1s.add(new ArrayGenre1("Romance", R.drawable.ic_romance));
        arrayGenre1s.add(new ArrayGenre1("School", R.drawable.ic_school));
        arrayGenre1s.add(new ArrayGenre1("Sci-fi", R.drawable.ic_scifi));
        arrayGenre1s.add(new ArrayGenre1("Seinen", R.drawable.ic_seinen));
        arrayGenre1s.add(new ArrayGenre1("Shoujo", R.drawable.ic_doujin));
        arrayGenre1s.add(new ArrayGenre1("Shoujo Ai", R.drawable.ic_doujin));
        arrayGenre1s.add(new ArrayGenre1("Shounen", R.drawable.ic_shounen));
        arrayGenre1s.add(new ArrayGenre1("Slice of Life", R.drawable.ic_sliceoflife));
        arrayGenre1s.add(new ArrayGenre1("Sports", R.drawable.ic_sport));
        arrayGenre1s.add(new ArrayGenre1("Super Power", R.drawable.ic_sport));
        arrayGenre1s.add(new ArrayGenre1("Supernatural", R.drawable.ic_supernatural));
        arrayGenre1s.add(new ArrayGenre1("Thriller", R.drawable.ic_thriller));
    }

    /**
     * Fetches the season feed, shows its season name as the section heading and fills the two-row
     * grid from its "data" array.
     */
    private void animemusim() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Config.JSON_anime_pilihan,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Unlike the other feeds, the reply is an object: "musim" holds the
                            // season name and "data" the items.
                            JSONObject seasonJson = new JSONObject(response);
                            String season = seasonJson.getString("musim");
                            // Heading is set before the items are parsed, so it shows even if an
                            // item later fails; a season "Summer" gives "Anime Summer".
                            txtanimemusim.setText("Anime " + season);
                            JSONArray jsonArray = seasonJson.getJSONArray("data");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                String judul = jsonObject.getString("title");
                                String gambar = jsonObject.getString("img");
                                String type = jsonObject.getString("type");
                                String url = jsonObject.getString("url");
                                // Only this feed reads a genre per item; it becomes the last
                                // constructor argument, after a null fifth slot.
                                String genre = jsonObject.getString("genre");

                                ArrayComedy arrayComedy = new ArrayComedy(
                                        judul,
                                        gambar,
                                        url,
                                        type, null, genre);

                                arrayComedies.add(arrayComedy);
                            }

                            // Adapter is attached after the loop; this section has no placeholder
                            // to hide.
                            ComedyAdapter comedyAdapter = new ComedyAdapter(arrayComedies, getActivity());
                            rcanimefall.setAdapter(comedyAdapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Error handling matches the other feeds.
                        if (getActivity() != null) {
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
                            Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        if (getActivity() != null)
            Util.getQueue(getActivity()).add(stringRequest);
    }


    /**
     * Formats the current moment with a fixed year-to-seconds pattern in the device's default
     * locale.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);

    }

    /**
     * Cancels the banner timer together with the view it turns, so no further page changes are
     * posted to a destroyed pager.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when the banner reply never arrived, failed to parse or came while detached, since
        // swipeTimer is only set after a successful reply.
        if (swipeTimer != null)
            swipeTimer.cancel();
    }

    /**
     * Releases the activity's auto-manage slot and disconnects; onStart reconnects when the
     * fragment becomes visible again.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Uses the static client, so this also affects any other instance sharing it.
        googleApiClient.stopAutoManage(getActivity());
        googleApiClient.disconnect();
    }

    /**
     * Reads the stored "pro" flag on every resume, so a change made on another screen, or by a
     * failed sign-in, shows up when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("pro", Context.MODE_PRIVATE);
        boolean status_pro = sharedPreferences.getBoolean("pro_key", false);

        // Members (flag true) do not see the registration card; everyone else, including when the
        // key is missing, sees it.
        if(status_pro == true) {
            card_regpro.setVisibility(View.GONE);
        } else {
            card_regpro.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Connects the shared client and tries a silent sign-in. This relies on onCreateView having
     * built the client, which runs before onStart.
     */
    @Override
    public void onStart() {
        super.onStart();
        googleApiClient.connect();
        // Silent sign-in uses previously granted credentials and shows no UI.
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(googleApiClient);
        // A cached result is handled at once; otherwise the callback handles it when sign-in
        // completes.
        if (opr.isDone()) {
            handleSignInResult(opr.get());
        } else {
            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(@NonNull GoogleSignInResult googleSignInResult) {
                    handleSignInResult(googleSignInResult);
                }
            });
        }
    }

    /**
     * Same release as onPause, so the client is disconnected whichever of the two runs last.
     */
    @Override
    public void onStop() {
        super.onStop();
        googleApiClient.stopAutoManage(getActivity());
        googleApiClient.disconnect();
    }

    /**
     * On success, copies the account id and display name into the static Constants fields that
     * other screens read. On failure, clears the stored "pro" flag so the next onResume shows the
     * registration card.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();

            try {
                // The account is read only inside this try. A null account from a successful result
                // raises the NullPointerException, which shows the toast instead of crashing.
                String personunjugkpada = acct.getEmail();
                // Global state: the value stays set after this fragment is gone, until a later
                // sign-in overwrites it.
                Constants.USER_UUID = acct.getId();
                Constants.USER_NAME = acct.getDisplayName();
            } catch (NullPointerException e) {
                Toast.makeText(getActivity(), "image not found", Toast.LENGTH_LONG).show();
            }

        } else {
            // A failed or missing sign-in removes member status, regardless of what was stored
            // before.
            SharedPreferences sharedPreferences1 = getActivity().getSharedPreferences("pro", Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = sharedPreferences1.edit();

            editor.putBoolean("pro_key", false);
            // apply writes in the background; the in-memory preferences change at once, so an
            // onResume that follows reads false.
            editor.apply();

        }
    }
}
