package vip.samehadaku.samehadaku;

import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.MessageContentType;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import vip.samehadaku.samehadaku.utils.Config;

/**
 * A private chat message: text (optionally a reply to parentMessage), an image or a sticker.
 * Only image and sticker messages have an image URL; the chatkit image holders show those.
 */
public class Message implements IMessage, MessageContentType.Image {

    private String id;
    private String text;
    private User user;
    private String date;
    /**
     * 0 means the message answers none, and parentMessage is then null.
     */
    private int parentMessageID = 0;
    private JSONObject parentMessage;
    /**
     * Null for text messages; getType depends on that.
     */
    private String imageUrl;

    public Message(String id, String text, User user, String date) {
        this.id = id;
        this.text = text;
        this.user = user;
        this.date = date;
    }

    public Message(String id, String text, User user, String date, int parentMessageID, JSONObject parentMessage) {
        this(id, text, user, date);
        this.parentMessageID = parentMessageID;
        this.parentMessage = parentMessage;
    }

    /**
     * An image or sticker message. getType tells which one from the URL.
     */
    public Message(String id, String text, User user, String date, String imageUrl) {
        this(id, text, user, date);
        this.imageUrl = imageUrl;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public User getUser() {
        return user;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * The date is "yyyy-MM-dd HH:mm:ss"; another form gives null.
     */
    @Override
    public Date getCreatedAt() {
        try {
            // A new formatter is made on each call and reads the time in the device's default time
            // zone.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Callers must accept null.
        return null;
    }

    public int getParentMessageID() {
        return parentMessageID;
    }

    public JSONObject getParentMessage() {
        return parentMessage;
    }

    /**
     * "text" without an image URL; "sticker" when the image is a sticker from the backend's
     * userdata folder (PrivateChatActivity builds sticker URLs there); otherwise "image", a
     * picture uploaded to Google Drive.
     */
    public String getType() {
        if (imageUrl == null) {
            return "text";
        }
        // The prefix must match StickerAdapter's URLs exactly, BASE_URL included. If BASE_URL
        // changes, stickers stored under the old address count as "image".
        if (imageUrl.startsWith(Config.BASE_URL + "/comic/userdata/")) {
            return "sticker";
        }
        return "image";
    }
}
