/*
 * Supplies grid cells for a list of ArrayKomik items, each showing the item's title and its image
 * loaded by Glide. The base ArrayAdapter and the field both refer to the list passed in, so the
 * cell count follows that list while getView reads items straight from the field.
 */
package vip.samehadaku.samehadaku.Adapter;

import android.content.Context;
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

import vip.samehadaku.samehadaku.Array.ArrayKomik;
import vip.samehadaku.samehadaku.R;

public class AdapterGridMore extends ArrayAdapter<ArrayKomik> {

    private Context context;
    private List<ArrayKomik> playerItemList;

    public AdapterGridMore(List<ArrayKomik> playerItemList, Context context) {
        super(context, R.layout.item_filter, playerItemList);
        this.playerItemList = playerItemList;
        this.context = context;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);

        ArrayKomik playerItem = playerItemList.get(position);

        // A cell is inflated for each call; with a null root the true flag has no effect, and the
        // layout's own root view is returned.
        View view =layoutInflater.inflate(R.layout.item_grid_more,null,true);

        TextView titlaComic = (TextView)view.findViewById(R.id.txt_title);
        ImageView comicIMG = (ImageView)view.findViewById(R.id.image);
        titlaComic.setText(playerItem.getTitle());

        // The image is cropped to rounded corners of radius 14 pixels, and RESOURCE caching keeps
        // the transformed bitmap on disk rather than the downloaded original.
        Glide.with(context)
                .load(playerItem.getImage())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(14)).diskCacheStrategy(
                        DiskCacheStrategy.RESOURCE))
                .into(comicIMG);

        return view;

    }
}
