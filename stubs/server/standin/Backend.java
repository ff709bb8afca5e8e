// Stand-in for the app's comment and chat backend, for development and tests here (not part of the app).
// StandInServer routes /comic/user/<call> (form fields as the app posts them) and /comic/userdata/<file>
// here. Users, comments, likes and private chats live in memory while the server runs; the users and
// sticker categories named in stubs/server/catalogue.json are there from the start.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static standin.StandInServer.BASE;
import static standin.StandInServer.json;
import static standin.StandInServer.notFound;
import static standin.StandInServer.num;

/**
 * Each request is answered by call, a switch on the call name that reads form fields through p and
 * num and returns plain text, JSON or a not-found reply; call and userdata are synchronized on the
 * instance, so requests change the lists one at a time. Users are numbered from 1 in order of
 * creation, stickers from 1 in catalogue order, and comments and chat messages from separate
 * counters. A private chat between two users is keyed by a UUID built from their ids in ascending
 * order, so messages from 3 to 7 and from 7 to 3 share one thread. Deleting a comment also removes
 * its direct replies.
 */
class Backend {
    static class User {
        int id, premium, blocked;
        String uuid, name;
    }

    static class Comment {
        int id, userId, parentId, reports;
        String video, text, date;
        JSONArray stickerIds;
        Set<Integer> likers = new HashSet<>();
    }

    static class Chat {
        int id, senderId, parentId;
        String uuid, type, text, date, image;
        JSONArray stickerIds;
    }

    private final List<User> users = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Chat> chats = new ArrayList<>();
    private final Map<String, Set<Integer>> videoLikes = new HashMap<>();
    private final List<JSONObject> stickers = new ArrayList<>();
    private final List<JSONObject> categories = new ArrayList<>();
    private int lastCommentId, lastChatId;

    Backend(JSONObject data) throws Exception {
        JSONArray seed = data.getJSONArray("users");
        for (int i = 0; i < seed.length(); i++) {
            JSONObject o = seed.getJSONObject(i);
            User u = newUser(o.getString("uuid"), o.getString("name"));
            u.premium = o.optInt("premium");
            u.blocked = o.optInt("blocked");
        }
        JSONArray cats = data.getJSONArray("stickers");
        for (int i = 0; i < cats.length(); i++) {
            String category = cats.getJSONObject(i).getString("category");
            categories.add(new JSONObject().put("category", category).put("img", "sticker_" + category + ".png"));
            JSONArray names = cats.getJSONObject(i).getJSONArray("names");
            for (int j = 0; j < names.length(); j++) {
                stickers.add(new JSONObject().put("id", stickers.size() + 1).put("category", category)
                        .put("img", "sticker_" + category + "_" + names.getString(j) + ".png"));
            }
        }
    }

    synchronized StandInServer.Reply call(String call, Map<String, List<String>> q) throws Exception {
        switch (call) {
            case "login_with_google": {
                User u = null;
                for (User x : users) if (x.uuid.equals(p(q, "uuid"))) u = x;
                if (u == null) u = newUser(p(q, "uuid"), p(q, "name"));
                else if (!p(q, "name").isEmpty()) u.name = p(q, "name");
                return plain("" + u.id);
            }
            case "get_user_by_id": {
                User u = user(num(p(q, "id"), 0));
                return json(u == null ? JSONObject.NULL : userJson(u));
            }
            case "get_comments": {
                // top-level comments oldest first, each followed by its replies
                JSONArray out = new JSONArray();
                for (Comment c : comments) {
                    if (c.parentId != 0 || !c.video.equals(video(q))) continue;
                    out.put(commentJson(c, q));
                    for (Comment r : comments) if (r.parentId == c.id) out.put(commentJson(r, q));
                }
                return json(out);
            }
            case "get_subcomments": {
                List<Comment> replies = new ArrayList<>();
                for (Comment c : comments) {
                    if (c.video.equals(video(q)) && c.parentId == num(p(q, "parent_comment_id"), -1)) replies.add(c);
                }
                int start = Math.max(0, num(p(q, "start"), 0));
                int end = Math.min(replies.size(), start + num(p(q, "length"), 5));
                JSONArray out = new JSONArray();
                for (int i = start; i < end; i++) out.put(commentJson(replies.get(i), q));
                return json(out);
            }
            case "get_comment_count": {
                int n = 0;
                for (Comment c : comments) if (c.video.equals(video(q))) n++;
                return plain("" + n);
            }
            case "add_comment":
            case "add_sticker": {
                Comment c = new Comment();
                c.id = ++lastCommentId;
                c.video = video(q);
                c.userId = num(p(q, "user_id"), 0);
                c.parentId = num(p(q, "parent_comment_id"), 0);
                c.date = date(q);
                if (call.equals("add_comment")) {
                    c.text = p(q, "comment");
                    c.stickerIds = ids(p(q, "sticker_ids"));
                } else {
                    c.text = "";
                    c.stickerIds = new JSONArray().put(num(p(q, "sticker_id"), 0));
                }
                comments.add(c);
                return json(commentJson(c, q));
            }
            case "update_comment": {
                Comment c = comment(num(p(q, "id"), 0));
                if (c != null) c.text = p(q, "comment");
                return plain(c == null ? "0" : "1");
            }
            case "delete_comment": {
                Comment c = comment(num(p(q, "id"), 0));
                if (c != null) comments.removeIf(x -> x == c || x.parentId == c.id);
                return plain(c == null ? "0" : "1");
            }
            case "report_comment": {
                Comment c = comment(num(p(q, "id"), 0));
                if (c != null) c.reports++;
                return plain(c == null ? "0" : "1");
            }
            case "like_comment":
            case "dislike_comment": {
                Comment c = comment(num(p(q, "comment_id"), 0));
                if (c == null) return plain("0");
                if (call.equals("like_comment")) c.likers.add(num(p(q, "user_id"), 0));
                else c.likers.remove(num(p(q, "user_id"), 0));
                return plain("" + c.likers.size());
            }
            case "like_video":
            case "dislike_video": {
                Set<Integer> likes = videoLikes.computeIfAbsent(video(q), k -> new HashSet<>());
                if (call.equals("like_video")) likes.add(num(p(q, "user_id"), 0));
                else likes.remove(num(p(q, "user_id"), 0));
                return plain("" + likes.size());
            }
            case "is_video_liked": {
                Set<Integer> likes = videoLikes.get(video(q));
                return plain(likes != null && likes.contains(num(p(q, "user_id"), 0)) ? "1" : "0");
            }
            case "get_sticker_categories":
                return json(new JSONArray(categories));
            case "get_stickers_by_category": {
                JSONArray out = new JSONArray();
                for (JSONObject s : stickers) if (s.getString("category").equals(p(q, "category"))) out.put(s);
                return json(out);
            }
            case "get_private_chat": {
                // newest first, from start on
                String uuid = chatUuid(num(p(q, "sender_user_id"), 0), num(p(q, "receiver_user_id"), 0));
                List<Chat> list = new ArrayList<>();
                for (int i = chats.size() - 1; i >= 0; i--) if (chats.get(i).uuid.equals(uuid)) list.add(chats.get(i));
                int start = Math.max(0, num(p(q, "start"), 0));
                int end = Math.min(list.size(), start + num(p(q, "length"), 10));
                JSONArray out = new JSONArray();
                for (int i = start; i < end; i++) out.put(chatJson(list.get(i), true));
                return json(new JSONObject().put("uuid", uuid).put("messages", out));
            }
            case "send_private_chat_message":
                return json(new JSONObject().put("id", newChat(q, "text").id));
            case "reply_private_chat_message":
                return json(chatJson(newChat(q, "text"), true));
            case "send_private_chat_sticker":
                return json(chatJson(newChat(q, "sticker"), true));
            case "send_private_chat_image":
                return json(chatJson(newChat(q, "image"), true));
            default:
                return notFound();
        }
    }

    /** Profile pictures, sticker and category images. */
    synchronized StandInServer.Reply userdata(String file) throws Exception {
        if (file.equals("profile_picture_placeholder.png")) return StandInServer.png(64, 64, 0x9e9e9e);
        for (User u : users) if (file.equals(picture(u))) return StandInServer.png(64, 64, colour(file));
        for (JSONObject s : stickers) if (file.equals(s.getString("img"))) return StandInServer.png(64, 64, colour(file));
        for (JSONObject c : categories) if (file.equals(c.getString("img"))) return StandInServer.png(32, 32, colour(file));
        return notFound();
    }

    // ---------------------------------------------------------------- helpers

    private static String p(Map<String, List<String>> q, String k) {
        return StandInServer.p(q, k);
    }

    private static StandInServer.Reply plain(String s) {
        return StandInServer.text("text/plain; charset=utf-8", s);
    }

    private static String video(Map<String, List<String>> q) {
        return p(q, "video_uuid");
    }

    private static String date(Map<String, List<String>> q) {
        String d = p(q, "date");
        return d.isEmpty() ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) : d;
    }

    private static JSONArray ids(String s) {
        try {
            return new JSONArray(s);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    private static int colour(String name) {
        return (name.hashCode() & 0x7f7f7f) + 0x404040;
    }

    private User newUser(String uuid, String name) {
        User u = new User();
        u.id = users.size() + 1;
        u.uuid = uuid;
        u.name = name;
        users.add(u);
        return u;
    }

    private User user(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    private Comment comment(int id) {
        for (Comment c : comments) if (c.id == id) return c;
        return null;
    }

    private static String picture(User u) {
        return "profile_" + u.id + ".png";
    }

    private JSONObject userJson(User u) throws Exception {
        return new JSONObject().put("id", u.id).put("name", u.name).put("profile_picture", picture(u))
                .put("blocked", u.blocked).put("premium", u.premium);
    }

    private JSONArray stickersOf(JSONArray ids) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            for (JSONObject s : stickers) if (s.getInt("id") == ids.optInt(i)) out.put(s);
        }
        return out;
    }

    /** A comment as the comment screens read it; "liked" tells whether the asking user_id likes it. */
    private JSONObject commentJson(Comment c, Map<String, List<String>> q) throws Exception {
        User u = user(c.userId);
        Comment parent = comment(c.parentId);
        int replies = 0;
        for (Comment r : comments) if (r.parentId == c.id) replies++;
        JSONObject o = new JSONObject()
                .put("id", c.id)
                .put("video_uuid", c.video)
                .put("user_id", c.userId)
                .put("comment", c.text)
                .put("stickers", stickersOf(c.stickerIds).toString())
                .put("date", c.date)
                .put("parent_comment_id", c.parentId)
                .put("like_count", c.likers.size())
                .put("comment_count", replies)
                .put("liked", c.likers.contains(num(p(q, "user_id"), 0)));
        if (u != null) o.put("user", userJson(u)).put("profile_picture", picture(u));
        if (parent != null && user(parent.userId) != null) o.put("parent_comment_name", user(parent.userId).name);
        return o;
    }

    private static String chatUuid(int a, int b) {
        return UUID.nameUUIDFromBytes(("chat " + Math.min(a, b) + " " + Math.max(a, b)).getBytes()).toString();
    }

    private Chat newChat(Map<String, List<String>> q, String type) {
        Chat c = new Chat();
        c.id = ++lastChatId;
        c.senderId = num(p(q, "sender_user_id"), 0);
        c.uuid = chatUuid(c.senderId, num(p(q, "receiver_user_id"), 0));
        c.type = type;
        c.text = p(q, "message");
        c.date = date(q);
        c.parentId = num(p(q, "parent_message_id"), 0);
        if (type.equals("image")) c.image = p(q, "image");
        c.stickerIds = ids(p(q, "sticker_ids"));
        chats.add(c);
        return c;
    }

    /** A chat message as the chat screen reads it, with the message it replies to if any. */
    private JSONObject chatJson(Chat c, boolean withParent) throws Exception {
        User u = user(c.senderId);
        JSONObject o = new JSONObject()
                .put("id", c.id)
                .put("uuid", c.uuid)
                .put("user_id", c.senderId)
                .put("type", c.type)
                .put("message", c.text)
                .put("date", c.date)
                .put("parent_message_id", c.parentId);
        if (u != null) o.put("user", userJson(u));
        if (c.type.equals("image")) o.put("image", c.image);
        if (c.type.equals("sticker")) o.put("stickers", stickersOf(c.stickerIds));
        if (withParent) {
            for (Chat parent : chats) if (parent.id == c.parentId) o.put("parent_message", chatJson(parent, false));
        }
        return o;
    }
}
