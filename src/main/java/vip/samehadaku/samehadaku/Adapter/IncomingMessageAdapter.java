/*
 * ChatKit holder for incoming messages that binds only the time and, optionally, the avatar. Both
 * views are found in init, which both constructors call. A view absent from the layout is null and
 * is skipped in onBind.
 */
package vip.samehadaku.samehadaku.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.utils.DateFormatter;

import vip.samehadaku.samehadaku.Message;
import vip.samehadaku.samehadaku.R;

public class IncomingMessageAdapter extends MessageHolders.BaseMessageViewHolder<Message> {

    protected TextView time;
    protected ImageView userAvatar;

    @Deprecated
    public IncomingMessageAdapter(View itemView) {
        super(itemView);
        init(itemView);
    }

    public IncomingMessageAdapter(View itemView, Object payload) {
        super(itemView, payload);
        init(itemView);
    }

    @Override
    public void onBind(Message message) {
        if (time != null) {
            time.setText(DateFormatter.format(message.getCreatedAt(), DateFormatter.Template.TIME));
        }

        if (userAvatar != null) {
            // True only when an image loader is set and the avatar URL is non-empty.
            boolean isAvatarExists = imageLoader != null
                    && message.getUser().getAvatar() != null
                    && !message.getUser().getAvatar().isEmpty();

            // Hiding the view when there is no avatar keeps a recycled row from showing someone
            // else's picture.
            userAvatar.setVisibility(isAvatarExists ? View.VISIBLE : View.GONE);
            if (isAvatarExists) {
                // A null payload is passed to the loader.
                imageLoader.loadImage(userAvatar, message.getUser().getAvatar(), null);
            }
        }
    }

    private void init(View itemView) {
        time = itemView.findViewById(R.id.messageTime);
        userAvatar = itemView.findViewById(R.id.messageUserAvatar);
    }
}
