/*
 * Wraps static Util helpers as instance methods and passes this activity wherever Util needs a
 * context, so a subclass can call post, get, write or createDialog without naming Util.
 */
package vip.samehadaku.samehadaku.Activity;

import android.app.ProgressDialog;

import androidx.appcompat.app.AppCompatActivity;

import vip.samehadaku.samehadaku.utils.Util;

/**
 * Hands requests, storage, logging and small UI helpers on to Util for the screens that extend it.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Callback that receives the response string Util hands back; post and get adapt it to
     * Util.Listener, so subclasses depend only on this type.
     */
    public interface Listener {
        void onResponse(String response);
    }

    /**
     * The key/value strings pass through unchanged as varargs, and Util.post pairs them up.
     */
    public void post(final Listener listener, String url, String... keyValuePairs) {
        Util.post(this, new Util.Listener() {
            @Override
            public void onResponse(String response) {
                listener.onResponse(response);
            }
        }, url, keyValuePairs);
    }

    public void get(final Listener listener, String url) {
        Util.get(this, new Util.Listener() {
            @Override
            public void onResponse(String response) {
                listener.onResponse(response);
            }
        }, url);
    }

    public void write(String key, String value) {
        Util.write(this, key, value);
    }

    /**
     * Reads the store that Util.write writes.
     */
    public String read(String key, String def) {
        // Uses the private "data" preferences file, so a key that was never written returns def.
        return getSharedPreferences("data", MODE_PRIVATE).getString(key, def);
    }

    public void log(String message) {
        Util.log(message);
    }

    public ProgressDialog createDialog(int message) {
        return Util.createDialog(this, message);
    }

    public void hideKeyboard() {
        Util.hideKeyboard(this);
    }

    public void run(Runnable runnable) {
        Util.run(runnable);
    }

    public void runLater(Runnable runnable) {
        Util.runLater(runnable);
    }
}
