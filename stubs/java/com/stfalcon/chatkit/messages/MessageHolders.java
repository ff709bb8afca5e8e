// Stand-in for chatkit's MessageHolders (com.stfalcon.chatkit), a small working replacement of
// that library: registers the layout and holder class for incoming/outcoming text and image
// messages, creates the holders for MessagesListAdapter, and holds the holder base classes that
// bind the text (messageText), time (messageTime), avatar (messageUserAvatar) and image (image).
package com.stfalcon.chatkit.messages;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.R;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.MessageContentType;
import com.stfalcon.chatkit.utils.DateFormatter;

public class MessageHolders {

    private static final int INCOMING_TEXT = 0;
    private static final int OUTCOMING_TEXT = 1;
    private static final int INCOMING_IMAGE = 2;
    private static final int OUTCOMING_IMAGE = 3;

    /**
     * Every slot starts as 0 or null, whereas chatkit's MessageHolders begins with its default
     * layouts and holders; here a message type whose layout was never set cannot be inflated.
     */
    private final int[] layouts = new int[4];
    private final Class<?>[] holders = new Class<?>[4];

    public MessageHolders setIncomingTextLayout(int layout) {
        layouts[INCOMING_TEXT] = layout;
        return this;
    }

    public MessageHolders setOutcomingTextLayout(int layout) {
        layouts[OUTCOMING_TEXT] = layout;
        return this;
    }

    public MessageHolders setIncomingImageLayout(int layout) {
        layouts[INCOMING_IMAGE] = layout;
        return this;
    }

    public MessageHolders setOutcomingImageLayout(int layout) {
        layouts[OUTCOMING_IMAGE] = layout;
        return this;
    }

    public MessageHolders setIncomingTextHolder(Class<? extends BaseMessageViewHolder> holder) {
        holders[INCOMING_TEXT] = holder;
        return this;
    }

    public MessageHolders setOutcomingTextHolder(Class<? extends BaseMessageViewHolder> holder) {
        holders[OUTCOMING_TEXT] = holder;
        return this;
    }

    public MessageHolders setIncomingImageHolder(Class<? extends BaseMessageViewHolder> holder) {
        holders[INCOMING_IMAGE] = holder;
        return this;
    }

    public MessageHolders setOutcomingImageHolder(Class<? extends BaseMessageViewHolder> holder) {
        holders[OUTCOMING_IMAGE] = holder;
        return this;
    }

    int getViewType(IMessage message, String senderId) {
        boolean image = message instanceof MessageContentType.Image
                && ((MessageContentType.Image) message).getImageUrl() != null;
        boolean outcoming = senderId.equals(message.getUser().getId());
        return (image ? INCOMING_IMAGE : INCOMING_TEXT) + (outcoming ? 1 : 0);
    }

    BaseMessageViewHolder createViewHolder(ViewGroup parent, int viewType, ImageLoader imageLoader) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layouts[viewType], parent, false);
        BaseMessageViewHolder holder;
        try {
            try {
                holder = (BaseMessageViewHolder) holders[viewType]
                        .getConstructor(View.class, Object.class).newInstance(view, null);
            } catch (NoSuchMethodException e) {
                holder = (BaseMessageViewHolder) holders[viewType]
                        .getConstructor(View.class).newInstance(view);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + holders[viewType], e);
        }
        holder.imageLoader = imageLoader;
        return holder;
    }

    static void bindTime(TextView time, IMessage message) {
        if (time != null) {
            time.setText(DateFormatter.format(message.getCreatedAt(), DateFormatter.Template.TIME));
        }
    }

    static void bindAvatar(ImageView userAvatar, IMessage message, ImageLoader imageLoader) {
        if (userAvatar == null) {
            return;
        }
        String avatar = message.getUser().getAvatar();
        boolean shown = imageLoader != null && avatar != null && !avatar.isEmpty();
        userAvatar.setVisibility(shown ? View.VISIBLE : View.GONE);
        if (shown) {
            imageLoader.loadImage(userAvatar, avatar, null);
        }
    }

    public abstract static class BaseMessageViewHolder<MESSAGE extends IMessage> extends RecyclerView.ViewHolder {

        protected ImageLoader imageLoader;
        protected Object payload;

        public BaseMessageViewHolder(View itemView) {
            this(itemView, null);
        }

        public BaseMessageViewHolder(View itemView, Object payload) {
            super(itemView);
            this.payload = payload;
        }

        public abstract void onBind(MESSAGE message);
    }

    public static class IncomingTextMessageViewHolder<MESSAGE extends IMessage> extends BaseMessageViewHolder<MESSAGE> {

        protected TextView text;
        protected TextView time;
        protected ImageView userAvatar;

        public IncomingTextMessageViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.messageText);
            time = itemView.findViewById(R.id.messageTime);
            userAvatar = itemView.findViewById(R.id.messageUserAvatar);
        }

        @Override
        public void onBind(MESSAGE message) {
            if (text != null) {
                text.setText(message.getText());
            }
            bindTime(time, message);
            bindAvatar(userAvatar, message, imageLoader);
        }
    }

    public static class OutcomingTextMessageViewHolder<MESSAGE extends IMessage> extends BaseMessageViewHolder<MESSAGE> {

        protected TextView text;
        protected TextView time;

        public OutcomingTextMessageViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.messageText);
            time = itemView.findViewById(R.id.messageTime);
        }

        @Override
        public void onBind(MESSAGE message) {
            if (text != null) {
                text.setText(message.getText());
            }
            bindTime(time, message);
        }
    }

    public static class IncomingImageMessageViewHolder<MESSAGE extends MessageContentType.Image> extends BaseMessageViewHolder<MESSAGE> {

        protected ImageView image;
        protected TextView time;
        protected ImageView userAvatar;

        public IncomingImageMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            image = itemView.findViewById(R.id.image);
            time = itemView.findViewById(R.id.messageTime);
            userAvatar = itemView.findViewById(R.id.messageUserAvatar);
        }

        @Override
        public void onBind(MESSAGE message) {
            if (image != null && imageLoader != null) {
                imageLoader.loadImage(image, message.getImageUrl(), payload);
            }
            bindTime(time, message);
            bindAvatar(userAvatar, message, imageLoader);
        }
    }

    public static class OutcomingImageMessageViewHolder<MESSAGE extends MessageContentType.Image> extends BaseMessageViewHolder<MESSAGE> {

        protected ImageView image;
        protected TextView time;

        public OutcomingImageMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            image = itemView.findViewById(R.id.image);
            time = itemView.findViewById(R.id.messageTime);
        }

        @Override
        public void onBind(MESSAGE message) {
            if (image != null && imageLoader != null) {
                imageLoader.loadImage(image, message.getImageUrl(), payload);
            }
            bindTime(time, message);
        }
    }
}
