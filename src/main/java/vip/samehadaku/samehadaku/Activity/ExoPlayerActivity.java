/*
 * Plays an episode inside a fullscreen WebView by wrapping a server's embed snippet in a generated
 * HTML page. onCreate configures the WebView and picks one of three start paths from the intent
 * extras. With no servername it fetches the episode JSON through loadPlayer, which records watch
 * history, wires the next and prev buttons behind a Unity ad and fills the server grid. With
 * servername "irit" the fetcher task pulls the iframe src out of the snippet and loads it as a
 * URL; otherwise the snippet is loaded as it is. myWebChromeClient swaps the WebView for a
 * fullscreen custom view, and onKeyDown and onStop undo that swap.
 */
package vip.samehadaku.samehadaku.Activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import vip.samehadaku.samehadaku.Adapter.PlayerEpisodeAdapter;
import vip.samehadaku.samehadaku.Array.ArrayPlayer;
import vip.samehadaku.samehadaku.R;
import vip.samehadaku.samehadaku.database.DatabaseHandler;
import vip.samehadaku.samehadaku.utils.Config;
import vip.samehadaku.samehadaku.utils.Util;

public class ExoPlayerActivity extends AppCompatActivity implements Player.EventListener {
    private static final String TAG = ExoPlayerActivity.class.getSimpleName();
    private static final String KEY_VIDEO_URI = "video_uri";
    /**
     * Static, so it is shared by every instance. onCreate sets it from the "url_episode" extra and
     * getStartIntent reads it, so a start intent carries the episode of the most recently created
     * instance, or null if none has been created yet.
     */
    private static String urlEpisode;
    private final Handler uiHandler = new Handler();
    Handler mHandler;
    Runnable mRunnable;
    WebView webView;
    int servergd = 1;
    SimpleExoPlayer player;
    /**
     * Taken from the "video_uri" extra. When it is non-null, loadPlayer plays it as given instead
     * of picking the episode's first "schtml" player.
     */
    String videoUri;
    @BindView(R.id.spinnerVideoDetails)
    ProgressBar spinnerVideoDetails;
    @BindView(R.id.imageViewExit)
    ImageView imageViewExit;
    /**
     * Reassigned on each loadPlayer response for the history lookup and closed once the history
     * row has been written.
     */
    protected Cursor cursor;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Non-null exactly while a fullscreen video view replaces the WebView. onShowCustomView sets
     * it, onHideCustomView clears it, and inCustomView reports it.
     */
    private View mCustomView;
    private myWebChromeClient mWebChromeClient;
    private myWebViewClient mWebViewClient;
    private FrameLayout customViewContainer;
    private DatabaseHandler databaseHandler;
    private LinearLayout server, lnr_prev, lnr_next, lnrtop, lnr_menu, lnr_exit;
    private TextView title, episode;
    /**
     * Static fields shared across instances. The ad listeners and click handlers read next and
     * prev when they fire, not when they are created, so they always use the latest response's
     * values.
     */
    private static String str_episode, next, prev;
    /**
     * Filled by loadPlayer with one ArrayPlayer per "schtml" player and shown in the two-column
     * server grid.
     */
    private ArrayList<ArrayPlayer> arrayPlayer;
    private RecyclerView list_server;
    private TextView textserver;
    /**
     * Title of the server chosen by loadPlayer, shown in textserver. It stays null when the player
     * array has no "schtml" entry.
     */
    private String str_server_dipakai;
    private SQLiteDatabase db_histori;
    private final String APP_ID = "YOUR_ADCOLONY_APP_ID";
    private final String ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";
    private final String TAG2 = "AdColonyDemo";
    String MyUA, cookies, gdriveshare;
    /**
     * server_url starts as the "url_player" extra and is replaced by loadPlayer. It is pasted into
     * the page as markup, so it holds an HTML snippet rather than a bare address. server_type is
     * set only the first time an "schtml" player is chosen.
     */
    String title_parent, server_url, s, server_type, servername;

    /**
     * The intent has neither "title" nor "servername", so onCreate takes the loadPlayer path with
     * videoUri set, and that value becomes the played snippet. "url_episode" comes from the static
     * field, not from a parameter.
     */
    public static Intent getStartIntent(Context context, String videoUri) {
        Intent startIntent = new Intent(context, ExoPlayerActivity.class);
        startIntent.putExtra(KEY_VIDEO_URI, videoUri);
        startIntent.putExtra("url_episode", urlEpisode);
        return startIntent;
    }

    /**
     * Reads a script from the app's assets and runs it in the page that is already loaded, by
     * appending a script element to the document head through a javascript: URL. On an IOException
     * the stack trace is printed and nothing is injected.
     */
    private void injectScriptFile(WebView view, String scriptFile) {
        InputStream input;
        try {
            input = getAssets().open(scriptFile);
            byte[] buffer = new byte[input.available()];
            input.read(buffer);
            input.close();

            // The script is Base64-encoded so that its quotes and line breaks cannot end the
            // single-quoted JavaScript literal, and atob decodes it back inside the page. NO_WRAP
            // keeps the encoded text on one line for the same reason.
            String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);
            view.loadUrl("javascript:(function() {" +
                    "var parent = document.getElementsByTagName('head').item(0);" +
                    "var script = document.createElement('script');" +
                    "script.type = 'text/javascript';" +
                    "script.innerHTML = window.atob('" + encoded + "');" +
                    "parent.appendChild(script)" +
                    "})()");

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to the chrome client, which returns early when no custom view is showing, so it
     * can be called more than once.
     */
    public void hideCustomView() {
        mWebChromeClient.onHideCustomView();
    }

    public boolean inCustomView() {
        return (mCustomView != null);
    }

    /**
     * Sends a GET for the episode JSON through the shared Volley queue, which delivers the
     * response on the main thread. The JSON must have "episode", "thumb" and a "player" array
     * whose items have "type" and "title", and may have "next" and "prev". A missing required key
     * throws a JSONException that is only printed, leaving every later step undone; for example,
     * without "player" the history row is written but nothing is loaded.
     */
    public void loadPlayer(final String url) {
        StringRequest sendRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);

                            str_episode = json.getString("episode");
                            String thumb = json.getString("thumb");
                            // The heading shows the title passed in the intent, not a title from
                            // the JSON.
                            title.setText(title_parent)   ;
                            episode.setText("Eps " + str_episode);

                            // Inserts or updates one history row per show title. If a row titled T
                            // exists, its episode and url become this response's episode and the
                            // episode page URL; otherwise a new row is inserted that also stores
                            // the thumb. Without a "title" extra, String.valueOf turns the null
                            // title into the text "null", and that text is used as the key.
                            cursor = db_histori.rawQuery("SELECT * FROM history WHERE title = ?", new String[]{String.valueOf(title_parent)});
                            if (cursor.moveToFirst()) {
                                String str_xcari = cursor.getString(cursor.getColumnIndex("title"));
                                if (str_xcari != null) {
                                    db_histori.execSQL("UPDATE  history SET episode = ?, url = ? WHERE title = ?",
                                            new Object[]{String.valueOf(str_episode), String.valueOf(url), String.valueOf(title_parent)});
                                }
                            } else {
                                db_histori.execSQL("insert into history(title,url,image,episode) values(?,?,?,?)",
                                        new Object[]{String.valueOf(title_parent), String.valueOf(url),
                                                String.valueOf(thumb), String.valueOf(str_episode)}
                                );
                            }
                            cursor.close();


                            // Reset on every response so that a key missing from this JSON leaves
                            // null, rather than a value left behind in the static field by an
                            // earlier episode.
                            next = null;
                            prev = null;


                            if (json.has("next")) {
                                next = json.getString("next");
                                lnr_next.setVisibility(View.VISIBLE);
                                // Both the error and the finish callbacks open the next episode,
                                // whatever the finish state is, so navigation happens after an ad
                                // whether it was watched, skipped or failed. The ready and start
                                // callbacks do nothing.
                                IUnityAdsListener myAdsListenernext = new IUnityAdsListener() {
                                    @Override
                                    public void onUnityAdsReady(String s) {
                                    }

                                    @Override
                                    public void onUnityAdsStart(String s) {
                                    }

                                    @Override
                                    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                        Log.d("Error", "Error");
                                        // Opens a new instance with the next episode URL and the
                                        // same show title. With no servername it goes through
                                        // loadPlayer again. finish removes this instance so that
                                        // Back does not return to the previous episode.
                                        Intent i = new Intent(getApplicationContext(), ExoPlayerActivity.class);
                                        i.putExtra("url_episode", next);
                                        i.putExtra("title", title_parent);
                                        startActivity(i);
                                        finish();
                                    }

                                    @Override
                                    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                        Log.d("woow", "doble");
                                        Intent i = new Intent(getApplicationContext(), ExoPlayerActivity.class);
                                        i.putExtra("url_episode", next);
                                        i.putExtra("title", title_parent);
                                        startActivity(i);
                                        finish();
                                    }
                                };


                                lnr_next.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        // Initialises the ad SDK and sets the listener on every
                                        // click. When an ad is ready, navigation waits for the
                                        // listener; otherwise the next episode opens at once.
                                        UnityAds.initialize(ExoPlayerActivity.this, Config.unityGameID, Config.testMode);
                                        UnityAds.setListener(myAdsListenernext);
                                        if (UnityAds.isReady(Config.placementId)) {
                                            UnityAds.show(ExoPlayerActivity.this);

                                        } else {
                                            Intent i = new Intent(getApplicationContext(), ExoPlayerActivity.class);
                                            i.putExtra("url_episode", next);
                                            i.putExtra("title", title_parent);
                                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(i);
                                            finish();
                                        }
                                    }
                                });

                            }

                            // Mirrors the next branch, except that it uses the prev URL and sets
                            // FLAG_ACTIVITY_NEW_TASK on every path.
                            if (json.has("prev")) {
                                prev = json.getString("prev");
                                lnr_prev.setVisibility(View.VISIBLE);
                                IUnityAdsListener myAdsListenerprev = new IUnityAdsListener() {
                                    @Override
                                    public void onUnityAdsReady(String s) {
                                    }

                                    @Override
                                    public void onUnityAdsStart(String s) {
                                    }

                                    @Override
                                    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                        Log.d("Error", "Error");
                                        Intent i = new Intent(getApplicationContext(), ExoPlayerActivity.class);
                                        i.putExtra("url_episode", prev);
                                        i.putExtra("title", title_parent);
                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(i);
                                        finish();
                                    }

                                    @Override
                                    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                        Log.d("woow", "doble");
                                        Intent i = new Intent(getApplicationContext(), ExoPlayerActivity.class);
                                        i.putExtra("url_episode", prev);
                                        i.putExtra("title", title_parent);
                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(i);
                                        finish();
                                    }
                                };


                                lnr_prev.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        UnityAds.initialize(ExoPlayerActivity.this, Config.unityGameID, Config.testMode);
                                        UnityAds.setListener(myAdsListenerprev);
                                        if (UnityAds.isReady(Config.placementId)) {
                                            UnityAds.show(ExoPlayerActivity.this);

                                        } else {
                                            Intent i = new Intent(getApplicationContext(), ExoPlayerActivity.class);
                                            i.putExtra("url_episode", prev);
                                            i.putExtra("title", title_parent);
                                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(i);
                                            finish();
                                        }
                                    }
                                });

                            }

                            JSONArray arr = json.getJSONArray("player");
                            // Without a given video, the first "schtml" player wins. For example,
                            // from [{type:"x"}, {type:"schtml", title:"A", url:u1},
                            // {type:"schtml", title:"B", url:u2}] it plays u1 and labels the
                            // server "A". If no entry matches, server_url keeps its earlier value
                            // from the "url_player" extra.
                            if (videoUri == null) {
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject objx = arr.getJSONObject(i);
                                    String type = objx.getString("type");
                                    String title = objx.getString("title");
                                    if (type.equals("schtml")) {
                                        server_url = objx.getString("url");
                                        str_server_dipakai = title;
                                        if (server_type == null) {
                                            server_type = type;
                                        }
                                        break;
                                    }
                                }

                                textserver.setText(str_server_dipakai);

                            } else

                            {
                                server_url = videoUri;

                            }


                            // server_url is concatenated as raw markup inside the frameset, so an
                            // embed snippet such as an iframe renders as the player. The
                            // no-referrer meta tag stops the embedded requests from sending a
                            // Referer header.
                            String data = "<html xmlns='https://www.w3.org/1999/xhtml' lang='id-ID'>\n" +
                                    "<head profile='http://gmpg.org/xfn/11'>\n" +
                                    "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />\n" +
                                    "<meta name='referrer' content='no-referrer' /><meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />\n" +
                                    "<meta name='mobile-web-app-capable' content='yes'>\n" +
                                    "<meta name='viewport' content='width=device-width, initial-scale=1.0'>\n" +
                                    "<meta name='robots' content='noodp'></head>\n" +
                                    "<body style='background-color: black;'>\n" +
                                    "<frameset  id=\"frame\" style=\"width:100%; height:100vh\" \" allowfullscreen=\"true\" "
                                    + " marginwidth=\"0\" marginheight=\"0\" scrolling=\"no\" frameborder=\"0\">"
                                    + server_url + "</frameset></body>\n</html>";
                            // loadData uses no base URL, so the snippet needs absolute addresses
                            // to load anything.
                            webView.loadData(data, "text/html", "UTF-8");
                            // A second pass lists every "schtml" player, including the one now
                            // playing. Each entry holds the show title, the type, the episode page
                            // URL, the player snippet and the server title.
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject objx = arr.getJSONObject(i);
                                String title = objx.getString("title");
                                String type = objx.getString("type");
                                if (type.equals("schtml")) {
                                    type = objx.getString("type");
                                    title = objx.getString("title");
                                    String urlx = objx.getString("url");
                                    ArrayPlayer ap = new ArrayPlayer(title_parent, type, url, urlx, title);
                                    arrayPlayer.add(ap);
                                }

                            }
                            PlayerEpisodeAdapter adapter = new PlayerEpisodeAdapter(arrayPlayer, getApplicationContext());
                            list_server.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure only shows a toast; the page stays empty and the
                // history is not touched.
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        Util.getQueue(this).add(sendRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, or the window throws because its
        // content has already been added.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exo_player);
        // This flag is cleared by the system on user interaction; onWindowFocusChanged sets the
        // fuller immersive flags again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        databaseHandler = new DatabaseHandler(this);
        // The writable history database is opened here because loadPlayer's response writes into
        // it.
        db_histori = databaseHandler.getWritableDatabase();
        server = findViewById(R.id.server);
        title = findViewById(R.id.title);
        episode = findViewById(R.id.episode);
        lnr_prev = findViewById(R.id.lnr_prev);
        lnrtop = findViewById(R.id.lnrtop);
        lnr_next = findViewById(R.id.lnr_next);
        textserver = findViewById(R.id.textserver);

        list_server = findViewById(R.id.list_server);
        // Tapping the server button swaps it for the server grid.
        server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                server.setVisibility(View.GONE);
                list_server.setVisibility(View.VISIBLE);
            }
        });
        list_server.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        arrayPlayer = new ArrayList<>();
        // Binds the annotated views and the onViewClicked handler, and needs setContentView to
        // have run first.
        ButterKnife.bind(this);
        urlEpisode = getIntent().getStringExtra("url_episode");
        title_parent = getIntent().getStringExtra("title");
        videoUri = getIntent().getStringExtra(KEY_VIDEO_URI);
        lnr_menu = findViewById(R.id.lnr_menu);
        lnr_exit = findViewById(R.id.lnr_exit);
        // A desktop browser user agent is sent with every WebView request.
        MyUA = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/81.0.4044.138 Safari/537.36";
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.getSettings().setAppCacheEnabled(false);

        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        webView.getSettings().setDomStorageEnabled(true);

        // Lets the embedded video start playing without a tap on the page.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        webView.getSettings().setBuiltInZoomControls(true);

        webView.getSettings().setUseWideViewPort(true);

        webView.getSettings().setAllowFileAccess(true);

        webView.getSettings().setLoadWithOverviewMode(true);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webView.getSettings().setDisplayZoomControls(false);

        mWebChromeClient = new myWebChromeClient();

        webView.setWebChromeClient(mWebChromeClient);
        // Allows scripts in the embed to open windows without a user gesture.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUserAgentString(MyUA);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        mWebViewClient = new myWebViewClient();
        webView.setWebViewClient(mWebViewClient);
        // The snippet for a server chosen elsewhere. servername then decides how it is loaded.
        server_url = getIntent().getStringExtra("url_player");
        servername = getIntent().getStringExtra("servername");
        // Wraps the snippet in a box with zero height and a bottom padding of 56.25%. Padding
        // percentages are taken from the width, and 9/16 = 0.5625, so the box keeps a 16:9 shape
        // at any width.
        String data = "<html xmlns='https://www.w3.org/1999/xhtml' lang='id-ID'>\n" +
                "<head profile='http://gmpg.org/xfn/11'>\n" +
                "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />\n" +
                "<meta name='referrer' content='no-referrer' /><meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />\n" +
                "<meta name='mobile-web-app-capable' content='yes'>\n" +
                "<meta name='viewport' content='width=device-width, initial-scale=1.0'>\n" +
                "<meta name='robots' content='noodp'></head>\n" +
                "<body style='background-color: black;'>" +
                "<div class=\"player-embed\" id=\"pembed\" style=\"position: relative;\n" +
                "    max-width: 100%;\n" +
                "    height: 0;\n" +
                "    padding-bottom: 56.25%;\">"
                + server_url + "</body>\n</html>";

        // servername is checked for null before equals is called on it.
        if (servername == null) {
            // Started for an episode (getStartIntent, next, prev) rather than for one player:
            // loadPlayer plays the given video_uri, or else the episode's first player.
            loadPlayer(urlEpisode);
        } else if (servername.equals("irit")) {

            // Loads the iframe's own address instead of a wrapper page; the parsing runs on the
            // task's background thread.
            new fetcher().execute();
        } else {
            webView.loadData(data, "text/html", "UTF-8");
        }
        Log.d("www", String.valueOf(server_url));

        // The menu button shows the top bar, the server button and the exit button, and hides
        // itself. lnr_exit reverses exactly these four changes.
        lnr_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lnrtop.setVisibility(View.VISIBLE);
                server.setVisibility(View.VISIBLE);
                lnr_exit.setVisibility(View.VISIBLE);
                lnr_menu.setVisibility(View.GONE);
            }
        });

        lnr_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                lnrtop.setVisibility(View.GONE);
                server.setVisibility(View.GONE);
                lnr_exit.setVisibility(View.GONE);
                lnr_menu.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * These Player.EventListener overrides only call the interface defaults and add no behaviour.
     */
    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Player.EventListener.super.onIsPlayingChanged(isPlaying);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the fullscreen video first, then walks the WebView history
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {


            // Checked first so that Back leaves fullscreen video before it navigates the WebView
            // or closes the activity.
            if (inCustomView()) {

                hideCustomView();

                return true;
            }


            if ((mCustomView == null) && (webView.canGoBack())) {

                webView.goBack();

                return true;
            }

        }

        // With no fullscreen view and no WebView history, the default handling closes the
        // activity.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Player.EventListener.super.onLoadingChanged(isLoading);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView's processing, such as scripts and media, along with the activity;
        // onResume restarts it.
        webView.onPause();
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Player.EventListener.super.onPlaybackParametersChanged(playbackParameters);
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        Player.EventListener.super.onPlayerError(e);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Player.EventListener.super.onPositionDiscontinuity(reason);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaves fullscreen when the activity stops, so it comes back with the WebView visible and
        // the page's callback already told.
        if (inCustomView()) {
            hideCustomView();
        }
    }

    /**
     * Bound by ButterKnife to the exit icon and closes the player.
     */
    @OnClick(R.id.imageViewExit)
    public void onViewClicked() {
        finish();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Set again each time focus returns, because dialogs or other windows that take focus
            // can bring back the system bars.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    class myWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override

        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Loads every requested address in this same WebView and returns true, so links inside
            // the embed never open another app.
            view.loadUrl(request.getUrl().toString());
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Uri uri = Uri.parse(url);
            return true;

        }
    }

    // Pulls the iframe src out of the embed HTML and loads it directly
    class fetcher extends AsyncTask<Void, Void, Void> {

        private Element overview = null;
        Document doc = null;
        private Element featureList = null;
        private Elements features = null;
        private Element paragraph = null;
        String iframe;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                doc = Jsoup.parse(server_url);
                iframe = doc.select("iframe").attr("src");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread, which the WebView call requires.
            webView.loadUrl((iframe));
        }
    }

    class myWebChromeClient extends WebChromeClient {
        private View mVideoProgressView;
        private Bitmap mDefaultVideoPoster;

        @Override
        public View getVideoLoadingProgressView() {


            // Inflated once, on the first request, and reused after that.
            if (mVideoProgressView == null) {
                LayoutInflater inflater = LayoutInflater.from(ExoPlayerActivity.this);
                mVideoProgressView = inflater.inflate(R.layout.video_progress, null);
            }
            return mVideoProgressView;
        }

        @Override

        public void onHideCustomView() {

            // The early return makes repeated calls harmless, for example one from Back followed
            // by one from onStop.
            super.onHideCustomView();

            if (mCustomView == null)
                return;
            webView.setVisibility(View.VISIBLE);
            customViewContainer.setVisibility(View.GONE);
            mCustomView.setVisibility(View.GONE);
            // Remove the custom view from its container.
            customViewContainer.removeView(mCustomView);
            // Tells the page that fullscreen has ended. Clearing mCustomView afterwards makes
            // inCustomView false again.
            customViewCallback.onCustomViewHidden();
            mCustomView = null;
        }

        @Override


        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {

            // The requested orientation is ignored and the request is treated like the
            // two-argument version.
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second fullscreen request while one is showing is refused by telling its callback
            // at once that it was hidden.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            mCustomView = view;
            webView.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            // The WebView is hidden and the page's view is shown in the container until
            // onHideCustomView reverses this.
            customViewContainer.addView(view);
            customViewCallback = callback;
        }

    }
}
