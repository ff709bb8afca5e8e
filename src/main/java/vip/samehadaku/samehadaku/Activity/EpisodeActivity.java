/*
 * Shows one episode: it fetches the episode's JSON, fills in the title, thumbnail, download
 * buttons and next/previous links, and sorts the embedded players into four slots by host and
 * server title. onCreate starts loadPlayer with the "url_episode" extra. The reply callback sets
 * up the buttons, then chains three posts that fetch the user id, the comment count and the like
 * state. The four player fields start as the string "null", and showPopup, opened from the play
 * area, lists only the slots the reply filled. Next and previous reopen this activity with a new
 * "url_episode" and finish the current one, and the comment screen reports its count back through
 * onActivityResult.
 */
package vip.samehadaku.samehadaku.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import pl.droidsonroids.gif.GifImageView;

import vip.samehadaku.samehadaku.Array.ArrayComment;
import vip.samehadaku.samehadaku.Constants;
import vip.samehadaku.samehadaku.R;
import vip.samehadaku.samehadaku.utils.Config;
import vip.samehadaku.samehadaku.utils.Util;

public class EpisodeActivity extends AppCompatActivity {
    private ImageView image,playbtn,imagelockdownload;
    private LinearLayout lnr_next, lnr_prev;
    private CardView buttondownload,buttondownloaddirect;
    /**
     * Static, so every instance shares them. loadPlayer clears both and sets each one only when
     * its key is in the reply, and the next/prev listeners read the field when clicked, not when
     * they are created.
     */
    private static String prev,next;
    private ArrayList<ArrayComment> arrayComments;
    Context context = this;
    private GifImageView banner1;
    /**
     * Set by the last post in the chain, and true only when that reply parses to exactly 1.
     * Because it is static, it keeps the state of the most recently loaded episode.
     */
    public static boolean liked = false;
    private Button seecoment;
    /**
     * Filled by the second post in the chain and updated from the comment screen's result. The
     * comments button reads it when tapped, so the latest value is the one sent.
     */
    int commentCount=0;

    private  CardView cardview_bugreport;
    private TextView episode;

    private  static String url_create_user = Config.JSON_URL_comment+"create_user.php";
    private  static String url_create_comment = Config.JSON_URL_comment+"create_coment.php";
    private  static String url_comment = Config.JSON_URL_comment+"get_comment.php";
    JSONParser jsonParser = new JSONParser();
    private TextView koment;

    private static final String TAG_SUCCESS = "success";
    private static final String TAG_PRODUCTS = "product";
    JSONArray products = null;
    private FirebaseAuth mAuth;
    private DatabaseReference mPhotosDatabase;
    private String userId;
    private DatabaseReference reference;
    private EditText write_comment;
    String title;
    String str_episode;
    String name_comment;
    String foto;
    /**
     * Request code that lets onActivityResult recognise the comment screen's result.
     */
    private final int COMMENT = 1;

    /**
     * Points at the most recently created instance, since onCreate overwrites it each time.
     */
    public static EpisodeActivity instance;
    /**
     * Read once in onCreate from the "pro" preferences, and false when no value is stored.
     */
    boolean idPro;

    /**
     * Formats the current time as zero-padded year/month/day followed by 24-hour
     * hours:minutes:seconds, using the device's default time zone.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy/MM/dd HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);

    }
    /**
     * The literal string "null" marks an empty slot. showPopup compares against this text, so a
     * slot must hold either it or a player value, never Java null.
     */
    String urlplayer_iritkuota = "null";
    String urlplayer_hqkuality = "null";
    String urlplayer_mega720 = "null";
    String urlplayer_mega1080 = "null";
        /**
         * Shows a loading dialog, then GETs the episode JSON. In the reply, a missing "episode",
         * "title", "thumb", "download", "player" or "comment" key makes getString throw
         * JSONException, which ends the parsing at that point.
         */
        public void loadPlayer(final String url) {

        ProgressDialog dialog = Util.createDialog(EpisodeActivity.this, R.string.loading);
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject obj = new JSONObject(response);

                    str_episode = obj.getString("episode");
                    title = obj.getString("title");
                    final String thumb = obj.getString("thumb");
                    episode.setText(title);

                    // The same download link feeds both buttons. One hands it to whatever app
                    // handles ACTION_VIEW, the other passes it to ActivityDownloads.
                    final String download = obj.getString("download");
                    buttondownload.setOnClickListener(v -> {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(download));
                        startActivity(intent);
                    });
                    // For non-pro users onCreate disables this card, and a disabled view does not
                    // fire click listeners, so this path only works for pro users.
                    buttondownloaddirect.setOnClickListener(v -> {
                        Intent intent = new Intent(EpisodeActivity.this, ActivityDownloads.class);
                        intent.putExtra("url", download);
                        startActivity(intent);
                    });
                    Glide.with(getApplicationContext())
                            .asBitmap()
                            .load(thumb)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                            .into(image);

                    // Cleared first so a reply without "next" or "prev" does not leave a link from
                    // an earlier episode. The rows are only ever made visible here, never hidden.
                    next = null;
                    prev = null;
                    if (obj.has("next")){
                        next = obj.getString("next");
                        lnr_next.setVisibility(View.VISIBLE);
                        lnr_next.setOnClickListener(v -> {

                            Intent videoplayer = new Intent(getApplicationContext(), EpisodeActivity.class);
                            videoplayer.putExtra("url_episode", next);
                            // Starts a fresh EpisodeActivity for the adjacent episode and finishes
                            // this one, so the back stack does not grow with each step.
                            videoplayer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(videoplayer);
                            finish();

                        });
                    }
                    if (obj.has("prev")){
                        prev = obj.getString("prev");
                        lnr_prev.setVisibility(View.VISIBLE);
                        lnr_prev.setOnClickListener(v -> {

                            Intent videoplayer = new Intent(getApplicationContext(), EpisodeActivity.class);
                            videoplayer.putExtra("url_episode", prev);
                            videoplayer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(videoplayer);
                            finish();

                        });
                    }
        // Each entry's "url" holds HTML, not a plain link, so the iframe inside it is found with
        // Jsoup.
        JSONArray array = obj.getJSONArray("player");
            for (int i = 0; i < array.length(); i++) {
                JSONObject playerEntry = array.getJSONObject(i);
                String type = playerEntry.getString("type");
                 String titleserver = playerEntry.getString("title");
                 Document document = Jsoup.parse(playerEntry.getString("url"));
                Elements elements = document.select("iframe");
                // Only entries whose HTML holds exactly one iframe are considered. Entries with
                // none or with several, or whose iframe src has no "scheme://" (missing or
                // protocol-relative), are skipped, and their slots keep the "null" marker.
                if (elements.size() == 1) {
                    String iframeUrl = elements.attr("src");

                    if(iframeUrl.contains("://")) {
                        // pick the player slot by the iframe's host
                        String[] list_link = iframeUrl.split("://");
                        String[] data_link = list_link[1].split("/");
                        if (data_link[0].equals("www.blogger.com")){
                            // Stores the entry's whole HTML string, not the iframe src. If several
                            // entries share a host, the last one wins.
                            urlplayer_iritkuota = playerEntry.getString("url");
                        }else if (data_link[0].equals("stream.coeg.me")){

                            urlplayer_hqkuality = playerEntry.getString("url");
                        }else if (data_link[0].equals("mega.nz")){
                            // Mega entries are told apart only by an exact match on the server
                            // title. A mega entry with any other title is ignored.
                            if (titleserver.equals("Server 2 720p")){

                                urlplayer_mega720 = playerEntry.getString("url");
                            }else if (titleserver.equals("Server 3 1080p")){

                                urlplayer_mega1080 = playerEntry.getString("url");
                            }
                        }


                    }

                }
                // This line and the listener below sit inside the loop, so both run once per
                // player entry and the last assignment stays. With an empty "player" array the
                // comments button gets no listener, and a missing "comment" key throws on the
                // first entry.
                String comment = obj.getString("comment");
        seecoment.setOnClickListener(v -> {
            try {
                Intent intent = new Intent(EpisodeActivity.this,CommentActivity.class);
                // The uuid is the title URL-encoded and lower-cased. For example, "Ep 1" becomes
                // "ep+1". The comment-count and like posts build the same value, so all three
                // calls address the same video.
                intent.putExtra("uuid",URLEncoder.encode(title,"UTF-8").toLowerCase());
                intent.putExtra("title",title);
                // Passes the low-data slot as the video, which may still be the text "null" if no
                // blogger iframe was found.
                intent.putExtra("video",urlplayer_iritkuota);
                intent.putExtra("thumbnail",thumb);
                intent.putExtra("description",title);
                intent.putExtra("comment_count",commentCount);
                startActivityForResult(intent,COMMENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
            }
                    // These three posts run in a chain. The login reply sets Constants.USER_ID,
                    // then the comment count is fetched, then the like state. Each step needs the
                    // previous reply, and the loading dialog is dismissed when the last step parses,
                    // or when a step fails (a failed post answers "", which does not parse).
                    Util.post(EpisodeActivity.this, new Util.Listener() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // A reply that is not an integer throws NumberFormatException. The
                                // exception is caught and printed, the dialog is dismissed, and the
                                // rest of the chain is not started.
                                Constants.USER_ID = Integer.parseInt(response);
                                //loading video's detail
                                Util.post(EpisodeActivity.this, new Util.Listener() {
                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            commentCount = Integer.parseInt(response);
                                            Util.post(EpisodeActivity.this, new Util.Listener() {
                                                @Override
                                                public void onResponse(String response) {
                                                    try {
                                                        // Any reply other than the integer 1, including 0,
                                                        // leaves liked false.
                                                        liked = Integer.parseInt(response) == 1;
                                                        dialog.dismiss();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        dialog.dismiss();
                                                    }
                                                }
                                            }, Config.BASE_URL + "/comic/user/is_video_liked", "user_id", Constants.USER_ID + "", "video_uuid", URLEncoder.encode(title,"UTF-8").toLowerCase());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            dialog.dismiss();
                                        }
                                    }
                                }, Config.BASE_URL + "/comic/user/get_comment_count", "video_uuid",  URLEncoder.encode(title,"UTF-8").toLowerCase());
                            } catch (Exception e) {
                                e.printStackTrace();
                                dialog.dismiss();
                            }
                        }
                    }, Config.BASE_URL + "/comic/user/login_with_google", "uuid", Constants.USER_UUID, "name", Constants.USER_NAME);

    } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors close the loading dialog shown at the start and show a
                // toast.
                dialog.dismiss();
                Toast.makeText(EpisodeActivity.this.getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        // The app's one queue, made from the application context so it does not hold onto this
        // activity.
        Util.getQueue(this).add(stringRequest);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is matched on the request code alone, so a cancelled comment screen is
        // handled the same way.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == COMMENT){
            try {
                // If the comment screen finishes without an Intent, data is null and the call
                // throws. The catch absorbs it, and commentCount keeps its old value.
                commentCount = data.getIntExtra("comment_count", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else so other code reading the static field sees this new instance.
        instance = this;


        setContentView(R.layout.activity_episode);
        idPro = getSharedPreferences("pro", Context.MODE_PRIVATE).getBoolean("pro_key", false);
        mAuth = FirebaseAuth.getInstance();
        mPhotosDatabase = FirebaseDatabase.getInstance().getReference().child("Samehadaku/Blog");
        // Both database references are created here but not read anywhere in this file.
        reference = FirebaseDatabase.getInstance().getReference().child("PhotoHub/Blog/-ML6B-H7JDe-XbBUwVcl").child("postcomments");
        buttondownload = findViewById(R.id.buttondownload);
        buttondownloaddirect= findViewById(R.id.buttondownloaddirect);
        imagelockdownload = findViewById(R.id.imagelockdownload);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        seecoment= findViewById(R.id.seecoment);
        arrayComments = new ArrayList<>();
        episode =findViewById(R.id.episode);
        image =findViewById(R.id.image);
        playbtn =findViewById(R.id.playbtn);
        lnr_next =findViewById(R.id.lnr_next);
        lnr_prev =findViewById(R.id.lnr_prev);
        koment=findViewById(R.id.Comment);
        banner1 = findViewById(R.id.banner1);
        // Non-pro users get a lock icon and a disabled direct-download card, and may be shown a
        // banner.
        if (!idPro){
            imagelockdownload.setImageDrawable(getDrawable(R.drawable.ic_locked_54500));
            buttondownloaddirect.setEnabled(false);
            SharedPreferences mPrefs = getSharedPreferences("banner1", MODE_PRIVATE);
            boolean status = mPrefs.getBoolean("status", false);
            final String urlbanner1 = mPrefs.getString("url", "");
            // The banner is made visible only when the stored status is true, but its click
            // listener is set either way. It opens the stored URL, or an empty Uri when none was
            // saved.
            if (status){

                banner1.setVisibility(View.VISIBLE);

            banner1.setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(urlbanner1));
                startActivity(intent);
            });
        }
        }
        // FirebaseAuth returns null here when no user is signed in.
        userId = mAuth.getUid();


        RelativeLayout Rltplay =findViewById(R.id.Rltplay);
        Rltplay.setOnClickListener(view->{

            // Anchors the popup on the window's content view so it covers the whole screen.
            showPopup(getWindow().getDecorView().findViewById(android.R.id.content));

        });
        Intent intent = getIntent();
        // Must come after the view lookups above, because the reply callback writes to episode,
        // image, the download cards and the next/prev rows. The request is asynchronous, so
        // onCreate finishes before the reply arrives.
        loadPlayer(intent.getStringExtra("url_episode"));
        cardview_bugreport = findViewById(R.id.cardview_bugreport);
        cardview_bugreport.setOnClickListener(v -> {
            Intent intent1 = new Intent(getApplicationContext(), ActivityBugSaran.class);
            // title stays null until the episode reply has been parsed, so an early tap sends no
            // title.
            intent1.putExtra("title_manga", title);
            startActivity(intent1);
        });

    }
    /**
     * Reads the four slots at the moment it opens. If it opens before loadPlayer's reply, every
     * slot still holds "null" and all four options are hidden.
     */
    public void showPopup(View anchorView) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_layout, null);


        // Fills the whole screen, so the backdrop catches every tap outside the options.
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        RelativeLayout parentLayout = popupView.findViewById(R.id.rl_custom_layout);
        // Tapping the backdrop dismisses the popup. Choosing an option starts the player but
        // leaves the popup open.
        parentLayout.setOnClickListener(view -> {
            popupWindow.dismiss();
        });
        final TextView iritKuotaOption = popupView.findViewById(R.id.irikuota);
        // Logs the low-data slot under the tag "www" each time the popup opens.
        Log.d("www",urlplayer_iritkuota);
        // A hidden option gets no listener. The other three options below follow the same rule.
        if (urlplayer_iritkuota.equals("null")){
            iritKuotaOption.setVisibility(View.GONE);
        }else{
            iritKuotaOption.setOnClickListener(v -> {
                Intent videoplayer = new Intent(getApplicationContext(), ExoPlayerActivity.class);
                videoplayer.putExtra("url_player", urlplayer_iritkuota);
                videoplayer.putExtra("servername", "irit");
                videoplayer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(videoplayer);

            });
        }

        final TextView hqKualitiOption = popupView.findViewById(R.id.hqkualiti);
        if (urlplayer_hqkuality.equals("null")){
            hqKualitiOption.setVisibility(View.GONE);
        }else{
            hqKualitiOption.setOnClickListener(v -> {
                Intent videoplayer = new Intent(getApplicationContext(), ExoPlayerActivity.class);
                videoplayer.putExtra("url_player", urlplayer_hqkuality);
                // Every option sends the same "irit" server name and differs only in the slot
                // value passed as "url_player".
                videoplayer.putExtra("servername", "irit");
                videoplayer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(videoplayer);

            });
        }

        final TextView mega720Option = popupView.findViewById(R.id.mega720);
        if (urlplayer_mega720.equals("null")){
            mega720Option.setVisibility(View.GONE);
        }else{
            mega720Option.setOnClickListener(v -> {
                Intent videoplayer = new Intent(getApplicationContext(), ExoPlayerActivity.class);
                videoplayer.putExtra("url_player", urlplayer_mega720);
                videoplayer.putExtra("servername", "irit");
                videoplayer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(videoplayer);

            });
        }

        final TextView mega1080Option = popupView.findViewById(R.id.mega1080);
        if (urlplayer_mega1080.equals("null")){
            mega1080Option.setVisibility(View.GONE);
        }else{
            mega1080Option.setOnClickListener(v -> {
                Intent videoplayer = new Intent(getApplicationContext(), ExoPlayerActivity.class);
                videoplayer.putExtra("url_player", urlplayer_mega1080);
                videoplayer.putExtra("servername", "irit");
                videoplayer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(videoplayer);

            });
        }

        // With zero offsets, the popup's top-left corner sits at the bottom-left of the content
        // view, adjusted by PopupWindow so it stays on screen.
        popupWindow.showAsDropDown(anchorView, 0, 0);


    }
}
