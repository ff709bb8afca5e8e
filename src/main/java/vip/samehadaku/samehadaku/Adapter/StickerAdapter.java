/*
 * Shows each sticker JSON object of a caller-owned list as an image in a sticker_2 row, and
 * reports taps to a Listener. The adapter keeps the caller's list itself, not a copy, so the
 * caller edits it and then notifies the adapter. Each row loads its picture from the backend's
 * userdata folder with Glide. A tap passes the bound position and object to the listener when one
 * was given.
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

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {
	ArrayList<JSONObject> stickers;
	Context context;
	Listener listener;
	public StickerAdapter(Context _context, ArrayList<JSONObject> _stickers, Listener _listener) {
		context = _context;
		stickers = _stickers;
		listener = _listener;
	}
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.sticker_2, parent, false));
	}
	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		try {
			// A missing "img" key gives "" and so a URL that names the folder itself. This is the
			// same prefix that Message.getType reads as a sticker.
			final JSONObject sticker = stickers.get(position);
			Glide.with(context)
					.load(Uri.parse(Config.BASE_URL + "/comic/userdata/" + Util.getString(sticker, "img", "").trim()))
					.apply(new RequestOptions().override(256, 0))
					.into(holder.img);
			// The listener receives the position captured when the row was bound, not the row's
			// index at tap time.
			holder.img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (listener != null) {
							listener.onStickerSelected(position, sticker);
						}
					}
				});
		} catch (Exception e) {
			// Any failure while binding is only printed, and the row keeps whatever it showed
			// before.
			e.printStackTrace();
		}
	}
	@Override
	public int getItemCount() {
		return stickers.size();
	}

	public interface Listener {
		void onStickerSelected(int position, JSONObject sticker);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView img;
		public ViewHolder(View rootView) {
			super(rootView);
			img = rootView.findViewById(R.id.img);
		}
	}
}
