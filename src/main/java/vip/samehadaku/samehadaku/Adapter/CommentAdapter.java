/*
 * Lists ArrayComment entries in a RecyclerView, each row showing the commenter's name, the comment
 * text and a round photo. onCreateViewHolder inflates the rows, the ViewHolder looks up their
 * views once, and onBindViewHolder fills them from the item at the given position.
 */
package vip.samehadaku.samehadaku.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import vip.samehadaku.samehadaku.Array.ArrayComment;
import vip.samehadaku.samehadaku.R;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {
    Context context;
    private List<ArrayComment> dataList;

    public CommentAdapter(List<ArrayComment> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name,comment;
        private CircleImageView image;
        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            comment = (TextView) view.findViewById(R.id.comment);
            image = (CircleImageView) view.findViewById(R.id.image);
        }
    }

    @NonNull
    @Override
    public CommentAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false applies the parent's layout params
        // while RecyclerView does the attaching.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);

        return new CommentAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentAdapter.ViewHolder holder, int position) {
        ArrayComment arrayComment =dataList.get(position);
       holder.name.setText(arrayComment.getName());
       holder.comment.setText(arrayComment.getComment());
        // Glide loads the photo url into the circular image view through the adapter's Context.
        Glide.with(context).load(arrayComment.getPhotourl()).into(holder.image);

    }
    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows instead of an exception.
        return dataList != null ? dataList.size()
                : 0;
    }
}
