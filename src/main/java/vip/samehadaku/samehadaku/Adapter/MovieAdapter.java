/*
 * Feeds a RecyclerView with rows built from ArrayMovie items. onCreateViewHolder inflates
 * list_komik_adapter once per holder, and the ViewHolder caches its views. onBindViewHolder then
 * fills those views for each position, starts the slide-in animations, loads the cover through
 * Glide and wires the cover click. Because holders are reused, every bind resets the text and
 * click listener for the new item.
 */
package vip.samehadaku.samehadaku.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import vip.samehadaku.samehadaku.Array.ArrayMovie;
import vip.samehadaku.samehadaku.R;
import vip.samehadaku.samehadaku.SinglePost;

/**
 * The home screen's movie row on list_komik_adapter; clicking the image opens SinglePost.
 */
public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.ViewHolder> {

    /**
     * Package-private list read by position in onBindViewHolder; its size is the item count, so it
     * must not be null.
     */
    List<ArrayMovie> dataAdapters;
    Context context;

    public MovieAdapter(List<ArrayMovie> getDataAdapter, Context context) {
        this.dataAdapters = getDataAdapter;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return dataAdapters.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder Viewholder, int position) {

        final ArrayMovie getDataAdapter = dataAdapters.get(position);
        // Must be non-null: the type is compared with equals and shown as the badge text.
        final String type = getDataAdapter.getType();

        // Only these exact strings change the badge background; the comparisons are
        // case-sensitive, so "movie" matches none of them.
        if (type.equals("Movie")) {
            Viewholder.txttype.setBackgroundResource(R.drawable.bground_movie);
        }
        if (type.equals("TV")) {
            Viewholder.txttype.setBackgroundResource(R.drawable.bground_tv);
        }
        if (type.equals("OVA")) {
            Viewholder.txttype.setBackgroundResource(R.drawable.bground_ova);
        }
        if (type.equals("Special")) {
            Viewholder.txttype.setBackgroundResource(R.drawable.bground_special);
        }
        if (type.equals("ONA")) {
            Viewholder.txttype.setBackgroundResource(R.drawable.bground_ona);
        }

        // Each view gets its own freshly loaded from-right animation, which starts when the view
        // is next drawn. As a result, every bind, including a rebind while scrolling, slides the
        // row in again.
        Viewholder.ImageTitleTextView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.item_animation_from_right));
        Viewholder.txttype.setAnimation(AnimationUtils.loadAnimation(context, R.anim.item_animation_from_right));
        Viewholder.Txtchapter.setAnimation(AnimationUtils.loadAnimation(context, R.anim.item_animation_from_right));
        Viewholder.Txttime.setAnimation(AnimationUtils.loadAnimation(context, R.anim.item_animation_from_right));
        Viewholder.CoverImageView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.item_animation_from_right));

        Viewholder.txttype.setText(type);
        Viewholder.ImageTitleTextView.setText(getDataAdapter.getTitle());
        Viewholder.Txtchapter.setText(getDataAdapter.getChapter());
        Viewholder.Txttime.setText(getDataAdapter.getTime());

        // The two apply calls merge: the first sets RESOURCE disk caching and the second adds
        // RoundedCorners(14), so the cover is cached after rounding.
        Glide.with(context)
                .load(getDataAdapter.getImageurl())
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The holder's spinner is hidden and the cover revealed once Glide
                        // delivers an image; returning false lets Glide still set the drawable.
                        Viewholder.progressBar.setVisibility(View.GONE);
                        Viewholder.CoverImageView.setVisibility(View.VISIBLE);
                        return false;
                    }
                }).apply(RequestOptions.bitmapTransform(new RoundedCorners(14)))
                .into(Viewholder.CoverImageView);

        // Captured by the click listener below, so each bind's listener opens the item bound at
        // that time.
        String linksingle  = getDataAdapter.getLinksingle();

        Viewholder.CoverImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(context,SinglePost.class);
                intent.putExtra("urlpostsingle",linksingle );
                intent.putExtra("urlimage",getDataAdapter.getImageurl());
                intent.putExtra("title",getDataAdapter.getTitle());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The cast on the following line needs context to be an Activity for the slide
                // transition.
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated against parent with attachToRoot false, because RecyclerView attaches the row
        // itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_komik_adapter, parent, false);
        return new ViewHolder(v);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Public fields read directly by onBindViewHolder; each is looked up once per holder here.
         */
        public TextView ImageTitleTextView,txttype, Txtchapter, Txttime;
        public ImageView CoverImageView;
        private ProgressBar progressBar;

        public ViewHolder(View itemView) {

            super(itemView);

            ImageTitleTextView = itemView.findViewById(R.id.name);
            txttype = itemView.findViewById(R.id.type);
            Txtchapter = itemView.findViewById(R.id.chapter);
            CoverImageView = itemView.findViewById(R.id.imagepage);
            Txttime = itemView.findViewById(R.id.time);
            progressBar = itemView.findViewById(R.id.progressBar);

        }
    }

}
