/*
 * Builds the full episode list. onCreate requests the chapter JSON, takes the first object of the
 * returned array, and turns each entry of its data array into an ArrayChapterList for the adapter.
 * Title, type and image are shared by every row; only the episode label and url vary.
 */
package vip.samehadaku.samehadaku.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vip.samehadaku.samehadaku.Adapter.ListChapterAllAdapter;
import vip.samehadaku.samehadaku.R;
import vip.samehadaku.samehadaku.SinglePost;
import vip.samehadaku.samehadaku.singlepost.chapterlist.ArrayChapterList;
import vip.samehadaku.samehadaku.utils.Util;

/**
 * Every episode of the anime SinglePost last opened, read again from SinglePost.JSON_URL_CHAPTER.
 */
public class ListChapterAllActivity extends AppCompatActivity {
    private ArrayList<ArrayChapterList> arrayChapterLists;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_chapter_all);
        recyclerView = findViewById(R.id.recycler_chapter_all);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        arrayChapterLists = new ArrayList<>();
        // The adapter is attached only after parsing succeeds; a malformed response throws
        // JSONException, which is printed and leaves the list blank.
        Util.get(this, response -> {
            try {
                // Only element 0 is read; an empty array makes getJSONObject(0) throw
                // JSONException, which lands in the catch. The title cleaning below turns an
                // apostrophe into a space, so "Kimi's" becomes "Kimi s".
                JSONObject jsonobject = new JSONArray(response).getJSONObject(0);
                // Cleaned as SinglePost cleans it, so the history rows written here match.
                String title = jsonobject.getString("title").replaceAll("\\'", " ");
                String type = jsonobject.getString("type");
                String img = jsonobject.getString("img");
                JSONArray data = jsonobject.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.getJSONObject(i);
                    // The loop index is the row's first argument, so rows are numbered 0, 1, 2 in
                    // the order the server lists them; the last two arguments are fixed at 0.
                    arrayChapterLists.add(new ArrayChapterList(i, title, type, object.getString("episode"), object.getString("url"), img, 0, 0));
                }
                recyclerView.setAdapter(new ListChapterAllAdapter(arrayChapterLists, ListChapterAllActivity.this));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, SinglePost.JSON_URL_CHAPTER);
    }
}
