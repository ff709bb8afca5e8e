/*
 * post and get both lead into send, which builds one Volley StringRequest, attaches form
 * parameters and queues it. All requests share a single RequestQueue, created lazily. The JSON
 * readers return the given default instead of throwing. The other methods wrap threads, the main
 * looper, the keyboard, toasts, the clipboard and the "data" preferences.
 */
package vip.samehadaku.samehadaku.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Requests to the backend, JSON reading that never throws, and small UI helpers. Answers of post
 * and get reach the listener on the main thread; a failed request hands the listener "".
 */
public class Util {

    /**
     * Callers cannot tell an empty answer from a failure, because both arrive as "".
     */
    public interface Listener {
        void onResponse(String response);
    }

    private static RequestQueue queue;

    /** The app's one request queue, made from the application context on the first request. */
    public static RequestQueue getQueue(Context context) {
        // The application context keeps the queue from holding on to whichever activity made the
        // first request.
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    /**
     * Form-encoded POST; keyValuePairs alternate key and value.
     */
    public static void post(Context context, Listener listener, String url, String... keyValuePairs) {
        send(context, Request.Method.POST, listener, url, keyValuePairs);
    }

    /**
     * No parameters are passed, and Volley sends no body for GET, so any query must already be in
     * url.
     */
    public static void get(Context context, Listener listener, String url) {
        send(context, Request.Method.GET, listener, url);
    }

    /**
     * The answer, or "" after a failure, reaches the listener on the main thread.
     */
    private static void send(Context context, int method, final Listener listener, String url, final String... keyValuePairs) {
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is only logged, so callers get no detail and must treat "" as a
                // failure.
                log("REQUEST FAILED: " + error);
                listener.onResponse("");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Pairs are read two at a time. An odd count drops the last key, so ("a","1","b")
                // sends only a=1, and a repeated key keeps its last value.
                for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
                    params.put(keyValuePairs[i], keyValuePairs[i + 1]);
                }
                return params;
            }
        };
        getQueue(context).add(request);
    }

    /**
     * A value that is not a string comes back as its JSON text.
     */
    public static String getString(JSONObject obj, String key, String def) {
        try {
            // has is checked first, so a missing key returns def without an exception. A null obj
            // also ends in def through the catch.
            if (obj.has(key)) {
                return obj.getString(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }

    public static int getInt(JSONObject obj, String key, int def) {
        try {
            // A value that cannot be read as an int, such as "abc", throws inside and returns def.
            if (obj.has(key)) {
                return obj.getInt(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }

    public static boolean getBoolean(JSONObject obj, String key, boolean def) {
        try {
            if (obj.has(key)) {
                return obj.getBoolean(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }

    /**
     * The caller shows and dismisses the dialog.
     */
    public static ProgressDialog createDialog(Context context, int message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(message));
        return dialog;
    }

    /** Downloads and decodes an image; run it off the main thread. */
    public static Bitmap bitmapFromURL(String url) throws IOException {
        // An error status makes getInputStream throw IOException to the caller. The finally still
        // disconnects, since the resource is opened inside the try.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("User-agent", "Mozilla/4.0");
        connection.connect();
        try (InputStream in = connection.getInputStream()) {
            // decodeStream gives null for data it cannot decode, so callers must check the result.
            return BitmapFactory.decodeStream(in);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Starts a new thread on each call, with no pool, and reports neither results nor exceptions
     * back.
     */
    public static void run(Runnable runnable) {
        new Thread(runnable).start();
    }

    public static void runLater(Runnable runnable) {
        // Posting to the main looper runs the task on the UI thread after the current message,
        // even when called from the UI thread itself.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static void log(String message) {
        Log.d("Util", message);
    }

    public static void show(Context context, int message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * BaseActivity.read and write use the same store.
     */
    public static void write(Context context, String key, String value) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // read right after this sees the new value.
        context.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
