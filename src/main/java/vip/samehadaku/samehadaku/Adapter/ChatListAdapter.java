/*
 * Shows chats held as JSON objects, each row with a name, last message and profile picture, and
 * reports taps to an optional Listener. Missing string fields fall back to empty text through
 * Util.getString. A failure while binding is caught and printed, so the row shows whatever had
 * been set before the failure. The picture comes from a drawable id, a placeholder, or a file on
 * the server loaded with Picasso.
 */
package vip.samehadaku.samehadaku.Adapter;

import vip.samehadaku.samehadaku.utils.Config;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

import vip.samehadaku.samehadaku.R;
import vip.samehadaku.samehadaku.utils.Util;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ViewHolder> {
	/**
	 * The caller's list is used directly and must not be null, because getItemCount calls size on
	 * it.
	 */
	ArrayList<JSONObject> chats;
	Context context;
	/**
	 * May be null, in which case taps are ignored.
	 */
	Listener listener;
	public ChatListAdapter(Context _context, ArrayList<JSONObject> _chats, Listener _listener) {
		context = _context;
		chats = _chats;
		listener = _listener;
	}
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.chat_list_item, parent, false));
	}
	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		// The catch keeps one malformed entry from crashing the list. A recycled row may then
		// still show values from the item it held before.
		try {
			final JSONObject chat = chats.get(position);
			holder.name.setText(Util.getString(chat, "name", ""));
			holder.lastMessage.setText(Util.getString(chat, "last_message", ""));
			try {
				// The picture is either a drawable resource id or a file name on the server
				if (chat.opt("profile_picture") instanceof Integer) {
					holder.profilePicture.setImageResource(chat.getInt("profile_picture"));
				} else if (Util.getString(chat, "profile_picture", "").trim().equals("")) {
					holder.profilePicture.setImageResource(R.drawable.profile_picture_placeholder);
				} else {
					// The file name is appended to Config.BASE_URL plus "/comic/userdata/", so
					// "a.png" loads from that folder. resize(256, 0) scales to a width of 256 and
					// keeps the aspect ratio. onlyScaleDown leaves smaller images at their own
					// size.
					Picasso.get().load(Uri.parse(Config.BASE_URL + "/comic/userdata/" + Util.getString(chat, "profile_picture", ""))).placeholder(R.drawable.profile_picture_placeholder).resize(256, 0).onlyScaleDown().into(holder.profilePicture);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// position and chat are captured at bind time and passed unchanged to onChatSelected.
			holder.select.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (listener != null) {
							listener.onChatSelected(position, chat);
						}
					}
				});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public int getItemCount() {
		return chats.size();
	}

	public interface Listener {
		void onChatSelected(int position, JSONObject chat);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public LinearLayout select;
		public TextView name;
		public TextView lastMessage;
		public ImageView profilePicture;
		public ViewHolder(View rootView) {
			super(rootView);
			select = rootView.findViewById(R.id.select);
			name = rootView.findViewById(R.id.name);
			lastMessage = rootView.findViewById(R.id.last_message);
			profilePicture = rootView.findViewById(R.id.profile_picture);
		}
	}
}
