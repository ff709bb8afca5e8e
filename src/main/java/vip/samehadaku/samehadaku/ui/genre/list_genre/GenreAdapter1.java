/*
 * Fills a RecyclerView with genre rows from a list of ArrayGenre1, showing each name and drawable
 * in the genre_adapter layout. Tapping a row's card opens GenreResult and passes the genre name as
 * the "genre" extra, which GenreResult puts into its request URL.
 */
package vip.samehadaku.samehadaku.ui.genre.list_genre;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vip.samehadaku.samehadaku.R;
import vip.samehadaku.samehadaku.ui.genre.list_genre_result.GenreResult;

public class GenreAdapter1 extends RecyclerView.Adapter<GenreAdapter1.ViewHolder> {

    /**
     * Held by reference, not copied. A null list gives a count of 0, so no rows are bound.
     */
    private ArrayList<ArrayGenre1> dataList;
    /**
     * Used to start GenreResult. No FLAG_ACTIVITY_NEW_TASK is set, so this needs to be a context
     * that Android lets start an activity without it, such as an Activity.
     */
    private Context context;

    public GenreAdapter1(ArrayList<ArrayGenre1> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtNama;
        private ImageView imageView;
        private CardView cardparent;

        public ViewHolder(View itemView) {
            super(itemView);
            // These ids must exist in genre_adapter, the layout inflated in onCreateViewHolder.
            txtNama = itemView.findViewById(R.id.genre);
            imageView = itemView.findViewById(R.id.image);
            cardparent = itemView.findViewById(R.id.cardparent);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.txtNama.setText(dataList.get(position).getGenre());
        // Captured as a final local so the listener sends the name bound at this moment, even
        // after the holder is recycled for another position.
        final String genre = dataList.get(position).getGenre();
        holder.cardparent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, GenreResult.class);

                // The key must match the one GenreResult reads in onCreate.
                intent.putExtra("genre", genre);
                context.startActivity(intent);
            }
        });
        // getImage is a drawable resource id, not a URL.
        holder.imageView.setImageResource(dataList.get(position).getImage());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.genre_adapter, parent, false);
        return new GenreAdapter1.ViewHolder(view);
    }
}
