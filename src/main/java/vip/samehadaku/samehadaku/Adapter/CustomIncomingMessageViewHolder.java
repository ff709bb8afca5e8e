/*
 * Binds an incoming ChatKit text message and adds the sender's name in bold before the time. For a
 * reply, it also draws a preview of the parent message, read as a JSON object: its author, its
 * date reformatted, and either its text, its image loaded with Picasso, or its first sticker
 * loaded with Glide. Each preview field is guarded on its own, so one bad field leaves the others
 * drawn. The outer catch covers everything else.
 */
package vip.samehadaku.samehadaku.Adapter;

import vip.samehadaku.samehadaku.utils.Config;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Picasso;
import com.stfalcon.chatkit.messages.MessagesListAdapter;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

import vip.samehadaku.samehadaku.Message;
import vip.samehadaku.samehadaku.R;
import vip.samehadaku.samehadaku.utils.Util;

public class CustomIncomingMessageViewHolder extends MessagesListAdapter.IncomingMessageViewHolder<Message> {
    /**
     * Kept so Glide can be given a Context when loading stickers.
     */
    View rootView;
    /**
     * The layout must contain every reply id. Otherwise the view is null and binding ends in the
     * outer catch.
     */
    RelativeLayout replyContainer;
    TextView replyNameView;
    TextView replyDateView;
    TextView replyMessageView;
    ImageView replyImageView;
    public CustomIncomingMessageViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        replyContainer = itemView.findViewById(R.id.reply_container);
        replyNameView = itemView.findViewById(R.id.reply_name);
        replyDateView = itemView.findViewById(R.id.reply_date);
        replyMessageView = itemView.findViewById(R.id.reply_message);
        replyImageView = itemView.findViewById(R.id.reply_image);
    }
    @Override
    public void onBind(Message message) {
        super.onBind(message);
        // This runs after super.onBind, which sets the time that the name is prepended to.
        time.setText(Html.fromHtml("<b>" + message.getUser().getName() + "</b> " + time.getText()));
        try {
            // Show a preview of the message being replied to, if any
            if (message.getParentMessageID() == 0) {
                replyContainer.setVisibility(View.GONE);
            } else {
                // A parent without a "type" field is treated as text.
                String replyType = Util.getString(message.getParentMessage(), "type", "text");
                try {
                    // If the parent has no "user" object, the name keeps whatever text it had from
                    // an earlier bind.
                    JSONObject parentUser = message.getParentMessage().getJSONObject("user");
                    replyNameView.setText(Util.getString(parentUser, "name", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Parses the parent's "yyyy-MM-dd HH:mm:ss" date and shows day, full month
                    // name, year and time in the default locale. A missing or unparseable date
                    // leaves the field empty.
                    replyDateView.setText(new SimpleDateFormat("d MMMM yyyy HH:mm:ss").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Util.getString(message.getParentMessage(), "date", "")).getTime()));
                } catch (Exception e) {
                    e.printStackTrace();
                    replyDateView.setText("");
                }
                // Any other type changes neither view, so both keep the visibility they had
                // before.
                if (replyType.equals("text")) {
                    replyImageView.setVisibility(View.GONE);
                    replyMessageView.setText(Util.getString(message.getParentMessage(), "message", ""));
                    replyMessageView.setVisibility(View.VISIBLE);
                } else if (replyType.equals("image")) {
                    replyMessageView.setVisibility(View.GONE);
                    replyImageView.setVisibility(View.VISIBLE);
                    try {
                        // Here "image" is used as a complete URL, unlike sticker paths, which are
                        // relative to the server folder. The preview is at most 512 wide.
                        Picasso.get().load(Uri.parse(Util.getString(message.getParentMessage(), "image", ""))).resize(512, 0).onlyScaleDown().into(replyImageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (replyType.equals("sticker")) {
                    replyMessageView.setVisibility(View.GONE);
                    replyImageView.setVisibility(View.VISIBLE);
                    try {
                        // Only the first sticker is previewed; with none, the image view is cleared.
                        JSONArray stickers = message.getParentMessage().getJSONArray("stickers");
                        if (stickers.length() > 0) {
                            // The sticker is sized to 384 by 384 and shows the profile placeholder
                            // while it loads.
                            Glide.with(rootView.getContext()).load(Uri.parse(Config.BASE_URL + "/comic/userdata/" + Util.getString(stickers.getJSONObject(0), "img", ""))).apply(new RequestOptions().override(384, 384).placeholder(R.drawable.profile_picture_placeholder)).into(replyImageView);
                        } else {
                            Glide.with(rootView.getContext()).clear(replyImageView);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Shown for any non-zero parent id, including types handled by none of the
                // branches above.
                replyContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
