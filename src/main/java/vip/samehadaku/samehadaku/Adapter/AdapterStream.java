/*
 * Lists stream sources in a RecyclerView, one row per ArrayStream, with a label chosen by the
 * item's type. Tapping a row passes that item's type, URL and mime type to
 * EpisodeActivity.streaming on the context given to the constructor. That context must therefore
 * be an EpisodeActivity, or the tap fails on the cast.
 */
package vip.samehadaku.samehadaku.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vip.samehadaku.samehadaku.Activity.EpisodeActivity;
import vip.samehadaku.samehadaku.Array.ArrayStream;
import vip.samehadaku.samehadaku.R;

public class AdapterStream extends RecyclerView.Adapter<AdapterStream.ViewHolder> {
	/**
	 * Kept by reference as passed in, and may be null; getItemCount then reports no rows.
	 */
	private List<ArrayStream> dataList;
	Context context;
	
	public interface ItemClickListener {
        void streaming(int position);
    }
	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView text;
		LinearLayout parent;
		
		public ViewHolder(View view) {
			super(view);
			text = view.findViewById(R.id.text);
			parent = view.findViewById(R.id.parent);
		}
	}
	public AdapterStream(List<ArrayStream> dataList,Context context) {
		this.dataList = dataList;
		this.context = context;
    }
	@Override
	public AdapterStream.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView attaches the row view itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stream, parent, false);
		return new ViewHolder(view);
	}
	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		final ArrayStream arrayStream = dataList.get(position);
		// Only "Blogspot" and "Racaty" have a label; any other type shows none. A null type throws
		// here.
		if (arrayStream.getType().equals("Blogspot")) {
			holder.text.setText("Irit Kuota");
		} else if (arrayStream.getType().equals("Racaty")) {
			// For example, a Racaty item with resolusi "720p" and mimetype "mp4" reads "Server 1
			// 720p mp4".
			holder.text.setText("Server 1 " + arrayStream.getResolusi() + " " + arrayStream.getMimetype());
		} else {
			// Rows are recycled, so the label must be cleared here or a row would keep an earlier
			// item's text.
			holder.text.setText("");
		}
		// The listener captures this binding's item, and a later rebind of the row replaces it.
		holder.parent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((EpisodeActivity) context).streaming(arrayStream.getType(), arrayStream.getUrl(), arrayStream.getMimetype());
				}
			});
	}
	@Override
	public int getItemCount() {
		// A null list yields zero rows instead of a NullPointerException.
		return (dataList != null)? dataList.size() : 0;
	}
}
