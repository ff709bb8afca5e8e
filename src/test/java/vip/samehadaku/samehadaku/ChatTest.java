/*
 * Tests the private chat screen and the screens it opens against the local backend: each test
 * creates two new users through call(), seeds messages from one to the other, and opens the chat
 * as the first. Helpers bind list rows off-screen with row(list, i), read and choose items in the
 * latest AlertDialog, send text through the MessageInput, and pick attachment menu items from the
 * latest popup. Before each test a Google account is saved in play-services-auth storage, so
 * screens that look for a signed-in account find one. The fields me and other keep the ids from
 * the latest open call for checks made later in the same test.
 */
package vip.samehadaku.samehadaku;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.stfalcon.chatkit.messages.MessageInput;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import vip.samehadaku.samehadaku.Activity.PrivateChatActivity;
import vip.samehadaku.samehadaku.Activity.TestActivity;
import vip.samehadaku.samehadaku.Activity.UploadDrive;
import vip.samehadaku.samehadaku.Activity.ViewImageActivity;
import vip.samehadaku.samehadaku.Adapter.ChatListAdapter;
import vip.samehadaku.samehadaku.utils.Config;

public class ChatTest extends AppTestBase {

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Expects the adapter to be set already; callers wait on a null check first where it might not
     * be.
     */
    static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** The sticker grid of the first sticker tab, once its stickers have arrived. */
    static RecyclerView stickerGrid(androidx.fragment.app.FragmentActivity a) {
        // Fragments are added by a transaction that commits later, so the test waits until one
        // exists.
        waitFor(() -> !a.getSupportFragmentManager().getFragments().isEmpty());
        Fragment tab = a.getSupportFragmentManager().getFragments().get(0);
        RecyclerView grid = tab.getView().findViewById(R.id.stickers);
        waitFor(() -> grid.getAdapter() != null && count(grid) > 0);
        return grid;
    }

    static List<String> dialogItems() {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> out = new ArrayList<>();
        // Items are turned into text by concatenation, which works for any item type the dialog's
        // adapter holds.
        for (int i = 0; i < items.getCount(); i++) out.add("" + items.getItemAtPosition(i));
        return out;
    }

    static void chooseDialogItem(int position) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
        // Running the main looper lets work posted by the click finish before the test checks its
        // effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    int me, other;

    /** A Google account stored as play-services-auth stores a signed-in one (which it then keeps in memory). */
    @Before
    public void storeAccount() {
        Storage.getInstance(RuntimeEnvironment.getApplication()).saveDefaultGoogleSignInAccount(
                GoogleSignInAccount.fromAccount(new Account("tester@example.com", "com.google")), GoogleSignInOptions.DEFAULT_SIGN_IN);
    }

    /** Opens the chat of a new user with another new user who sent `seeded` messages. */
    PrivateChatActivity open(int seeded) throws Exception {
        // The random tag makes both uuids new, so login creates fresh users and no messages from
        // earlier tests or runs show up.
        String tag = UUID.randomUUID().toString();
        // The login answer is parsed as the user's numeric id; any other answer throws
        // NumberFormatException and fails the test.
        me = Integer.parseInt(call("login_with_google", "uuid", "me-" + tag, "name", "Me"));
        other = Integer.parseInt(call("login_with_google", "uuid", "other-" + tag, "name", "Other"));
        for (int i = 1; i <= seeded; i++) {
            // Messages go from other to me, numbered "hi 1" to "hi n" in sending order.
            call("send_private_chat_message", "sender_user_id", "" + other, "receiver_user_id", "" + me, "message", "hi " + i);
        }
        Constants.USER_ID = me;
        Constants.USER_UUID = "me-" + tag;
        // The name differs from the one given at login; the send test checks that messages show
        // this one.
        Constants.USER_NAME = "Mia";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivateChatActivity.class).putExtra("user_id", "" + other);
        PrivateChatActivity a = Robolectric.buildActivity(PrivateChatActivity.class, intent).setup().get();
        // Straight after setup the latest dialog is the screen's loading dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        RecyclerView list = a.findViewById(R.id.messages);
        // The first page holds at most 10 messages: seeded 12 gives 10, seeded 0 gives 0.
        waitFor(() -> count(list) == Math.min(seeded, 10));
        return a;
    }

    static void send(Activity a, String message) {
        MessageInput input = a.findViewById(R.id.input);
        input.getInputEditText().setText(message);
        input.getButton().performClick();
    }

    static void attach(Activity a, int item) {
        ((ViewGroup) a.findViewById(R.id.input)).getChildAt(0).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The menu's listener is called directly with the chosen item, in place of a tap on the
        // shown popup.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    @Test
    public void chatLogsInLoadsMessagesTenAtATimeAndSendsText() throws Exception {
        PrivateChatActivity a = open(12);
        RecyclerView list = a.findViewById(R.id.messages);
        // Row 9 is the last of the first page; scrolling to it loads the rest, 10 + 2 = 12.
        list.scrollToPosition(9);
        waitFor(() -> count(list) == 12);
        // newest first; the second page (load more) follows the first without a gap or repeat
        assertEquals("hi 12", text(row(list, 0), R.id.messageText));
        assertEquals("hi 3", text(row(list, 9), R.id.messageText));
        assertEquals("hi 1", text(row(list, 11), R.id.messageText));
        // The time line starts with the sender's name and a space.
        assertTrue(text(row(list, 0), R.id.messageTime).startsWith("Other "));

        send(a, "hello");
        waitFor(() -> count(list) == 13);
        assertEquals("hello", text(row(list, 0), R.id.messageText));
        // the name given at login, as the backend now has it
        assertTrue(text(row(list, 0), R.id.messageTime).startsWith("Mia "));
        // Asks the backend directly for the newest single message from me to other (start 0,
        // length 1).
        assertTrue(new JSONObject(call("get_private_chat", "sender_user_id", "" + me, "receiver_user_id", "" + other,
                "start", "0", "length", "1")).getJSONArray("messages").getJSONObject(0).getString("message").equals("hello"));
    }

    @Test
    public void repliesToAMessageAndOnlyAnotherUsersMessageOffersChatPrivately() throws Exception {
        PrivateChatActivity a = open(1);
        RecyclerView list = a.findViewById(R.id.messages);
        // Row 0 is the other user's only message.
        row(list, 0).performClick();
        assertEquals(Arrays.asList("Reply", "Copy message", "Chat privately"), dialogItems());
        // Item 0 is Reply; choosing it shows the reply bar above the input.
        chooseDialogItem(0);
        View replyBar = (View) a.findViewById(R.id.close_reply).getParent();
        assertEquals(View.VISIBLE, replyBar.getVisibility());

        send(a, "answer");
        waitFor(() -> count(list) == 2);
        View reply = row(list, 0);
        assertEquals("answer", text(reply, R.id.messageText));
        assertEquals(View.VISIBLE, reply.findViewById(R.id.reply_container).getVisibility());
        assertEquals("Other", text(reply, R.id.reply_name));
        assertEquals("hi 1", text(reply, R.id.reply_message));
        // Sending the reply hides the bar again.
        assertEquals(View.GONE, replyBar.getVisibility());

        reply.performClick();
        // The reply is one's own message, so it lacks the Chat privately item.
        assertEquals(Arrays.asList("Reply", "Copy message"), dialogItems());

        // After the reply, the other user's message has moved down to row 1.
        row(list, 1).performClick();
        chooseDialogItem(2);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(PrivateChatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("" + other, started.getStringExtra("user_id"));

        // with that second chat open, a reply sent here still shows here
        Robolectric.buildActivity(PrivateChatActivity.class, started).setup();
        // The reply is made in the first screen while the second one is open; the count must still
        // grow to 3.
        row(list, 1).performClick();
        chooseDialogItem(0);
        send(a, "again");
        waitFor(() -> count(list) == 3);
    }

    @Test
    public void sendsAStickerWhoseOptionsViewIt() throws Exception {
        PrivateChatActivity a = open(0);
        RecyclerView list = a.findViewById(R.id.messages);
        attach(a, R.id.sticker);
        row(stickerGrid(a), 0).performClick();
        waitFor(() -> count(list) == 1);
        // Picking a sticker sends it at once and hides the sticker panel.
        assertEquals(View.GONE, a.findViewById(R.id.smiley_container).getVisibility());

        row(list, 0).performClick();
        // A sticker message offers View image where a text message offers Copy message.
        assertEquals(Arrays.asList("Reply", "View image"), dialogItems());
        chooseDialogItem(1);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(ViewImageActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("image_url").startsWith(Config.BASE_URL + "/comic/userdata/sticker_"));
    }

    @Test
    public void theStickerTabKeepsItsStickersThroughARotation() throws Exception {
        // The chat is built a second time from the first screen's intent so that a controller
        // exists to recreate it.
        ActivityController<PrivateChatActivity> c = Robolectric.buildActivity(PrivateChatActivity.class, open(0).getIntent()).setup();
        attach(c.get(), R.id.sticker);
        stickerGrid(c.get());
        // Recreating destroys and rebuilds the activity; the rebuilt sticker tab must show its
        // stickers again.
        c.recreate();
        stickerGrid(c.get());
    }

    @Test
    public void anImageGoesToDriveWhoseCallFails() throws Exception {
        PrivateChatActivity a = open(0);
        // Storage permission is granted so the image item goes on to start the picker.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        attach(a, R.id.image);
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(2, picker.requestCode);

        Uri picked = Uri.parse("content://test/picked.png");
        // The picked content address is served real image bytes fetched from the backend.
        shadowOf(a.getContentResolver()).registerInputStream(picked,
                new URL(Config.BASE_URL + "/comic/userdata/profile_picture_placeholder.png").openStream());
        // no Google Play services here: the Drive call fails for want of a token, which the code only prints
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // Standard error is captured until the failure is printed, and restored in the finally
        // block so later tests print as usual.
        System.setErr(new PrintStream(printed, true));
        try {
            shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
            waitFor(() -> printed.toString().contains("GoogleAuthIOException"));
        } finally {
            System.setErr(err);
        }
        assertTrue(printed.toString().contains("DriveServiceHelper"));
        // The failed upload adds no message to the list.
        assertEquals(0, count(a.findViewById(R.id.messages)));
    }

    @Test
    public void aChatRowWithoutAPictureShowsThePlaceholder() throws Exception {
        // The first chat has a picture value and the second has none; binding both to one holder
        // checks that the second replaces the first's picture with the placeholder.
        ArrayList<JSONObject> chats = new ArrayList<>(Arrays.asList(new JSONObject().put("profile_picture", R.drawable.like), new JSONObject().put("name", "Rina")));
        ChatListAdapter adapter = new ChatListAdapter(RuntimeEnvironment.getApplication(), chats, null);
        ChatListAdapter.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        assertSame(RuntimeEnvironment.getApplication().getDrawable(R.drawable.profile_picture_placeholder).getConstantState(),
                holder.profilePicture.getDrawable().getConstantState());
    }

    @Test
    public void viewImageShowsTheImage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewImageActivity.class)
                .putExtra("image_url", Config.BASE_URL + "/comic/userdata/profile_picture_placeholder.png");
        ImageView img = Robolectric.buildActivity(ViewImageActivity.class, intent).setup().get().findViewById(R.id.img);
        waitFor(() -> img.getDrawable() != null);
    }

    @Test
    public void testActivityShowsItsSpinner() {
        Spinner spinner = Robolectric.buildActivity(TestActivity.class).setup().get().findViewById(R.id.spinner);
        assertEquals("Test", spinner.getSelectedItem());
    }

    @Test
    public void uploadDriveCopiesTheDatabaseToDriveAndStartsTheCreateStep() throws Exception {
        // The bytes cycle through 0 to 250, a period that does not line up with common buffer
        // sizes, so a shifted or repeated chunk would fail the byte comparison.
        byte[] bytes = new byte[20000];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i % 251);
        // The file is written where the app's database named "bacakomik.db" is kept, creating the
        // folder first.
        File db = RuntimeEnvironment.getApplication().getDatabasePath("bacakomik.db");
        db.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(db)) {
            out.write(bytes);
        }
        UploadDrive a = Robolectric.buildActivity(UploadDrive.class).setup().get();
        // The screen's next step starts through an intent sender; the test waits for that request
        // and checks its request code, 2.
        waitFor(() -> shadowOf(a).getLastIntentSenderRequest() != null);
        assertEquals(2, shadowOf(a).getLastIntentSenderRequest().requestCode);
        // The database must be copied byte for byte to files/drive before that step starts.
        assertArrayEquals(bytes, Files.readAllBytes(new File(a.getFilesDir(), "drive/bacakomik.db").toPath()));
    }
}
