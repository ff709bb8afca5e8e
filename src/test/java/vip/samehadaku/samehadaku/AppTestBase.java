package vip.samehadaku.samehadaku;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import vip.samehadaku.samehadaku.utils.Config;

/**
 * Starts the stand-in server once, creates the manifest's start-up providers (Picasso's, Firebase's)
 * as Android does and Robolectric's tests don't, and lets the main looper run until what a test waits for holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() {
        // Runs once per test class, before any test of that class and before any provider is
        // created.
        StandInServer.start();
    }

    @Before
    public void createProviders() {
        // Created again before every test, since Robolectric gives each test a new application.
        // Picasso.get() needs the context this provider stores.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
    }

    /** A form POST to the stand-in backend, as the app makes it; gives the answer. */
    protected static String call(String name, String... keyValuePairs) {
        try {
            StringBuilder body = new StringBuilder();
            // The arguments alternate key and value; only values are URL-encoded. For example
            // ("uuid", "a b", "name", "Me") gives "uuid=a+b&name=Me". An odd count throws
            // ArrayIndexOutOfBoundsException, which surfaces as a RuntimeException.
            for (int i = 0; i < keyValuePairs.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(keyValuePairs[i]).append('=').append(URLEncoder.encode(keyValuePairs[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(Config.BASE_URL + "/comic/user/" + name).openConnection();
            // Writing a body makes HttpURLConnection send a POST instead of a GET.
            c.setDoOutput(true);
            c.getOutputStream().write(body.toString().getBytes("UTF-8"));
            // getInputStream throws for an error status, so a backend error ends the test through
            // the RuntimeException below.
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), "UTF-8");
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The address of a server of its own that answers every request with that body, for answers the stand-in doesn't give. */
    protected static String serve(String body) throws Exception {
        // Port 0 lets the system choose a free port, and backlog 0 takes the system default. The
        // server is never stopped.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", ex -> {
            byte[] b = body.getBytes("UTF-8");
            // A length of -1 means no body. A length of 0 would mean chunked encoding.
            ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        // started from a daemon thread so that the server's dispatcher thread is a daemon too
        Thread starter = new Thread(s::start);
        starter.setDaemon(true);
        starter.start();
        // Joined so the server is listening before its address is handed out.
        starter.join();
        return "http://127.0.0.1:" + s.getAddress().getPort() + "/";
    }

    /** The view with that id in the list's row at that position, as laid out. */
    protected static View row(RecyclerView list, int position, int id) {
        // Throws NullPointerException if that row has no laid-out holder, so callers wait for
        // layout or scroll first.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Row i of a list, bound by its adapter. */
    @SuppressWarnings("unchecked")
    protected static View row(RecyclerView list, int i) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Builds and binds a holder that is never attached, so it works for rows off screen. The
        // adapter is raw, hence the unchecked warning.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** Lets the main looper run for that long, for a test that checks that something does not happen. */
    protected static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Uses a strict comparison, so it runs at least the full duration. Since waitFor gives up
        // after 20 seconds, durations near that fail.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    protected static void waitFor(BooleanSupplier condition) {
        // Every wait fails after 20 seconds of wall time.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Advances the looper's clock by 100 ms, so posted delays and callbacks run. The real
            // sleep gives network threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
