/*
 * Shows a list of ArrayMangaRekomendasi items as RecyclerView rows inflated from
 * list_komik_adapter, the same layout the popular-list adapter uses. onCreateViewHolder builds a
 * row, ViewHolder looks up its views, and onBindViewHolder fills them from the item at the
 * position, colors the type badge and loads the cover through Glide. A tap on the cover starts
 * SinglePost with the item's link, image URL and title, followed by a slide transition.
 */
package vip.samehadaku.samehadaku.ui.home.manga_rekomendasi;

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

import vip.samehadaku.samehadaku.R;
import vip.samehadaku.samehadaku.SinglePost;

public class MangaRekomendasiAdapter extends RecyclerView.Adapter<MangaRekomendasiAdapter.ViewHolder> {

    /**
     * Kept by reference from the constructor; getItemCount returns its live size, so changes to it
     * need a notify call before they show.
     */
    List<ArrayMangaRekomendasi> dataAdapters;
    /**
     * Must be an Activity, because the click handler casts it to one for the transition.
     */
    Context context;

    public MangaRekomendasiAdapter(List<ArrayMangaRekomendasi> getDataAdapter, Context context) {
        this.dataAdapters = getDataAdapter;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return dataAdapters.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder Viewholder, int position) {

        // Final so the click listener can capture them; type must be non-null, as the equals
        // checks are called on it.
        final ArrayMangaRekomendasi getDataAdapter = dataAdapters.get(position);
        final String type = getDataAdapter.getType();

        // Only these exact values set a badge background. Other values get the layout's plain
        // badge, not the recycled view's previous background.
        Viewholder.txttype.setBackgroundResource(R.drawable.bground_type);
        // Each value differs, so one branch at most runs; type "OVA" gets bground_ova and "ova"
        // keeps the plain badge.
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

        // Each view receives its own Animation object from the same resource, attached anew on
        // every bind.
        Viewholder.ImageTitleTextView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.item_animation_from_right));
        Viewholder.txttype.setAnimation(AnimationUtils.loadAnimation(context, R.anim.item_animation_from_right));
        Viewholder.Txtchapter.setAnimation(AnimationUtils.loadAnimation(context, R.anim.item_animation_from_right));
        Viewholder.Txttime.setAnimation(AnimationUtils.loadAnimation(context, R.anim.item_animation_from_right));
        Viewholder.CoverImageView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.item_animation_from_right));

        Viewholder.txttype.setText(type);
        Viewholder.ImageTitleTextView.setText(getDataAdapter.getTitle());
        Viewholder.Txtchapter.setText(getDataAdapter.getChapter());
        Viewholder.Txttime.setText(getDataAdapter.getTime());

        // RESOURCE keeps the transformed image in the disk cache; the second apply adds the
        // 14-pixel RoundedCorners transform to this same request.
        Glide.with(context)
                .load(getDataAdapter.getImageurl())
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide; the spinner is not
                        // hidden.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Hides the spinner and shows the cover; returning false still lets Glide
                        // set the drawable on the ImageView.
                        Viewholder.progressBar.setVisibility(View.GONE);
                        Viewholder.CoverImageView.setVisibility(View.VISIBLE);
                        return false;
                    }
                }).apply(RequestOptions.bitmapTransform(new RoundedCorners(14)))
                .into(Viewholder.CoverImageView);

        // Read per bind; the new listener replaces any earlier one, so a recycled row opens the
        // item it now shows.
        String linksingle  = getDataAdapter.getLinksingle();
        getDataAdapter.getUrl_chapter();

        // Opens the post detail screen for this item
        Viewholder.CoverImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three extra keys must match the names SinglePost reads.
                final Intent intent = new Intent(context,SinglePost.class);
                intent.putExtra("urlpostsingle",linksingle );
                intent.putExtra("urlimage",getDataAdapter.getImageurl());
                intent.putExtra("title",getDataAdapter.getTitle());
                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when context is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The next line casts context to Activity, so a non-Activity context throws
                // ClassCastException after SinglePost has already been launched.
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row; parent is passed only for
        // layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_komik_adapter, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Caches the row's child views once per row; an id absent from list_komik_adapter leaves that
     * field null.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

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
