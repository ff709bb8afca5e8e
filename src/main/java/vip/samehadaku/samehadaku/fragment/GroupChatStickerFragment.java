/*
 * Shows the stickers of one category in a five-column grid and passes a tapped sticker to the host
 * GroupChatActivity's sendSticker. onCreateView inflates the layout, binds the grid and progress
 * views, and reads the category from the arguments. onActivityCreated then builds the list and
 * adapter and starts the first fetch. getStickers depends on both steps having run, because it
 * uses the list, the adapter, the progress view and the host activity.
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

import vip.samehadaku.samehadaku.Activity.GroupChatActivity;
import vip.samehadaku.samehadaku.Adapter.StickerAdapter;
import vip.samehadaku.samehadaku.R;
import vip.samehadaku.samehadaku.utils.Util;

public class GroupChatStickerFragment extends Fragment {
    GroupChatActivity activity;

    View view;
    RecyclerView stickerList;
    LinearLayout progress;
    ArrayList<JSONObject> stickers;
    StickerAdapter adapter;

    String category = "";

    /**
     * The system rebuilds the fragment through this constructor and hands it back its arguments,
     * which hold the category.
     */
    public GroupChatStickerFragment() {
    }

    /**
     * The category goes into both the field and the arguments. onCreateView overwrites the field
     * from the arguments, so the arguments are the copy that outlives a recreated instance.
     */
    public GroupChatStickerFragment(String category) {
        this.category = category;
        Bundle arguments = new Bundle();
        arguments.putString("category", category);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.fragment_sticker, container, false);
        // A missing key or a null value yields "", so new GroupChatStickerFragment(null) ends up
        // fetching with category "".
        if (getArguments() != null) this.category = getArguments().getString("category", "");
        this.stickerList = this.view.findViewById(R.id.stickers);
        this.progress = this.view.findViewById(R.id.progress);

        return this.view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast sits outside the try, so a host that is not a GroupChatActivity throws here
        // instead of being logged.
        activity = (GroupChatActivity) getActivity();

        try {
            // Five columns means 12 stickers lay out as rows of 5, 5 and 2.
            this.stickerList.setLayoutManager(new GridLayoutManager(activity, 5));
            this.stickerList.setItemAnimator(new DefaultItemAnimator());

            this.stickers = new ArrayList<>();

            adapter = new StickerAdapter(activity, stickers, new StickerAdapter.Listener() {
                @Override
                public void onStickerSelected(int position, JSONObject sticker) {
                    activity.sendSticker(sticker);
                }
            });

            this.stickerList.setAdapter(adapter);

            getStickers();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void getStickers() {
        // Clearing first stops a repeated call from appending to the previous results, and the
        // refresh empties the grid while the request runs.
        stickers.clear();
        adapter.notifyDataSetChanged();

        progress.setVisibility(View.VISIBLE);

        Util.post(activity, new Util.Listener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray stickers = new JSONArray(response);

                    for (int i = 0; i < stickers.length(); i++) {
                        JSONObject sticker = stickers.getJSONObject(i);
                        // The local JSONArray shadows the field, so the list has to be reached
                        // through the qualified this.
                        GroupChatStickerFragment.this.stickers.add(sticker);
                    }

                    adapter.notifyDataSetChanged();
                    progress.setVisibility(View.GONE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    progress.setVisibility(View.GONE);
                }
            }
        }, Config.BASE_URL + "/comic/user/get_stickers_by_category", "category", category);
    }
}
