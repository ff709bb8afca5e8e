/*
 * Backs a ViewPager with one inflated page per PlayerLoadSlider. instantiateItem adds the page to
 * the container and returns the page view itself as the key. That is why isViewFromObject compares
 * by identity and why destroyItem can cast the key back to a View to remove it. The page shows the
 * slider's cover, while a tap passes its image URL and link to SinglePost.
 */
package vip.samehadaku.samehadaku.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import vip.samehadaku.samehadaku.Array.PlayerLoadSlider;
import vip.samehadaku.samehadaku.R;
import vip.samehadaku.samehadaku.SinglePost;

/**
 * Pages of the home banner: each shows the cover and title, and a tap opens SinglePost.
 */
public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    private List<PlayerLoadSlider> dataList;

    public ImagePagerAdapter(Context context, List<PlayerLoadSlider> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // The page count follows the list's current size; after the list changes,
        // notifyDataSetChanged must be called for the pager to notice.
        return dataList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final PlayerLoadSlider playerItem = dataList.get(position);
        // Inflated with attachToRoot false and added explicitly with addView below, so each page
        // is attached once and returned as its own key.
        View view = LayoutInflater.from(context).inflate(R.layout.item_image_pager, container, false);

        ImageView image = (ImageView) view.findViewById(R.id.image);
        TextView title = (TextView) view.findViewById(R.id.title);

        // The image is centre-cropped, then its corners are rounded with radius 10, and the
        // transformed result is cached on disk.
        Glide.with(context)
                .load(playerItem.getCover())
                .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(10)).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .into(image);
        title.setText(playerItem.getTitle());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SinglePost.class);
                intent.putExtra("urlpostsingle", playerItem.getLinksingle());
                intent.putExtra("urlimage", playerItem.getImageurl());
                intent.putExtra("title", playerItem.getTitle());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The slide transition call right after this requires context to be an Activity
                // because of its cast.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);
            }
        });

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
