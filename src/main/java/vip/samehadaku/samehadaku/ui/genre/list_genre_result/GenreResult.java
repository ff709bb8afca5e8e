/*
 * Shows a growing, paged list of titles for the genre named in the launching intent. onCreate
 * builds the URL for page 1, sets up the RecyclerView and its scroll listener, then calls
 * loadPlayer. loadPlayer fetches a JSON array with Volley, appends the parsed items to
 * arrayGenreResultList, sets a new GenreResultAdapter over the whole list and restores the saved
 * scroll position. The listener and loadPlayer share mLoading, mCurrentPage and
 * JSON_URL_GENRE_RESULT. The listener only asks for the next page while mLoading is false, sets it
 * true, and the request's callbacks set it false again.
 */
package vip.samehadaku.samehadaku.ui.genre.list_genre_result;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vip.samehadaku.samehadaku.R;
import vip.samehadaku.samehadaku.utils.Config;
import vip.samehadaku.samehadaku.utils.Util;

public class GenreResult extends AppCompatActivity {
    /**
     * The URL loadPlayer requests. loadPlayer takes no page argument, so this field must be
     * rebuilt before each call.
     */
    String JSON_URL_GENRE_RESULT;
    private String JSON_URL_GENRE = Config.JSON_GENRE;

    /**
     * Holds every page loaded so far. Each response appends to it, so after pages 1 to 3 it holds
     * their items in that order.
     */
    private List<ArrayGenreResult> arrayGenreResultList;
    String genre, pagenavi;
    RecyclerView recyclerView;
    private TextView title;
    private int totalPages = 10;
    private int mCurrentPage = 1;
    int total = 20;
    /**
     * Starts true so that scrolling before page 1 arrives cannot request page 2 while page 1 is
     * still in flight.
     */
    private boolean mLoading = true;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * The layout manager's state from the latest scroll event. It is restored after each new
     * adapter is set, because setting a new adapter would otherwise move the list back to the top.
     */
    private Parcelable recyclerViewState;


    /**
     * Expects a JSON array of objects, each with title, img, type, url, score and a genre array.
     * If a key is missing, the JSONException stops the loop. Items parsed before the bad one stay
     * in the list, but the adapter is not rebuilt for this response.
     */
    private void loadPlayer() {
        StringRequest request = new StringRequest(Request.Method.GET, JSON_URL_GENRE_RESULT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONArray array = null;
                try {
                    array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject objectPlayer = array.getJSONObject(i);

                        String title = objectPlayer.getString("title");
                        String image = objectPlayer.getString("img");
                        String type = objectPlayer.getString("type");
                        String url = objectPlayer.getString("url");
                        String score = objectPlayer.getString("score");
                        JSONArray jsonArray = objectPlayer.getJSONArray("genre");
                        // Flattens the genre array, e.g. ["Action","Comedy"] becomes "[Action,
                        // Comedy]" through Arrays.toString. GenreResultAdapter strips the brackets
                        // before showing it.
                        String[] stringArray = new String[jsonArray.length()];

                        for (int j = 0; j < jsonArray.length(); j++) {
                            stringArray[j] = jsonArray.optString(j);
                        }
                        String gnr = Arrays.toString(stringArray);
                        arrayGenreResultList.add(new ArrayGenreResult(title, image, url, type, score, gnr));
                    }
                    // The adapter gets the application context, which is why GenreResultAdapter's
                    // click handler adds FLAG_ACTIVITY_NEW_TASK.
                    GenreResultAdapter genreResultAdapter = new GenreResultAdapter(arrayGenreResultList, getApplicationContext());
                    recyclerView.setAdapter(genreResultAdapter);
                    recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
                    // Cleared on a parsed response, and also after a JSON error or a network error,
                    // so further pages still load.
                    mLoading = false;
                } catch (JSONException e) {
                    e.printStackTrace();
                    mLoading = false;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The page was not loaded, so the next scroll to the end asks for it again.
                mCurrentPage--;
                mLoading = false;
                // The message is picked by the Volley error subclass. AuthFailureError gets the
                // same connection message as the network cases.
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
            }
        });
        // Every page goes to the app's one queue.
        Util.getQueue(this).add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.genre_result);

        //genre passed from the genre list
        genre = getIntent().getExtras().getString("genre");

        // This runs after the genre read just above, because it shows that name as the heading and
        // the activity title.
        title = (TextView) findViewById(R.id.title);
        title.setText(genre);

        setTitle("List Genre " + genre);

        // The query parameter that carries the page number, appended after the encoded genre.
        pagenavi = "&paged=";

        // The genre is appended URL-encoded, e.g. with mCurrentPage 1 the URL ends in
        // "<genre>&paged=1", so JSON_URL_GENRE must end where the genre value belongs.
        JSON_URL_GENRE_RESULT = JSON_URL_GENRE + Uri.encode(genre) + pagenavi + mCurrentPage;

        // Must exist before the first loadPlayer call, since onResponse appends to it.
        arrayGenreResultList = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.genre_result);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Saved on every scroll, even while a page is loading, so loadPlayer restores the
                // latest position.
                recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
                // Blocks duplicate requests: once a page is requested, further scroll events skip
                // this block until a callback clears mLoading.
                if (!mLoading) {
                    if (dy > 0) //check for scroll down
                    {
                        visibleItemCount = linearLayoutManager.getChildCount();
                        totalItemCount = linearLayoutManager.getItemCount();
                        pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();

                        // Example: with 5 children visible, first visible position 15 and 20
                        // items, 5 + 15 = 20 ≥ 20, so the next page is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= (totalItemCount)) {
                            {
                                //end of list reached: load the next page
                                mCurrentPage = mCurrentPage + 1;
                                // Rebuilt with the new page number before loadPlayer reads it.
                                // After a failed page 3, the error handler drops mCurrentPage to
                                // 2, so the next end-of-list scroll requests page 3 again.
                                JSON_URL_GENRE_RESULT = JSON_URL_GENRE + Uri.encode(genre) + pagenavi + mCurrentPage;
                                // method to fetch data and load to recycler view
                                mLoading = true;
                                loadPlayer();
                            }
                        }
                    }
                }
            }
        });
        // Loads page 1 with the URL built above. mLoading is still true from its initial value
        // until this request answers.
        loadPlayer();
    }
}
