/*
 * Searches a remote JSON endpoint and shows the results in a grid, one page at a time. Enter in
 * the search field starts page 1 of a new query. Scrolling to the grid's end asks for the next
 * page. The close icon empties the grid and resets the field. Every request goes through
 * loadPlayer, which appends the parsed items to the shared arraySearches list and attaches a new
 * adapter. mLoading, mCurrentPage and JSON_URL_SEARCH_RESULT are shared by the three handlers, so
 * a further page is requested only after the previous one came back with results.
 */
package vip.samehadaku.samehadaku.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vip.samehadaku.samehadaku.Activity.ActivityFilter;
import vip.samehadaku.samehadaku.Adapter.SearchAdapter;
import vip.samehadaku.samehadaku.Array.ArraySearch;
import vip.samehadaku.samehadaku.R;
import vip.samehadaku.samehadaku.utils.Config;
import vip.samehadaku.samehadaku.utils.Util;

public class FragmentSearch extends Fragment {

    private Button btn_filter;
    private EditText search;
    private ImageView close;
    /**
     * Holds the search URL plus the encoded query, with no page number; each scroll-triggered
     * request appends "&paged=" and the page to it.
     */
    private String JSON_URL_SEARCH_RESULT;
    private String SEARCH_URL = Config.JSON_URL_SEARCH;
    private List<ArraySearch> arraySearches;
    private GridView grid_search;
    /**
     * The page of the current query that was last requested; Enter resets it to 1 and each further
     * request first advances it by one.
     */
    private int mCurrentPage = 1;
    /**
     * True while no search has returned, so the scroll listener cannot request a page of it; set
     * again when a search starts or is closed, and cleared only after a page with results is
     * parsed and shown.
     */
    private boolean mLoading = true;
    /**
     * Holds the grid's scroll state so that loadPlayer can restore it after it swaps in a new
     * adapter, keeping the grid from jumping back to the top.
     */
    private Parcelable gridviewViewState;
    private SearchAdapter adapter;

    public FragmentSearch() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);

        search = rootView.findViewById(R.id.search);
        close = rootView.findViewById(R.id.close);
        btn_filter = rootView.findViewById(R.id.btn_filter);
        btn_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ActivityFilter.class));
            }
        });
        arraySearches = new ArrayList<>();
        // loadPlayer replaces this adapter with the one it attaches to the grid, so Enter and
        // close clear the list the grid shows.
        adapter = new SearchAdapter(arraySearches, getActivity());
        grid_search = rootView.findViewById(R.id.grid_search);

        search.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter starts a search, so one press does not search
                // twice; returning true consumes the key so the field does not handle it as well.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (adapter != null) {
                        adapter.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // The emptied grid is at its end; no page is asked for before page 1 is back.
                    mLoading = true;
                    // For the text one piece, Uri.encode gives one%20piece, so page 1 is requested
                    // from SEARCH_URL + "one%20piece&paged=1".
                    String search_name = Uri.encode(search.getText().toString());
                    // The query text is appended URL-encoded, so the search URL must already end
                    // with the parameter that takes it.
                    JSON_URL_SEARCH_RESULT = SEARCH_URL + search_name;
                    mCurrentPage = 1;
                    String JSON_URL_SEARCH = SEARCH_URL + search_name + "&paged=" + mCurrentPage;
                    loadPlayer(JSON_URL_SEARCH);
                    // The toast shows the typed text, not the encoded one.
                    Toast.makeText(getActivity(), search.getText(), Toast.LENGTH_SHORT).show();
                    close.setVisibility(View.VISIBLE);
                    return true;
                }

                return false;
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.clear();
                adapter.notifyDataSetChanged();
                // The emptied grid is at its end; it asks for no further page.
                mLoading = true;
                close.setVisibility(View.GONE);
                search.getText().clear();
                search.setFocusable(true);
                // Brings the keyboard up on the emptied field so a new query can be typed straight
                // away.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                imm.showSoftInput(search, 0);
                search.requestFocus();
            }
        });

        grid_search.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The state is saved on each scroll, so loadPlayer restores the last position the
                // user reached.
                gridviewViewState = grid_search.onSaveInstanceState();

                // Reached the end of the grid: load the next page
                if (!mLoading && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    mCurrentPage++;
                    String JSON_URL_SEARCH_PAGING = JSON_URL_SEARCH_RESULT + "&paged=" + mCurrentPage;
                    mLoading = true;
                    loadPlayer(JSON_URL_SEARCH_PAGING);
                }
            }
        });

        return rootView;
    }

    /**
     * Requests url with GET and expects a JSON array of objects, each holding title, img, type and
     * url; the items are appended to arraySearches after the earlier pages, and an error only
     * raises a toast.
     */
    private void loadPlayer(String url) {
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        // getString throws for any missing key and jumps to the catch: the items
                        // already added stay in the list, the adapter is not replaced and mLoading
                        // keeps its value.
                        String title = object.getString("title");
                        String img = object.getString("img");
                        String type = object.getString("type");
                        String url = object.getString("url");

                        // The constructor takes url before type, unlike the order in which they
                        // are read above.
                        ArraySearch arraySearch = new ArraySearch(title, img, url, type);
                        arraySearches.add(arraySearch);
                    }

                    // The response can arrive after the fragment has left its activity; in that
                    // case the grid and mLoading are left untouched.
                    if (getActivity() != null) {
                        adapter = new SearchAdapter(arraySearches, getActivity());
                        grid_search.setAdapter(adapter);
                        grid_search.onRestoreInstanceState(gridviewViewState);
                        // An empty page is the end of the results: mLoading stays true, or the
                        // new adapter's scroll callback would ask for the next page again.
                        mLoading = jsonArray.length() == 0;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null) {
                    // Picks a user message by the class of the Volley error; NetworkError,
                    // AuthFailureError and NoConnectionError share one text.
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

                    if (getActivity() != null)
                        Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });

        if (getActivity() != null) {
            // The app's one queue, made from the application context so it does not hold on to the
            // activity.
            Util.getQueue(getActivity()).add(request);
        }

    }

}
