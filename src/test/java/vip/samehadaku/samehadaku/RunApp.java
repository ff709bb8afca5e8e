package vip.samehadaku.samehadaku;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: the README's command to start the app here. It launches MainActivity under Robolectric
 * against the stand-in server, lets the home feeds load and saves what the screen shows as target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class RunApp extends AppTestBase {

    @Test
    public void launch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        View progress = root.findViewById(R.id.progres_mangaterbaru);
        // Drawing before this progress view is gone would capture the loading state instead of the
        // feeds.
        waitFor(() -> progress.getVisibility() == View.GONE);
        // The decor view's size comes from the @Config qualifiers, so the bitmap covers the whole
        // screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the folder must exist before
        // FileOutputStream can open the file.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File("target", "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
