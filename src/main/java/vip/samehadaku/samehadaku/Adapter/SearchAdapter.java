/*
 * Renders search results as grid cells with a title and a rounded cover, each newly inflated from
 * item_grid_more. The click listener set on the whole cell carries the item's link, image and
 * title to SinglePost and then plays the top slide transition.
 */
package vip.samehadaku.samehadaku.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import vip.samehadaku.samehadaku.Array.ArraySearch;
import vip.samehadaku.samehadaku.R;
import vip.samehadaku.samehadaku.SinglePost;

/**
 * The search grid on item_grid_more; the grid has no item listener, so a tap on a cell opens
 * SinglePost from here.
 */
public class SearchAdapter extends ArrayAdapter<ArraySearch> {

    private Context context;
    /**
     * Read by position in getView; ArrayAdapter gets the same list and uses its size as the count.
     */
    private List<ArraySearch> playerItemList;

    public SearchAdapter(List<ArraySearch> playerItemList, Context context) {
        super(context, R.layout.item_grid_more, playerItemList);
        this.playerItemList = playerItemList;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);

        // Final so the click listener below reads the item bound to this position.
        final ArraySearch playerItem = playerItemList.get(position);

        View view = layoutInflater.inflate(R.layout.item_grid_more, null, true);

        TextView titlaComic = (TextView) view.findViewById(R.id.txt_title);
        ImageView comicIMG = (ImageView) view.findViewById(R.id.image);

        titlaComic.setText(playerItem.getTitle());
        // RoundedCorners(14) is applied as the bitmap transform, and RESOURCE caches that rounded
        // result on disk.
        Glide.with(context)
                .load(playerItem.getImageurl())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(14)).diskCacheStrategy(
                        DiskCacheStrategy.RESOURCE))
                .into(comicIMG);

        // The listener covers the entire cell, so a tap anywhere on the title or image opens the
        // post.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SinglePost.class);
                intent.putExtra("urlpostsingle", playerItem.getLinksingle());
                intent.putExtra("urlimage", playerItem.getImageurl());
                intent.putExtra("title", playerItem.getTitle());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The slide transition call after this needs context to be an Activity because of
                // its cast.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);
            }
        });

        return view;

    }
}
