package vip.samehadaku.samehadaku;

import android.content.Intent;
import android.widget.ImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import vip.samehadaku.samehadaku.Activity.ViewImageActivity;
import vip.samehadaku.samehadaku.utils.Config;

public class TmpChatDebugTest extends AppTestBase {
    @Test
    public void t() {
        ShadowLog.stream = System.out;
        Robolectric.setupContentProvider(PicassoProvider.class);
        Picasso.get().setLoggingEnabled(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewImageActivity.class)
                .putExtra("image_url", Config.BASE_URL + "/comic/userdata/profile_picture_placeholder.png");
        ImageView img = Robolectric.buildActivity(ViewImageActivity.class, intent).setup().get().findViewById(R.id.img);
        try { waitFor(() -> img.getDrawable() != null); } catch (Throwable e) { System.out.println("TIMEOUT"); }
        System.out.println("DRAWABLE " + img.getDrawable());
    }
}
