/*
 * Shows a list of ArrayKomikTerpopuler items as RecyclerView rows inflated from
 * list_komik_adapter. onCreateViewHolder builds a row and ViewHolder looks up its views once.
 * onBindViewHolder fills that row from the item at the given position, colors the type badge,
 * loads the cover through Glide and makes the cover open the item's linksingle in an ACTION_VIEW
 * intent. The list is read where it lives, so outside changes show only after a RecyclerView
 * notify call.
 */
package vip.samehadaku.samehadaku.ui.home.komik_terpopuler;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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

public class AnimeBatchAdapter extends RecyclerView.Adapter<AnimeBatchAdapter.ViewHolder> {

    /**
     * Stored by reference from the constructor; getItemCount reports its current size, which
     * bounds the positions passed to onBindViewHolder.
     */
    List<ArrayKomikTerpopuler> dataAdapters;
    Context context;

    public AnimeBatchAdapter(List<ArrayKomikTerpopuler> getDataAdapter, Context context) {
        this.dataAdapters = getDataAdapter;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return dataAdapters.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder Viewholder, int position) {

        // Kept final so the anonymous listeners below can capture them; type must be non-null,
        // since each equals check is called on it.
        final ArrayKomikTerpopuler getDataAdapter = dataAdapters.get(position);
        final String type = getDataAdapter.getType();

        // Each of the five views gets its own Animation instance loaded from the same resource,
        // attached again on every bind.
        Viewholder.ImageTitleTextView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.item_animation_from_right));
        Viewholder.txttype.setAnimation(AnimationUtils.loadAnimation(context, R.anim.item_animation_from_right));
        Viewholder.Txtchapter.setAnimation(AnimationUtils.loadAnimation(context, R.anim.item_animation_from_right));
        Viewholder.Txttime.setAnimation(AnimationUtils.loadAnimation(context, R.anim.item_animation_from_right));
        Viewholder.CoverImageView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.item_animation_from_right));

        // Only these five exact, case-sensitive values change the badge background. Any other
        // value gets the layout's plain badge, not the color a recycled row last had.
        Viewholder.txttype.setBackgroundResource(R.drawable.bground_type);
        // The values are distinct, so at most one branch runs; for type "TV" only the bground_tv
        // branch replaces the plain badge.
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

        Viewholder.ImageTitleTextView.setText(getDataAdapter.getTitle());
        Viewholder.txttype.setText(getDataAdapter.getType());
        Viewholder.Txtchapter.setText(getDataAdapter.getChapter());
        Viewholder.Txttime.setText(getDataAdapter.getTime());

        // RESOURCE caches the decoded, transformed image rather than the raw download; the later
        // apply merges the 14-pixel RoundedCorners transform into this same request.
        Glide.with(context)
                .load(getDataAdapter.getImageurl())
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false keeps Glide's default failure handling, and the progress
                        // bar's visibility is left unchanged.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Swaps the spinner for the cover; returning false still lets Glide place
                        // the drawable into the ImageView.
                        Viewholder.progressBar.setVisibility(View.GONE);
                        Viewholder.CoverImageView.setVisibility(View.VISIBLE);
                        return false;
                    }
                }).apply(RequestOptions.bitmapTransform(new RoundedCorners(14)))
                .into(Viewholder.CoverImageView);

        // Captured at bind time; setOnClickListener replaces any earlier listener, so a recycled
        // cover opens the link of the item now bound.
        String linksingle = getDataAdapter.getLinksingle();
        getDataAdapter.getUrl_chapter();

        // Opens the item's link in an external viewer
        Viewholder.CoverImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no installed activity handles the parsed URI, startActivity throws
                // ActivityNotFoundException.
                final Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(linksingle));
                context.startActivity(i);
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing parent gives the row its layout params, while attachToRoot is false because
        // RecyclerView adds the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_komik_adapter, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Holds the row's child views so binding skips repeated lookups; an id missing from the layout
     * leaves its field null.
     */
    final class ViewHolder extends RecyclerView.ViewHolder {

        public TextView ImageTitleTextView, txttype, Txtchapter, Txttime;
        public final ImageView CoverImageView;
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
