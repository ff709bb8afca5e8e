/*
 * Fills cards of latest releases from ArrayGridLatest items: title, time, episode, a type badge
 * and a cover image loaded with Glide while a progress bar shows. The badge background depends on
 * the item's type. Tapping a card starts SinglePost with the post link, image URL and title as
 * extras, then applies a slide animation. Because that animation call casts the context, the
 * context must be an Activity.
 */
package vip.samehadaku.samehadaku.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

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

public class LatestHomeAdapter extends RecyclerView.Adapter<LatestHomeAdapter.ViewHolder> {
	/**
	 * May be null, in which case no rows are shown.
	 */
	private List<ArrayGridLatest> dataList;
    /**
     * Must be an Activity, because the click handler casts it to apply the transition.
     */
    Context context;
	public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title,time,episode,type;
        private ImageView imagepage;
		private ProgressBar progressBar;
		private CardView cardparent;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            imagepage = (ImageView) itemView.findViewById(R.id.imagepage);
			progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            time= (TextView) itemView.findViewById(R.id.time);
            episode= (TextView) itemView.findViewById(R.id.episode);
            type= (TextView) itemView.findViewById(R.id.type);
			cardparent = (CardView) itemView.findViewById(R.id.cardparent);
        }
    }
	public LatestHomeAdapter(List<ArrayGridLatest> dataList,Context context) {
        this.dataList = dataList;
        this.context=context;
    }
	@Override
	public LatestHomeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_latest_home, parent, false);
	    return new LatestHomeAdapter.ViewHolder(view);
	}
	@Override
	public void onBindViewHolder(final LatestHomeAdapter.ViewHolder holder, final int position) {
	    final ArrayGridLatest playerItem = dataList.get(position);
		final String linksingle = playerItem.getLinksingle();
		final String type = playerItem.getType();
		
		// Types other than these five get the layout's plain badge; a null type throws.
		holder.type.setBackgroundResource(R.drawable.bground_type);
		// Matching is exact and case-sensitive, so "tv" gets the default badge. At most one of
		// these checks can match.
		if (type.equals("Movie")) {
			holder.type.setBackgroundResource(R.drawable.bground_movie);
		}
		if (type.equals("TV")) {
			holder.type.setBackgroundResource(R.drawable.bground_tv);
		}
		if (type.equals("OVA")) {
			holder.type.setBackgroundResource(R.drawable.bground_ova);
		}
		if (type.equals("Special")) {
			holder.type.setBackgroundResource(R.drawable.bground_special);
		}
		if (type.equals("ONA")) {
			holder.type.setBackgroundResource(R.drawable.bground_ona);
		}
		
		holder.cardparent.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View p1)
				{
					Intent i = new Intent(LatestHomeAdapter.this.context, SinglePost.class);
					// SinglePost reads these extras under the keys "urlpostsingle", "urlimage" and
					// "title".
					i.putExtra("urlpostsingle",linksingle);
					i.putExtra("urlimage",playerItem.getImageurl());
					i.putExtra("title",playerItem.getTitle());
					// The flag allows starting from a non-Activity context, yet the transition
					// call below still needs an Activity.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
					((Activity) context).overridePendingTransition(R.anim.slide_in_top,R.anim.slide_out_top);
				}
			});
		
		// Shown before each load because an earlier load on this recycled row may have hidden it.
		holder.progressBar.setVisibility(View.VISIBLE);
        Glide.with(context)
		.load(playerItem.getImageurl())
			.apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(10)).diskCacheStrategy(DiskCacheStrategy.RESOURCE ))
			.listener(new RequestListener<Drawable>(){
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // The progress bar hides once the load ends, whether it succeeds or fails.
                    holder.progressBar.setVisibility(View.GONE);
					holder.imagepage.setVisibility(View.VISIBLE);
                    // Returning false lets Glide put the drawable into the view itself; returning
                    // true would skip that.
                    return false;
				}
				
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // On failure imagepage keeps its current visibility.
                    holder.progressBar.setVisibility(View.GONE);
                    return false;
				}
				
            }).into(holder.imagepage);
		
        holder.title.setText(playerItem.getTitle());
        holder.time.setText(playerItem.getTime());
        // The badge text is the raw type string, so an unmatched type still shows its name on the
        // default background.
        holder.type.setText(playerItem.getType());
		// The episode field shows the item's chapter value.
		holder.episode.setText(playerItem.getChapter());
	}
	@Override
	public int getItemCount() {
		// A null list gives zero rows.
		return (dataList != null) ? dataList.size() : 0;
	}
}
