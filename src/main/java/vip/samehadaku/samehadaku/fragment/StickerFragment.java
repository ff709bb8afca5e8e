/*
 * Shows the stickers of one category in a five-column grid and hands a tapped sticker to the
 * hosting CommentActivity. onCreateView inflates the layout and reads the category from the
 * arguments. onActivityCreated then builds the layout manager, the list and the adapter before it
 * calls getStickers, which needs all of them and the activity to be set. Sticker data is kept as
 * raw JSON objects in one list that the adapter shares.
 */
package vip.samehadaku.samehadaku.fragment;

import vip.samehadaku.samehadaku.utils.Config;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import vip.samehadaku.samehadaku.Activity.BaseActivity;
import vip.samehadaku.samehadaku.Activity.CommentActivity;
import vip.samehadaku.samehadaku.Adapter.StickerAdapter;
import vip.samehadaku.samehadaku.R;

public class StickerFragment extends Fragment {

    RecyclerView stickerList;
    LinearLayout progress;
    ArrayList<JSONObject> stickers;
    StickerAdapter adapter;
    View view;
    String category = "";
    CommentActivity activity;

    /**
     * The system recreates the fragment through this constructor and hands it back its arguments,
     * which hold the category.
     */
    public StickerFragment(){
    }

    /**
     * Also stores the category in the arguments; onCreateView reads it back and uses an empty
     * string when the key is absent.
     */
    public StickerFragment(String category){
        this.category = category;
        Bundle arguments = new Bundle();
        arguments.putString("category", category);
        setArguments(arguments);
    }

    /**
     * Clears the list and shows the progress bar before posting, so stale stickers never sit
     * beside a reload. It posts to the stickers-by-category endpoint under BASE_URL together with
     * this fragment's category. Each element of the JSON array in the response is appended as one
     * sticker, and the progress bar is hidden whether parsing succeeds or fails.
     */
    public void getStickers(){
        stickers.clear();
        adapter.notifyDataSetChanged();
        progress.setVisibility(View.VISIBLE);

        activity.post(new BaseActivity.Listener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray array = new JSONArray(response);
                    for(int i =0; i<array.length(); i++){
                        JSONObject obj = array.getJSONObject(i);
                        stickers.add(obj);
                    }
                    adapter.notifyDataSetChanged();
                    progress.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    progress.setVisibility(View.GONE);
                }
            }
        }, Config.BASE_URL + "/comic/user/get_stickers_by_category", "category", category);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a CommentActivity; this cast sits outside the try below, so any other
        // host makes it throw.
        activity = (CommentActivity) getActivity();

        try {
            // Skips the setup when the fragment is no longer attached to its activity.
            if(isAdded()){
                stickerList.setLayoutManager(new GridLayoutManager(activity, 5));
                stickerList.setItemAnimator(new DefaultItemAnimator());
                stickers = new ArrayList<>();
                adapter = new StickerAdapter(activity, stickers, new StickerAdapter.Listener() {
                    @Override
                    public void onStickerSelected(int index, JSONObject data) {
                        // Only the sticker's JSON object is passed on to the activity.
                        activity.addStickerToMessage(data);
                    }
                });

                stickerList.setAdapter(adapter);
                getStickers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sticker, container, false);
        if (getArguments() != null) category = getArguments().getString("category", "");
        stickerList = view.findViewById(R.id.stickers);
        progress = view.findViewById(R.id.progress);
        return view;
    }
}
