/*
 * Fills list_manga_list cards for each ArrayResultFilter with title, type, score, chapter and
 * genre text, plus a rounded cover fetched by Glide. Each bind also replaces the card's click
 * listener, so it opens SinglePost with the link, image and title of the item now shown. No
 * transition animation is applied here, so context need not be an Activity.
 */
package vip.samehadaku.samehadaku.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import vip.samehadaku.samehadaku.Array.ArrayResultFilter;
import vip.samehadaku.samehadaku.R;
import vip.samehadaku.samehadaku.SinglePost;

/**
 * Shows the filter's results; tapping a card opens SinglePost for that title.
 */
public class ResultFilterAdapter extends RecyclerView.Adapter<ResultFilterAdapter.ViewHolder> {

    /**
     * Null is allowed and counts as zero items; a non-null list is read by position during
     * binding.
     */
    private List<ArrayResultFilter> dataList;
    Context context;
    public ResultFilterAdapter(List<ArrayResultFilter> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    /**
     * Holds each card's views, found once per inflated row so that binding only assigns data.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView title;
        private TextView type;
        private TextView score;
        private TextView chapter;
        private TextView genre;
        private CardView result;

        public ViewHolder(View itemView) {
            super(itemView);
            result = itemView.findViewById(R.id.cardview_result_list_manga);
            title = (TextView) itemView.findViewById(R.id.list_manga_title);
            imageView = (ImageView) itemView.findViewById(R.id.list_manga_image);
            type = (TextView) itemView.findViewById(R.id.type);
            score = (TextView) itemView.findViewById(R.id.score);
            chapter = (TextView) itemView.findViewById(R.id.chapter);
            genre = (TextView) itemView.findViewById(R.id.genre);
        }
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The position indexes dataList directly. Text, cover, listener and genre are all
        // rewritten on each bind, so a recycled holder shows the new item.
        final ArrayResultFilter playerItem = dataList.get(position);
        holder.title.setText(playerItem.getTitle());
        holder.type.setText(playerItem.getType());
        // The image is cached on disk after decoding and rounded with radius 14; the second apply
        // merges into the first rather than replacing it.
        Glide.with(context)
                .load(playerItem.getImageurl())
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(14)))
                .into(holder.imageView);
        holder.score.setText(playerItem.getScore());
        holder.chapter.setText(playerItem.getChapter());

        holder.result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SinglePost.class);
                intent.putExtra("urlpostsingle", playerItem.getLinksingle());
                intent.putExtra("urlimage", playerItem.getImageurl());
                intent.putExtra("title", playerItem.getTitle());
                // NEW_TASK lets the start succeed from whatever Context the adapter was given.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        // "[Action, Comedy]" shows as "Action, Comedy"
        holder.genre.setText(playerItem.getGenre().replaceAll("\\[|\\]", ""));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the list itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_manga_list, parent, false);
        return new ViewHolder(view);
    }
}
