/*
 * Binds ArrayGenreResult items into list_manga_list rows: title, type, score, the genre text and a
 * cover image that Glide loads with rounded corners. Tapping a row's card opens SinglePost with
 * that item's url, image and title. GenreResult creates a new instance over its growing list after
 * each page, and this adapter reads that same list object directly.
 */
package vip.samehadaku.samehadaku.ui.genre.list_genre_result;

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

import vip.samehadaku.samehadaku.R;
import vip.samehadaku.samehadaku.SinglePost;

public class GenreResultAdapter extends RecyclerView.Adapter<GenreResultAdapter.ViewHolder> {

    /**
     * The list as given, not copied. GenreResult keeps appending to it, and getItemCount reports
     * its current size.
     */
    private List<ArrayGenreResult> dataList;
    /**
     * Used for Glide and to start SinglePost. GenreResult passes the application context here.
     */
    Context context;
    public GenreResultAdapter(List<ArrayGenreResult> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView title;
        private TextView type;
        private TextView score;
        private TextView genre;
        private CardView result;

        public ViewHolder(View itemView) {
            super(itemView);
            result = itemView.findViewById(R.id.cardview_result_list_manga);
            title = (TextView) itemView.findViewById(R.id.list_manga_title);
            imageView = (ImageView) itemView.findViewById(R.id.list_manga_image);
            type = (TextView) itemView.findViewById(R.id.type);
            score = (TextView) itemView.findViewById(R.id.score);
            genre = (TextView) itemView.findViewById(R.id.genre);
        }
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Captured for the click handler, like url below, so a click opens the item bound at this
        // time even after the holder is recycled.
        final ArrayGenreResult playerItem = dataList.get(position);
        holder.title.setText(dataList.get(position).getTitle());
        holder.type.setText(dataList.get(position).getType());
        // RESOURCE disk caching stores the transformed image, so the rounded version is cached.
        // The radius of 14 is in pixels.
        Glide.with(context)
                .load(dataList.get(position).getImage())
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(14)))
                .into(holder.imageView);
        holder.score.setText(dataList.get(position).getScore());

        final String url = dataList.get(position).getUrl();
        holder.result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SinglePost.class);
                intent.putExtra("urlpostsingle", url);
                intent.putExtra("urlimage", playerItem.getImage());
                intent.putExtra("title", playerItem.getTitle());
                // Starting an activity from a non-Activity context, such as the application
                // context GenreResult passes, requires this flag.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        // The genre text arrives in Arrays.toString form, e.g. "[Action, Comedy]" becomes "Action,
        // Comedy". Brackets inside a genre name are removed too.
        holder.genre.setText(dataList.get(position).getGenre().replaceAll("\\[|\\]", ""));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets its layout params. attachToRoot is false because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_manga_list, parent, false);
        return new ViewHolder(view);
    }
}
