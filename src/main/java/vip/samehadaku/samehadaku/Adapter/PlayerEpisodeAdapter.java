/*
 * Binds one item_stream row per ArrayPlayer server entry and labels it with the server title.
 * Tapping the row sends the server URL, server name, episode URL and anime title to
 * ExoPlayerActivity as extras.
 */
package vip.samehadaku.samehadaku.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vip.samehadaku.samehadaku.Activity.ExoPlayerActivity;
import vip.samehadaku.samehadaku.Array.ArrayPlayer;
import vip.samehadaku.samehadaku.R;

/**
 * Lists the servers of an episode in the player; a tap plays that server's embed.
 */
public class PlayerEpisodeAdapter extends RecyclerView.Adapter<PlayerEpisodeAdapter.ViewHolder> {
	/**
	 * May be null; getItemCount then reports zero rows, so the list shows empty instead of
	 * failing.
	 */
	private ArrayList<ArrayPlayer> dataList;
	Context context;

	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView text;
		LinearLayout parent;

		public ViewHolder(View view) {
			super(view);
			text = view.findViewById(R.id.text);
			parent = view.findViewById(R.id.parent);
		}
	}
	public PlayerEpisodeAdapter(ArrayList<ArrayPlayer> dataList, Context context) {
		this.dataList = dataList;
		this.context = context;
	}
	@Override
	public PlayerEpisodeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Each holder gets its own item_stream row, which RecyclerView attaches later.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stream, parent, false);
		return new ViewHolder(view);
	}
	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		// The item is captured on each bind, so a recycled holder's listener starts the server the
		// row currently shows.
		final ArrayPlayer arrayPlayer = dataList.get(position);
		holder.text.setText(arrayPlayer.getTitle_ser());
		holder.parent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The context may be the application context, hence FLAG_ACTIVITY_NEW_TASK.
					Intent intent = new Intent(context, ExoPlayerActivity.class);
					// The extra keys url_player, servername, url_episode and title must match the
					// names ExoPlayerActivity reads.
					intent.putExtra("url_player", arrayPlayer.getUrl_server());
					intent.putExtra("servername", arrayPlayer.getTitle_ser());
					intent.putExtra("url_episode", arrayPlayer.getUrl_episode());
					intent.putExtra("title", arrayPlayer.getTitle_anime());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
	}
	@Override
	public int getItemCount() {
		return (dataList != null)? dataList.size() : 0;
	}
}
