/*
 * Builds each grid cell from an ArrayGridLatest: title, time, episode and type text, a type badge
 * colour, and a cover loaded by Glide with a spinner shown until it arrives. The cell's card
 * carries the click that starts SinglePost, passing the post link, image and title as extras.
 * Every getView call inflates and fills a fresh view, so nothing depends on the previous state of
 * a cell.
 */
package vip.samehadaku.samehadaku.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import vip.samehadaku.samehadaku.Array.ArrayGridLatest;
import vip.samehadaku.samehadaku.R;
import vip.samehadaku.samehadaku.SinglePost;

/**
 * The home screen's latest grid on item_latest_home; a tap opens SinglePost with the post link,
 * image and title.
 */
public class Grid_LatestAdapter extends ArrayAdapter<ArrayGridLatest> {

    private Context context;
    /**
     * Indexed by position in getView; the same list is given to ArrayAdapter, which reports its
     * size as the item count.
     */
    private List<ArrayGridLatest> playerItemList;

    public Grid_LatestAdapter(List<ArrayGridLatest> playerItemList, Context context) {
        super(context, R.layout.item_latest_home, playerItemList);
        this.playerItemList = playerItemList;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);

        final ArrayGridLatest playerItem = playerItemList.get(position);
        final String linksingle = playerItem.getLinksingle();
        // Must be non-null, because it is compared with equals below and shown as the badge text.
        final String type = playerItem.getType();

        View view = layoutInflater.inflate(R.layout.item_latest_home, null, true);

        TextView title = (TextView) view.findViewById(R.id.title);
        final ImageView imagepage = (ImageView) view.findViewById(R.id.imagepage);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        TextView time = (TextView) view.findViewById(R.id.time);
        TextView episode = (TextView) view.findViewById(R.id.episode);
        TextView txttype = (TextView) view.findViewById(R.id.type);
        CardView cardparent = (CardView) view.findViewById(R.id.cardparent);

        // Exact, case-sensitive matches pick the badge background; any other type, such as "tv",
        // keeps the background set in item_latest_home.
        if (type.equals("Movie")) {
            txttype.setBackgroundResource(R.drawable.bground_movie);
        }
        if (type.equals("TV")) {
            txttype.setBackgroundResource(R.drawable.bground_tv);
        }
        if (type.equals("OVA")) {
            txttype.setBackgroundResource(R.drawable.bground_ova);
        }
        if (type.equals("Special")) {
            txttype.setBackgroundResource(R.drawable.bground_special);
        }
        if (type.equals("ONA")) {
            txttype.setBackgroundResource(R.drawable.bground_ona);
        }

        cardparent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, SinglePost.class);
                i.putExtra("urlpostsingle", linksingle);
                i.putExtra("urlimage", playerItem.getImageurl());
                i.putExtra("title", playerItem.getTitle());
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The overridePendingTransition call that follows must come right after
                // startActivity to replace the open animation with the top slides. Its cast
                // requires context to be an Activity.
                context.startActivity(i);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);
            }
        });

        // CenterCrop runs before RoundedCorners(10), so the corners are rounded on the cropped
        // image; RESOURCE caches that transformed result on disk rather than the original
        // download.
        Glide.with(context)
                .load(playerItem.getImageurl())
                .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(10)).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The spinner stays until the first successful load, when it is hidden and
                        // the image is shown; returning false lets Glide still put the drawable
                        // into imagepage.
                        progressBar.setVisibility(View.GONE);
                        imagepage.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false keeps Glide's default failure handling.
                        return false;
                    }
                }).into(imagepage);

        title.setText(playerItem.getTitle());
        time.setText(playerItem.getTime());
        txttype.setText(type);
        episode.setText(playerItem.getChapter());

        return view;
    }
}
