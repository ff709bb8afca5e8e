/*
 * Binds a list of manga entries to cards in a RecyclerView. Each card shows the title, the type,
 * the cover image with rounded corners, the chapter and the time. Tapping a card opens SinglePost
 * with the entry's URL, image and title. The genre view and the score row are hidden on every
 * bind. The context doubles as the Activity whose transition is overridden after launch.
 */
package vip.samehadaku.samehadaku.fragment.moremanga;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import vip.samehadaku.samehadaku.R;
import vip.samehadaku.samehadaku.SinglePost;

import static com.bumptech.glide.request.RequestOptions.bitmapTransform;

public class MoreMangaAdapter extends RecyclerView.Adapter<MoreMangaAdapter.ViewHolder> {
    /**
     * A null list shows as empty, because getItemCount returns 0 for it.
     */
    private List<ArrayMoreManga> dataList;
    /**
     * Used both for Glide and for starting SinglePost; onClick casts it to Activity, so it must be
     * one.
     */
    Context context;
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title, type, score, chapter, genre, time;
        private ImageView imageView;
        private LinearLayout lnr_score, lnrtime;
        private CardView result;
        public ViewHolder(View itemView) {
            super(itemView);
            result =  itemView.findViewById(R.id.cardview_result_list_manga);
            title =  itemView.findViewById(R.id.list_manga_title);
            imageView = itemView.findViewById(R.id.list_manga_image);
            type =  itemView.findViewById(R.id.type);
            score =  itemView.findViewById(R.id.score);
            chapter =  itemView.findViewById(R.id.chapter);
            genre =  itemView.findViewById(R.id.genre);
            lnrtime = itemView.findViewById(R.id.lnrtime);
            time = itemView.findViewById(R.id.time);
            lnr_score = itemView.findViewById(R.id.lnr_score);
        }
    }
    public MoreMangaAdapter(List<ArrayMoreManga> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }
    @Override
    public MoreMangaAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_manga_list, parent, false);
        return new MoreMangaAdapter.ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(MoreMangaAdapter.ViewHolder holder, int position) {
        final ArrayMoreManga arrayListManga = dataList.get(position);
        holder.title.setText(arrayListManga.getTitle());
        holder.type.setText(arrayListManga.getType());
        // RESOURCE caches the decoded, rounded bitmap rather than the downloaded file; the corner
        // radius is 14 pixels.
        Glide.with(context).load(arrayListManga.getImage())
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .apply(bitmapTransform(new RoundedCorners(14)))
                .into(holder.imageView);
        holder.score.setText(arrayListManga.getScore());
        final String url = arrayListManga.getUrl();
        // A new listener is set on each bind because holders are reused; it captures this
        // position's item and its url.
        holder.result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SinglePost.class);
                // The receiving activity has to read these same three extra keys.
                intent.putExtra("urlpostsingle", url);
                intent.putExtra("urlimage", arrayListManga.getImage());
                intent.putExtra("title", arrayListManga.getTitle());
                // NEW_TASK is set on every launch; right after the start, the slide-in-top and
                // slide-out-top animations replace the default transition.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);
            }
        });
            // Chapter and time come from the same item as arrayListManga. The score row is hidden
            // here and the time row shown, so the score text set above never appears.
            holder.chapter.setText(dataList.get(position).getChapter());
        holder.genre.setVisibility(View.GONE);
        holder.lnrtime.setVisibility(View.VISIBLE);
            holder.time.setText(dataList.get(position).getTime());
            holder.lnr_score.setVisibility(View.GONE);
    }
    @Override
    public int getItemCount() {
        return (dataList != null ? dataList.size() : 0);
    }
}
