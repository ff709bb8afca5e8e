/*
 * Runs a one-to-one chat screen between the signed-in user (Constants.USER_ID) and the user whose
 * id arrives as the "user_id" intent extra. onCreate wires the views, a Google Drive client, the
 * ChatKit adapter and the send listener. It then chains three server calls: login_with_google,
 * then get_user_by_id, then the first getMessages page, which also stores the conversation uuid
 * that every later send passes back. Text, reply, sticker and image sends each post to their own
 * endpoint, build a Message from the returned record and put it at the newest end of the list.
 * Images are compressed and uploaded to Drive first, and the value returned by the make-public
 * step is sent as the image field.
 */
package vip.samehadaku.samehadaku.Activity;

import vip.samehadaku.samehadaku.utils.Config;
import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.tabs.TabLayout;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import vip.samehadaku.samehadaku.Adapter.CustomIncomingImageMessageViewHolder;
import vip.samehadaku.samehadaku.Adapter.CustomIncomingMessageViewHolder;
import vip.samehadaku.samehadaku.Adapter.CustomOutcomingImageMessageViewHolder;
import vip.samehadaku.samehadaku.Adapter.CustomOutcomingMessageViewHolder;
import vip.samehadaku.samehadaku.Adapter.PrivateChatStickerFragmentPagerAdapter;
import vip.samehadaku.samehadaku.Constants;
import vip.samehadaku.samehadaku.Message;
import vip.samehadaku.samehadaku.R;
import vip.samehadaku.samehadaku.User;
import vip.samehadaku.samehadaku.fragment.PrivateChatStickerFragment;
import vip.samehadaku.samehadaku.utils.DriveServiceHelper;
import vip.samehadaku.samehadaku.utils.Util;

public class PrivateChatActivity extends BaseActivity {

    /**
     * Set in onCreate to the most recently created chat screen. Because it is public and static,
     * code outside this class can reach that screen and its public methods, such as sendSticker.
     */
    public static PrivateChatActivity instance;

    MessagesList messageList;
    MessagesListAdapter<Message> adapter;
    MessageInput input;
    RelativeLayout overlay;
    LinearLayout progress;
    RelativeLayout smileyContainer;
    RelativeLayout replyContainer;
    TextView replyMessageView;
    ImageView replyImageView;

    /**
     * Only this one permission is checked before the image picker opens. The attachment menu
     * checks imagePermissions[0] directly, so adding entries here would not change that check.
     */
    private final String[] imagePermissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
    /**
     * The three request codes are distinct so that onRequestPermissionsResult and onActivityResult
     * can tell which flow a result belongs to. Keep them different from each other if more are
     * added.
     */
    private final int REQUEST_IMAGE_PERMISSIONS = 1;
    private final int SELECT_IMAGE_FROM_GALLERY = 2;
    private final int REQUEST_GOOGLE_DRIVE_AUTHORIZATION = 3;

    /**
     * Built once in onCreate from the Drive service and used by uploadImageToGoogleDrive for the
     * create, save and make-public steps.
     */
    DriveServiceHelper driveServiceHelper;

    /**
     * Filled from the get_user_by_id response and used to build locally the author of plain
     * outgoing text messages. Until that response is parsed, both nickname and profilePicture stay
     * empty strings.
     */
    String nickname = "";
    String profilePicture = "";
    /**
     * Paging offset for get_private_chat, advanced by length after each page that parses. With
     * length 10 the first request sends start=0, the next start=10, then start=20.
     */
    int start = 0;
    int length = 10;
    /**
     * Holds the picked image, first as the raw bytes and then replaced by the compressed bytes,
     * which the Drive upload reads. A null value makes uploadImageToGoogleDrive do nothing.
     */
    byte[] currentImageBytes = null;
    /**
     * Id of the message chosen with the reply action, where 0 means no reply target. The reply
     * action sets it; onSubmit and closeReplyContainer reset it to 0.
     */
    int currentMessageID = 0;
    /**
     * Conversation identifier taken from every get_private_chat response. Sends made before the
     * first page arrives pass the empty string.
     */
    String uuid = "";
    /**
     * Stays 0 when the extra is missing or not numeric, because the parse exception is caught in
     * onCreate.
     */
    int receiverUserID = 0;

    /**
     * Creation order matters: the views and adapter must exist before the network chain at the end
     * starts filling them, and the loading dialog stays up until the profile response is parsed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Assigned first so that the static reference points at this screen before any callback
        // can run.
        instance = this;

        setContentView(R.layout.activity_private_chat);
        setTitle(R.string.private_chat);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        try {
            // The extra is read as a String. The chat-privately actions pass
            // message.getUser().getId(), which is a String built from an int, so the parse
            // succeeds for them.
            receiverUserID = Integer.parseInt(getIntent().getStringExtra("user_id"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        messageList = findViewById(R.id.messages);
        input = findViewById(R.id.input);
        overlay = findViewById(R.id.overlay);
        progress = findViewById(R.id.progress);
        smileyContainer = findViewById(R.id.smiley_container);
        replyContainer = findViewById(R.id.reply_container);
        replyMessageView = findViewById(R.id.reply_message);
        replyImageView = findViewById(R.id.reply_image);

        // The Drive client uses the last Google account that signed in, and its credential is
        // limited to the DRIVE_FILE scope.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(PrivateChatActivity.this,
                Collections.singleton(DriveScopes.DRIVE_FILE));
        credential.setSelectedAccount(account.getAccount());
        Drive googleDriveService = new Drive.Builder(
                AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential)
                .setApplicationName(getResources().getString(R.string.app_name))
                .build();
        driveServiceHelper = new DriveServiceHelper(googleDriveService);

        // The attachment button opens a popup menu from R.menu.attachment. The image item goes to
        // the picker, behind a permission check where one applies, and the sticker item opens the
        // sticker panel.
        input.setAttachmentsListener(new MessageInput.AttachmentsListener() {

            @Override
            public void onAddAttachments() {

                PopupMenu popup = new PopupMenu(PrivateChatActivity.this, input);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.attachment, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        int id = item.getItemId();

                        if (id == R.id.image) {

                            // Runtime permission requests exist only from Android 6.0 (M) on. On
                            // older versions the permission is granted at install time, so the
                            // picker opens directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                if (checkSelfPermission(imagePermissions[0]) != PackageManager.PERMISSION_GRANTED) {
                                    // The picker is not opened here; onRequestPermissionsResult
                                    // opens it once all requested permissions are granted.
                                    requestPermissions(imagePermissions, REQUEST_IMAGE_PERMISSIONS);
                                }

                                else {
                                    launchImagePicker();
                                }

                            }

                            else {
                                launchImagePicker();
                            }

                        }

                        else if (id == R.id.sticker) {
                            showStickers(null);
                        }

                        return false;
                    }
                });
                popup.show();
            }
        });

        // ChatKit calls this loader for avatars and image bubbles. Glide loads each URL at a fixed
        // 384 by 384 size and shows the profile placeholder while it loads.
        ImageLoader imageLoader = new ImageLoader(){

            @Override
            public void loadImage(ImageView imageView, String url, Object payload) {

                Glide
                        .with(PrivateChatActivity.this)
                        .load(url)
                        .apply(
                                new RequestOptions()
                                .override(384, 384)
                                .placeholder(R.drawable.profile_picture_placeholder)
                        )
                        .into(imageView);

            }

        };

        // Maps incoming and outgoing text and image bubbles to the custom layouts and view holder
        // classes. ChatKit picks among the four per message.
        MessageHolders messageHolders = new MessageHolders();
        messageHolders
                .setIncomingTextLayout(R.layout.custom_incoming_text)
                .setOutcomingTextLayout(R.layout.custom_outcoming_text)
                .setIncomingImageLayout(R.layout.custom_incoming_image)
                .setOutcomingImageLayout(R.layout.custom_outcoming_image)
                .setIncomingTextHolder(CustomIncomingMessageViewHolder.class)
                .setOutcomingTextHolder(CustomOutcomingMessageViewHolder.class)
                .setIncomingImageHolder(CustomIncomingImageMessageViewHolder.class)
                .setOutcomingImageHolder(CustomOutcomingImageMessageViewHolder.class);

        // ChatKit treats a message as outgoing when its author id equals this string. Every User
        // id in this class is built as "" + int, so it must keep the same format as
        // ""+Constants.USER_ID.
        adapter = new MessagesListAdapter<Message>(""+Constants.USER_ID, messageHolders, imageLoader);
        adapter.setOnMessageClickListener(new MessagesListAdapter.OnMessageClickListener<Message>() {

            @Override
            public void onMessageClick(Message message) {

                // The dialog dispatches by position, so the order here defines the meaning of pos
                // in onClick: 0 is reply, 1 is copy or view image, and 2 is chat privately.
                List<String> actionTexts = new ArrayList<>();
                actionTexts.add(getResources().getString(R.string.reply));

                if (message.getType().equals("text")) {
                    actionTexts.add(getResources().getString(R.string.copy_message));
                }

                else if (message.getType().equals("image") || message.getType().equals("sticker")) {
                    actionTexts.add(getResources().getString(R.string.view_image));
                }

                // Chat privately is offered only for other users' messages. For the user's own
                // text, image or sticker messages the list has two items, and position 2 is never
                // chosen.
                if (!message.getUser().getId().equals("" + Constants.USER_ID)) {
                    actionTexts.add(getResources().getString(R.string.chat_privately));
                }

                // setItems takes an array, so the list is copied in the same order.
                String items[] = new String[actionTexts.size()];

                for (int i = 0; i < actionTexts.size(); i++) {
                    items[i] = actionTexts.get(i);
                }

                new AlertDialog.Builder(PrivateChatActivity.this).setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int pos) {

                        if (message.getType().equals("text")) {

                            if (pos == 0) {
                                // Parses the id string back to an int; ids built in this class
                                // come from Util.getInt. onSubmit later reads this id as the
                                // parent_message_id.
                                currentMessageID = Integer.parseInt(message.getId());
                                // For a text reply, the image preview is hidden and the quoted
                                // text is shown. The image and sticker branches do the reverse.
                                replyImageView.setVisibility(View.GONE);
                                replyMessageView.setVisibility(View.VISIBLE);
                                replyMessageView.setText(message.getText());
                                replyContainer.setVisibility(View.VISIBLE);
                            }

                            else if (pos == 1) {
                                // Copies the text and then shows a confirmation from
                                // R.string.text10.
                                Util.copyToClipboard(PrivateChatActivity.this, message.getText());
                                Util.show(PrivateChatActivity.this, R.string.text10);
                            }

                            else if (pos == 2) {

                                try {
                                    // Opens another chat screen for the message's author. That
                                    // screen reads the id from the same "user_id" extra this
                                    // screen parses.
                                    startActivity(
                                            new Intent(PrivateChatActivity.this, PrivateChatActivity.class)
                                                    .putExtra("user_id", message.getUser().getId())
                                    );
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                        }

                        else if (message.getType().equals("image")) {

                            if (pos == 0) {
                                currentMessageID = Integer.parseInt(message.getId());
                                replyMessageView.setVisibility(View.GONE);
                                replyImageView.setVisibility(View.VISIBLE);
                                try {
                                    // resize(512, 0) sets the width to 512 and derives the height
                                    // from the aspect ratio. onlyScaleDown leaves images narrower
                                    // than 512 at their own size.
                                    Picasso
                                            .get()
                                            .load(Uri.parse(message.getImageUrl()))
                                            .resize(512, 0)
                                            .onlyScaleDown()
                                            .into(replyImageView);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The image message's text is stored in the hidden text view as
                                // well, though only the image preview is visible.
                                replyMessageView.setText(message.getText());
                                replyContainer.setVisibility(View.VISIBLE);
                            }

                            else if (pos == 1) {
                                // Opens the full-size viewer, passing the message's image URL as
                                // the "image_url" extra.
                                startActivity(
                                        new Intent(PrivateChatActivity.this, ViewImageActivity.class)
                                                .putExtra("image_url", message.getImageUrl())
                                );
                            }

                            else if (pos == 2) {

                                try {
                                    startActivity(
                                            new Intent(PrivateChatActivity.this, PrivateChatActivity.class)
                                                    .putExtra("user_id", message.getUser().getId())
                                    );
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        else if (message.getType().equals("sticker")) {

                            if (pos == 0) {

                                currentMessageID = Integer.parseInt(message.getId());
                                replyMessageView.setVisibility(View.GONE);
                                replyImageView.setVisibility(View.VISIBLE);

                                try {

                                    // Sticker previews load with Glide at 384 by 384, the same
                                    // size the list loader uses.
                                    Glide
                                            .with(PrivateChatActivity.this)
                                            .load(Uri.parse(message.getImageUrl()))
                                            .apply(new RequestOptions().override(384, 384))
                                            .into(replyImageView);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                replyMessageView.setText(message.getText());
                                replyContainer.setVisibility(View.VISIBLE);

                            }

                            else if (pos == 1) {

                                // Stickers open in the same viewer as images, using the sticker's
                                // URL.
                                startActivity(
                                        new Intent(PrivateChatActivity.this, ViewImageActivity.class)
                                                .putExtra("image_url", message.getImageUrl())
                                );

                            }

                            else if (pos == 2) {

                                try {
                                    startActivity(
                                            new Intent(PrivateChatActivity.this, PrivateChatActivity.class)
                                                    .putExtra("user_id", message.getUser().getId())
                                    );
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                        }

                    }
                }).create().show();

            }
        });
        // ChatKit calls this when the list is scrolled toward older messages. getMessages uses the
        // current start offset, so each call asks for the next page.
        adapter.setLoadMoreListener(new MessagesListAdapter.OnLoadMoreListener() {

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                log("LOAD MORE: " + page + ", total items: " + totalItemsCount);
                getMessages();
            }

        });
        messageList.setAdapter(adapter);

        // Chooses between the reply endpoint and the plain send endpoint by whether the reply bar
        // is showing, then resets the reply state.
        input.setInputListener(new MessageInput.InputListener() {
            @Override
            public boolean onSubmit(final CharSequence input) {

                // The timestamp is formatted on the device in its default time zone and sent to
                // the server as the message date.
                final String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format( System.currentTimeMillis() );
                // The target id is captured into a local and cleared before the asynchronous post.
                // The request therefore carries the id chosen at send time even if another reply
                // is selected before the response.
                int selectedMessageID = currentMessageID;
                currentMessageID = 0;

                // A visible reply bar means the message is sent as a reply to the selected one
                if (replyContainer.getVisibility() == View.VISIBLE) {

                    // The reply endpoint returns the stored message with its "user" and
                    // "parent_message" objects. The local Message is built from that response
                    // rather than from the input.
                    post(new Listener() {

                        @Override
                        public void onResponse(String response) {

                            log("SEND MESSAGE RESPONSE: " + response);

                            try {

                                JSONObject obj = new JSONObject(response);
                                int userID = Util.getInt(obj, "user_id", 0);
                                // getJSONObject throws when the key is missing. The catch below
                                // then drops the message, and nothing is added to the list.
                                JSONObject parentMessageObj = obj.getJSONObject("parent_message");
                                JSONObject userObj = obj.getJSONObject("user");
                                String profilePicture = Util.getString(userObj, "profile_picture", "");
                                // Empty, blank or literal "null" pictures become the shared
                                // placeholder URL. Any other value is a file name under userdata;
                                // for example "a.png" becomes BASE_URL + "/comic/userdata/a.png".
                                if (profilePicture == null || profilePicture.trim().equals("") || profilePicture.trim().equals("null")) {
                                    profilePicture = Config.BASE_URL + "/comic/userdata/profile_picture_placeholder.png";
                                }

                                else {
                                    profilePicture = Config.BASE_URL + "/comic/userdata/" + profilePicture;
                                }

                                User user = new User(
                                        "" + Util.getInt(userObj, "id", 0),
                                        Util.getString(userObj, "name", ""),
                                        profilePicture
                                );

                                // Passing parent_message_id and the parent object builds the reply
                                // form of Message, which carries the quoted message.
                                Message message = new Message(
                                        "" + Util.getInt(obj, "id", 0),
                                        Util.getString(obj, "message", ""),
                                        user,
                                        Util.getString(obj, "date", ""),
                                        Util.getInt(obj, "parent_message_id", 0),
                                        parentMessageObj
                                );

                                addMessage(message);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }, Config.BASE_URL + "/comic/user/reply_private_chat_message",
                            "uuid", uuid,
                            "sender_user_id", "" + Constants.USER_ID,
                            "receiver_user_id", "" + receiverUserID,
                            "message", input.toString(),
                            "date", date,
                            "parent_message_id", "" + selectedMessageID
                    );

                }

                else {

                    // Plain sends take only the new id from the response. The text, author and
                    // date come from the input, nickname, profilePicture and the local date
                    // string.
                    post(new Listener() {

                        @Override
                        public void onResponse(String response) {

                            log("SEND MESSAGE RESPONSE: " + response);

                            try {

                                JSONObject obj = new JSONObject(response);

                                Message message = new Message(
                                        "" + Util.getInt(obj, "id", 0),
                                        input.toString(),
                                        new User("" + Constants.USER_ID, nickname, profilePicture),
                                        date
                                );
                                // addToStart places the message at the newest end of ChatKit's
                                // list, and true scrolls the list to it.
                                adapter.addToStart(message, true);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }, Config.BASE_URL + "/comic/user/send_private_chat_message",
                            "uuid", uuid,
                            "sender_user_id", "" + Constants.USER_ID,
                            "receiver_user_id", "" + receiverUserID,
                            "message", input.toString(),
                            "date", date
                    );

                }

                // The reply bar is hidden as soon as the request is made, before any response
                // arrives. Together with clearing currentMessageID, this ends reply mode for the
                // next message.
                replyContainer.setVisibility(View.GONE);

                // Returning true tells ChatKit that the input was accepted, and MessageInput then
                // clears the text field.
                return true;
            }
        });

        // The dialog is dismissed only inside the profile parse. If either earlier call fails or
        // the response does not parse, it stays on screen.
        final ProgressDialog dialog = createDialog(R.string.loading);
        dialog.show();

        // The login response is not read. This call only makes the profile lookup and the first
        // page load wait until it has returned.
        Util.post(this, new Util.Listener() {

            @Override
            public void onResponse(String response) {

                // Loads the current user's own name and picture, which plain outgoing messages use
                // as their author.
                post(new Listener() {

                    @Override
                    public void onResponse(String response) {

                        try {

                            JSONObject obj = new JSONObject(response);
                            nickname = Util.getString(obj, "name", "");
                            profilePicture = Util.getString(obj, "profile_picture", "");

                            // The same picture rule as elsewhere in this class: a missing value
                            // becomes the placeholder, and any other value is a file name under
                            // userdata.
                            if (profilePicture == null || profilePicture.trim().equals("") || profilePicture.trim().equals("null")) {
                                profilePicture = Config.BASE_URL + "/comic/userdata/profile_picture_placeholder.png";
                            }

                            else {
                                profilePicture = Config.BASE_URL + "/comic/userdata/" + profilePicture;
                            }

                            dialog.dismiss();

                            // This is the first page load. Later pages come from the load-more
                            // listener.
                            getMessages();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }, Config.BASE_URL + "/comic/user/get_user_by_id", "id", "" + Constants.USER_ID);

            }

        },  Config.BASE_URL + "/comic/user/login_with_google", "uuid", Constants.USER_UUID,
                "name", Constants.USER_NAME
        );

    }

    /**
     * Hooked from layout XML, hence the View parameter. Both steps are needed, because onSubmit
     * checks the bar's visibility to pick the reply endpoint and sends currentMessageID as the
     * parent.
     */
    public void closeReplyContainer(View view) {
        currentMessageID = 0;
        replyContainer.setVisibility(View.GONE);
    }

    /**
     * Also hooked from layout XML. It hides the sticker panel and the overlay behind it, and
     * onBackPressed and sendSticker reuse it.
     */
    public void hideSmileyContainer(View view) {
        smileyContainer.setVisibility(View.GONE);
        overlay.setVisibility(View.GONE);
    }

    /**
     * Sends one sticker, taken from a category JSON entry. Its id goes as a one-element JSON array
     * string; for example id 7 becomes "[7]" in "sticker_ids". The panel is closed before the
     * request is made.
     */
    public void sendSticker(JSONObject obj) {

        hideSmileyContainer(null);
        final String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format( System.currentTimeMillis() );
        JSONArray stickerIDs = new JSONArray();
        stickerIDs.put(Util.getInt(obj, "id", 0));

        post(new Listener() {

            @Override
            public void onResponse(String response) {

                log("SEND MESSAGE RESPONSE: " + response);

                try {

                    JSONObject obj = new JSONObject(response);

                    JSONObject userObj = obj.getJSONObject("user");
                    String userID = "" + Util.getInt(userObj, "id", 0);
                    String date = Util.getString(obj, "date", "");
                    String profilePicture = Util.getString(userObj, "profile_picture", "");
                    if (profilePicture == null || profilePicture.trim().equals("") || profilePicture.trim().equals("null")) {
                        profilePicture = Config.BASE_URL + "/comic/userdata/profile_picture_placeholder.png";
                    }

                    else {
                        profilePicture = Config.BASE_URL + "/comic/userdata/" + profilePicture;
                    }

                    User user = new User(
                            userID,
                            Util.getString(userObj, "name", ""),
                            profilePicture
                    );

                    // The image URL comes from the first returned sticker's "img" file under
                    // userdata. An empty array adds no message.
                    JSONArray stickers = obj.getJSONArray("stickers");
                    if (stickers.length() > 0) {
                        Message message = new Message(
                                "" + Util.getInt(obj, "id", 0),
                                "",
                                user,
                                date,
                                Config.BASE_URL + "/comic/userdata/" + Util.getString(stickers.getJSONObject(0), "img", "")
                        );
                        addMessage(message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }, Config.BASE_URL + "/comic/user/send_private_chat_sticker",
                "uuid", uuid,
                "sender_user_id", "" + Constants.USER_ID,
                "receiver_user_id", "" + receiverUserID,
                "message", "",
                "date", date,
                "sticker_ids", stickerIDs.toString()
        );

    }

    public void launchImagePicker() {
        Intent intent = new Intent();

        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.select_image)), SELECT_IMAGE_FROM_GALLERY);
    }

    /**
     * Fetches length messages from offset start, builds one Message per entry according to its
     * "type", appends them at the older end and advances start.
     */
    public void getMessages() {

        post(new Listener() {

            @Override
            public void onResponse(String response) {

                try {

                    JSONObject res = new JSONObject(response);
                    // Overwritten by each page, so the value stored last is the one later sends
                    // use.
                    uuid = Util.getString(res, "uuid", "");
                    JSONArray arr = res.getJSONArray("messages");
                    ArrayList<Message> messages = new ArrayList<Message>();

                    for (int i = 0; i < arr.length(); i++) {

                        JSONObject obj = arr.getJSONObject(i);

                        // If "user" is missing or malformed, the catch below leaves this User as
                        // the no-argument constructor made it, and the message is still added.
                        User user = new User();

                        try {

                            JSONObject userObj = obj.getJSONObject("user");

                            // org.json getJSONObject throws instead of returning null for a
                            // missing key, so the missing case is handled by the catch rather than
                            // this check.
                            if (userObj != null) {

                                user.id = "" + Util.getInt(userObj, "id", 0);
                                user.name = Util.getString(userObj, "name", "");

                                String profile_picture = Util.getString(userObj, "profile_picture", "");
                                if (profile_picture == null || profile_picture.trim().equals("") || profile_picture.trim().equals("null")) {
                                    profile_picture = Config.BASE_URL + "/comic/userdata/profile_picture_placeholder.png";
                                } else {
                                    profile_picture = Config.BASE_URL + "/comic/userdata/" + profile_picture;
                                }

                                user.avatar = profile_picture;

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String type = Util.getString(obj, "type", "");

                        // Guards against a null from Util.getString, so the comparisons below
                        // cannot fail on a null type.
                        if (type == null) {
                            type = "";
                        }

                        // A blank or missing type is treated as plain text.
                        if (type.trim().equals("") || type.equals("text")) {

                            int parent_message_id = Util.getInt(obj, "parent_message_id", 0);

                            // A parent id of 0 means the message is not a reply. A reply entry
                            // without a "parent_message" object throws, is caught and is left out
                            // of the page.
                            if (parent_message_id == 0) {
                                messages.add(new Message(
                                        "" + Util.getInt(obj, "id", 0),
                                        Util.getString(obj, "message", ""),
                                        user,
                                        Util.getString(obj, "date", "")
                                ));
                            }

                            else {

                                try {

                                    messages.add(new Message(
                                            "" + Util.getInt(obj, "id", 0),
                                            Util.getString(obj, "message", ""),
                                            user,
                                            Util.getString(obj, "date", ""),
                                            parent_message_id,
                                            obj.getJSONObject("parent_message")
                                    ));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                        }

                        else if (type.equals("image")) {

                            // The "image" field is used as the URL exactly as received. Sticker
                            // URLs, by contrast, get the userdata path prefix.
                            messages.add(new Message(
                                    "" + Util.getInt(obj, "id", 0),
                                    Util.getString(obj, "message", ""),
                                    user,
                                    Util.getString(obj, "date", ""),
                                    Util.getString(obj, "image", "")
                            ));

                        }

                        else if (type.equals("sticker")) {

                            // A sticker message shows the first sticker's "img" under userdata.
                            // Types other than text, image and sticker are not added.
                            JSONArray stickers = obj.getJSONArray("stickers");

                            messages.add(new Message(
                                    "" + Util.getInt(obj, "id", 0),
                                    Util.getString(obj, "message", ""),
                                    user,
                                    Util.getString(obj, "date", ""),
                                    Config.BASE_URL + "/comic/userdata/" + Util.getString(stickers.getJSONObject(0), "img", "")
                            ));

                        }

                    }

                    // Adds the page at the older end of ChatKit's list; false keeps the order the
                    // entries arrived in.
                    adapter.addToEnd(messages, false);

                    // The offset advances only after the whole page has parsed. If the parse
                    // fails, the next load-more request uses the same start again.
                    start += length;

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }, Config.BASE_URL + "/comic/user/get_private_chat", "sender_user_id", "" + Constants.USER_ID,
                "receiver_user_id", "" + receiverUserID, "start", "" + start, "length", "" + length
        );

    }

    /**
     * Adds one message at the newest end and scrolls to it. It is the shared path for reply,
     * sticker and image results.
     */
    public void addMessage(Message message) {
        adapter.addToStart(message, true);
    }

    /**
     * Shows the sticker panel, overlay and spinner, hides the keyboard, then builds one pager page
     * and tab per category from get_sticker_categories. Hooked from XML and also called from the
     * attachment menu with null.
     */
    public void showStickers(View view) {

        smileyContainer.setVisibility(View.VISIBLE);
        overlay.setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);
        Util.hideKeyboard(this);

        Util.get(this, new Util.Listener() {

            @Override
            public void onResponse(String response) {

                try {

                    final JSONArray categoriesJSON = new JSONArray(response);
                    final TabLayout tabs = findViewById(R.id.tabs);
                    final ViewPager stickers = findViewById(R.id.stickers);
                    // A new pager adapter is created each time the panel opens, replacing the
                    // previous pages, and this local shadows the message adapter field.
                    final PrivateChatStickerFragmentPagerAdapter adapter = new PrivateChatStickerFragmentPagerAdapter(getSupportFragmentManager());
                    stickers.setAdapter(adapter);
                    tabs.setupWithViewPager(stickers);

                    for (int i = 0; i < categoriesJSON.length(); i++) {

                        JSONObject categoryJSON = categoriesJSON.getJSONObject(i);
                        // The trimmed category name is the fragment's argument and the last
                        // argument to add; its upper-case form is the second argument.
                        adapter.add(new PrivateChatStickerFragment(Util.getString(categoryJSON, "category", "").trim()), Util.getString(categoryJSON, "category", "").trim().toUpperCase(), Util.getString(categoryJSON, "category", "").trim());

                    }

                    // The adapter is notified after all pages are added, so the tabs linked by
                    // setupWithViewPager match the categories.
                    adapter.notifyDataSetChanged();

                    // Clears every tab's text so the tabs show only the icons set later.
                    for (int i = 0; i < tabs.getTabCount(); i++) {
                        TabLayout.Tab tab = tabs.getTabAt(i);
                        if (tab != null) {
                            tab.setText("");
                        }
                    }

                    // Tab icons are downloaded in the background and applied on the UI thread
                    Util.run(new Runnable() {

                        @Override
                        public void run() {

                            try {

                                // Downloads each category's icon from its "img" file under
                                // userdata. A failure for one category is caught inside the loop,
                                // and the remaining icons still load.
                                for (int i = 0; i < categoriesJSON.length(); i++) {

                                    try {

                                        JSONObject categoryJSON = categoriesJSON.getJSONObject(i);
                                        BitmapDrawable drawable = new BitmapDrawable(Util.bitmapFromURL(Config.BASE_URL + "/comic/userdata/" + Util.getString(categoryJSON, "img", "").trim()));

                                        // The loop index is copied into a final local because the
                                        // UI runnable runs later, and the inner class needs a
                                        // fixed value.
                                        final int pos = i;
                                        Util.runLater(new Runnable() {

                                            @Override
                                            public void run() {

                                                try {

                                                    // Each tab is looked up again by position and
                                                    // skipped when it is null, for example if the tab
                                                    // count changed while the icons were downloading.
                                                    TabLayout.Tab tab = tabs.getTabAt(pos);

                                                    if (tab != null) {
                                                        tab.setIcon(drawable);
                                                        tab.setText("");
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }

                                        });

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                // Queued after all icon tasks, so the spinner hides only once
                                // every category has been tried, whether its icon loaded or not.
                                Util.runLater(new Runnable() {

                                    @Override
                                    public void run() {
                                        progress.setVisibility(View.GONE);
                                    }

                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }, Config.BASE_URL + "/comic/user/get_sticker_categories");

    }


    /**
     * Uploads currentImageBytes to Drive in three chained steps: create the file, save the bytes,
     * then make it public. The value returned by the last step is then sent to
     * send_private_chat_image, and the server's "image" field becomes the bubble URL.
     */
    public void uploadImageToGoogleDrive() {

        try {

            // Without picked bytes, the method does nothing.
            if (currentImageBytes != null) {

                // A random UUID name keeps each upload a distinct Drive file, for example a value
                // followed by ".jpg".
                final String fileName = UUID.randomUUID().toString() + ".jpg";

                driveServiceHelper.createFile(fileName)
                        .addOnSuccessListener(new OnSuccessListener<String>() {

                            @Override
                            public void onSuccess(final String fileID) {

                                // The bytes are read from the field when the create step succeeds,
                                // not when the upload started.
                                driveServiceHelper.saveFile(fileID, fileName, currentImageBytes)
                                        .addOnSuccessListener(new OnSuccessListener<Void>() {

                                            @Override
                                            public void onSuccess(Void unused) {
                                                Util.log("UPLOAD SUCCESS");

                                                // Runs only after the bytes are saved. Its success
                                                // value, permissionID, is posted as the "image"
                                                // field.
                                                driveServiceHelper.makeFilePublic(fileID)
                                                        .addOnSuccessListener(new OnSuccessListener<String>() {

                                                            @Override
                                                            public void onSuccess(String permissionID) {

                                                                Util.log("SET FILE PERMISSION SUCCESS");

                                                                // The send date is taken only after the Drive steps
                                                                // succeed, so it marks when the message is posted.
                                                                final String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format( System.currentTimeMillis() );

                                                                post(new Listener() {

                                                                    @Override
                                                                    public void onResponse(String response) {

                                                                        log("SEND MESSAGE RESPONSE: " + response);

                                                                        try {

                                                                            // Like the sticker send, the author comes from the
                                                                            // response's "user" object, with the same picture
                                                                            // rule.
                                                                            JSONObject obj = new JSONObject(response);
                                                                            JSONObject userObj = obj.getJSONObject("user");
                                                                            String userID = "" + Util.getInt(userObj, "id", 0);
                                                                            String date = Util.getString(obj, "date", "");
                                                                            String profilePicture = Util.getString(userObj, "profile_picture", "");
                                                                            if (profilePicture == null || profilePicture.trim().equals("") || profilePicture.trim().equals("null")) {
                                                                                profilePicture = Config.BASE_URL + "/comic/userdata/profile_picture_placeholder.png";
                                                                            }

                                                                            else {
                                                                                profilePicture = Config.BASE_URL + "/comic/userdata/" + profilePicture;
                                                                            }

                                                                            User user = new User(
                                                                                    userID,
                                                                                    Util.getString(userObj, "name", ""),
                                                                                    profilePicture
                                                                            );

                                                                            Message message = new Message(
                                                                                    "" + Util.getInt(obj, "id", 0),
                                                                                    "",
                                                                                    user,
                                                                                    date,
                                                                                    Util.getString(obj, "image", "")
                                                                            );
                                                                            addMessage(message);

                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                    }

                                                                }, Config.BASE_URL + "/comic/user/send_private_chat_image",
                                                                        "uuid", uuid,
                                                                        "sender_user_id", "" + Constants.USER_ID,
                                                                        "receiver_user_id", "" + receiverUserID,
                                                                        "message", "",
                                                                        "image", permissionID,
                                                                        "date", date
                                                                );

                                                            }

                                                        }).addOnFailureListener(new OnFailureListener() {

                                                            @Override
                                                            public void onFailure(Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                        });

                                            }

                                        }).addOnFailureListener(new OnFailureListener() {

                                            @Override
                                            public void onFailure(Exception e) {
                                                Util.log("UPLOAD FAILED");
                                            }

                                        });

                            }

                        }).addOnFailureListener(new OnFailureListener() {

                            @Override
                            public void onFailure(Exception e) {

                                e.printStackTrace();

                                // If create fails because the user must grant access, the consent
                                // screen opens. When it returns RESULT_OK, onActivityResult runs
                                // the whole upload again with the same bytes. Failures in the save
                                // or make-public steps only log.
                                if (e instanceof UserRecoverableAuthIOException) {
                                    startActivityForResult(
                                            ((UserRecoverableAuthIOException) e).getIntent(),
                                            REQUEST_GOOGLE_DRIVE_AUTHORIZATION
                                    );
                                }

                            }

                        });

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Subscribes to the "groupchat" messaging topic while the screen is in the foreground. onPause
     * unsubscribes, so the pair tracks visibility.
     */
    @Override
    protected void onResume() {

        super.onResume();

        FirebaseMessaging.getInstance().subscribeToTopic("groupchat")
                .addOnSuccessListener(new OnSuccessListener<Void>() {

                    @Override
                    public void onSuccess(Void unused) {

                    }

                });

    }

    /**
     * Undoes the subscription made in onResume whenever the screen leaves the foreground.
     */
    @Override
    protected void onPause() {

        super.onPause();

        FirebaseMessaging.getInstance().unsubscribeFromTopic("groupchat")
                .addOnSuccessListener(new OnSuccessListener<Void>() {

                    @Override
                    public void onSuccess(Void unused) {

                    }

                });

    }

    /**
     * The toolbar's up arrow closes this screen. The method returns false in every case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        return false;
    }

    /**
     * Handles only RESULT_OK results. A picked image is read into memory, written to a temporary
     * file, compressed, read back into currentImageBytes and uploaded. A returning Drive
     * authorization starts the upload again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == SELECT_IMAGE_FROM_GALLERY) {

                try {

                    Uri uri = data.getData();
                    InputStream in = getContentResolver().openInputStream(uri);
                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    // Copies the stream in 8192-byte chunks. read returns -1 at the end, and count
                    // limits each write to the bytes actually read.
                    byte[] buffer = new byte[8192];
                    int count = 0;

                    while ((count = in.read(buffer)) != -1) {
                        output.write(buffer, 0, count);
                    }

                    output.flush();
                    // Holds the original bytes only until the compressed copy replaces them below.
                    currentImageBytes = output.toByteArray();
                    output.close();
                    in.close();

                    // Write the picked image to a temporary file so it can be compressed before upload
                    File tmpFile = new File(getFilesDir(), "tmp_image");
                    // The temporary file has a fixed name in the app's files directory, so each
                    // pick overwrites the previous one.
                    FileOutputStream out = new FileOutputStream(tmpFile);
                    out.write(currentImageBytes);
                    out.flush();
                    out.close();

                    // Compressor writes a reduced copy of the temporary file using the library's
                    // default settings and returns the new file.
                    File compressedImage = new Compressor(this)
                            .compressToFile(tmpFile);

                    FileInputStream fin = new FileInputStream(compressedImage);
                    buffer = new byte[8192];
                    count = 0;
                    output = new ByteArrayOutputStream();

                    while ((count = fin.read(buffer)) != -1) {
                        output.write(buffer, 0, count);
                    }

                    output.flush();
                    // The compressed bytes replace the original, so the upload sends the
                    // compressed version.
                    currentImageBytes = output.toByteArray();
                    output.close();
                    fin.close();

                    uploadImageToGoogleDrive();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            else if (requestCode == REQUEST_GOOGLE_DRIVE_AUTHORIZATION) {
                // Runs the upload again after the user has granted Drive access.
                uploadImageToGoogleDrive();
            }

        }

    }

    /**
     * Opens the picker only if every requested permission was granted. With an empty grantResults
     * array, the loop does not run and ok stays true.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_IMAGE_PERMISSIONS) {

            boolean ok = true;

            for (int result : grantResults) {

                if (result != PackageManager.PERMISSION_GRANTED) {
                    ok = false;
                    break;
                }

            }

            if (ok) {

                launchImagePicker();

            }

            else {

                // On denial, shows R.string.text8 with an OK button that only closes the dialog.
                new AlertDialog.Builder(this).setMessage(R.string.text8)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }

                        }).create().show();

            }

        }

    }

    /**
     * Back closes the sticker panel first when its overlay is showing; otherwise it finishes the
     * screen.
     */
    @Override
    public void onBackPressed() {

        if (overlay.getVisibility() == View.VISIBLE) {
            overlay.setVisibility(View.GONE);
            smileyContainer.setVisibility(View.GONE);
        }

        else {
            finish();
        }

    }

}
