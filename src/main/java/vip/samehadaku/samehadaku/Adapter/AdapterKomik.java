/*
 * Binds ArrayKomik items into RecyclerView cards showing title, type, image, score, chapter and
 * time, and opens SinglePost when a card is tapped. onCreateViewHolder inflates a card and the
 * ViewHolder looks up its child views once; onBindViewHolder then fills those cached views for
 * each position. The adapter keeps the given list and Context, and uses that Context both to load
 * images through Glide and to start the next activity.
 */
package vip.samehadaku.samehadaku.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import vip.samehadaku.samehadaku.Array.ArrayKomik;
import vip.samehadaku.samehadaku.R;
import vip.samehadaku.samehadaku.SinglePost;

public class AdapterKomik extends RecyclerView.Adapter<AdapterKomik.ViewHolder> {
    Context context;
    private List<ArrayKomik> dataList;

    public AdapterKomik(List<ArrayKomik> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }
    /**
     * Caches the card's child views so that each bind avoids repeated findViewById lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title, type, score, chapter,time;
        private TextView genre;
        private ImageView imageView;
        private LinearLayout lnrtime,lnr_score;
        private CardView result;
            public ViewHolder(View view) {
                super(view);
                result = (CardView) view.findViewById(R.id.cardview_result_list_manga);
                title = (TextView) view.findViewById(R.id.list_manga_title);
                imageView = (ImageView) view.findViewById(R.id.list_manga_image);
                type = (TextView) view.findViewById(R.id.type);
                score = (TextView) view.findViewById(R.id.score);
                chapter = (TextView) view.findViewById(R.id.chapter);
                genre = (TextView) view.findViewById(R.id.genre);
                lnrtime = (LinearLayout) view.findViewById(R.id.lnrtime);
                time = (TextView) view.findViewById(R.id.time);
                lnr_score = (LinearLayout) view.findViewById(R.id.lnr_score);
            }
        }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false applies the parent's layout params
        // while leaving the attaching to RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_manga_list, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ArrayKomik arrayListManga = dataList.get(position);
        holder.title.setText(arrayListManga.getTitle());
        holder.type.setText(arrayListManga.getType());
        // The two apply calls merge their options, so the image is both cached on disk as its
        // transformed resource and cropped to 14-pixel rounded corners.
        Glide.with(context).load(arrayListManga.getImage()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).apply(RequestOptions.bitmapTransform(new RoundedCorners(14))).into(holder.imageView);
        holder.score.setText(arrayListManga.getScore());
        // The url and the item are captured by the click listener, so a tap opens the item that
        // was bound when the listener was set.
        final String url = arrayListManga.getUrl();
        holder.result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item's url, image and title travel as extras under the keys urlpostsingle,
                // urlimage and title.
                Intent intent = new Intent(context, SinglePost.class);
                intent.putExtra("urlpostsingle",url);
                intent.putExtra("urlimage",arrayListManga.getImage());
                intent.putExtra("title",arrayListManga.getTitle());
                // NEW_TASK lets startActivity run even when the Context it is called on is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);
            }
        });
        holder.chapter.setText(dataList.get(position).getChapter());
        // Visibility is set on every bind because a recycled holder keeps whatever a previous item
        // left; here the genre and score rows are hidden and the time row is shown.
        holder.genre.setVisibility(View.GONE);
        holder.lnrtime.setVisibility(View.VISIBLE);
        holder.time.setText(dataList.get(position).getTime());
        holder.lnr_score.setVisibility(View.GONE);
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of throwing.
        return dataList != null ? dataList.size()
                : 0;
    }
}
