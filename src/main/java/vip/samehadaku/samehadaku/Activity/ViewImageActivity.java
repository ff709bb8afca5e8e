/*
 * Shows in a zoomable view the image whose URL arrives in the image_url intent extra, loaded with
 * Picasso.
 */
package vip.samehadaku.samehadaku.Activity;

import android.net.Uri;
import android.os.Bundle;

import com.jsibbold.zoomage.ZoomageView;
import com.squareup.picasso.Picasso;

import vip.samehadaku.samehadaku.R;

public class ViewImageActivity extends BaseActivity {

    ZoomageView imgView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_image);

        imgView = findViewById(R.id.img);

        try {
            // Width is capped at 1024 px with height kept to scale, smaller images are not
            // enlarged, and exceptions while starting the load are only logged.
            Picasso.get().load(Uri.parse(getIntent().getStringExtra("image_url"))).resize(1024, 0).onlyScaleDown().into(imgView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
