/*
 * Lists previously used stickers in sticker_history_item rows, each with the sticker image and a
 * delete icon, over a list the caller owns. Tapping the image calls onStickerSelected and tapping
 * the icon calls onStickerDeleted, each with the row's current position and its sticker object. A
 * null listener makes both taps do nothing.
 */
package vip.samehadaku.samehadaku.Adapter;

import vip.samehadaku.samehadaku.utils.Config;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import org.json.JSONObject;

import vip.samehadaku.samehadaku.R;
import vip.samehadaku.samehadaku.utils.Util;

public class StickerHistoryAdapter extends RecyclerView.Adapter<StickerHistoryAdapter.ViewHolder> {
	ArrayList<JSONObject> stickers;
	Context context;
	Listener listener;
	public StickerHistoryAdapter(Context _context, ArrayList<JSONObject> _stickers, Listener _listener) {
		context = _context;
		stickers = _stickers;
		listener = _listener;
	}
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.sticker_history_item, parent, false));
	}
	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		try {
			final JSONObject sticker = stickers.get(position);
			Glide.with(context)
					.load(Uri.parse(Config.BASE_URL + "/comic/userdata/" + Util.getString(sticker, "img", "").trim()))
					.apply(new RequestOptions().override(256, 0))
					.into(holder.img);
			holder.img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (listener != null) {
							// getAdapterPosition is read at tap time, so it follows the row after
							// earlier removals. While the row itself is being removed it gives
							// RecyclerView.NO_POSITION (-1), which the listener must handle.
							listener.onStickerSelected(holder.getAdapterPosition(), sticker);
						}
					}
				});
			holder.delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (listener != null) {
							// This adapter never edits the list, so removing the sticker and
							// notifying the adapter is left to the listener.
							listener.onStickerDeleted(holder.getAdapterPosition(), sticker);
						}
					}
				});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public int getItemCount() {
		return stickers.size();
	}

	public interface Listener {
		void onStickerSelected(int position, JSONObject sticker);
		void onStickerDeleted(int position, JSONObject sticker);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView img, delete;
		public ViewHolder(View rootView) {
			super(rootView);
			img = rootView.findViewById(R.id.img);
			// Both ids must exist in sticker_history_item. Otherwise findViewById returns null and
			// every bind fails inside the caught block.
			delete = rootView.findViewById(R.id.delete);
		}
	}
}
