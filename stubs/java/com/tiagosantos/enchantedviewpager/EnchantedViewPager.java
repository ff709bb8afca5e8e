// Stand-in for EnchantedViewPager (com.tiagosantos.enchantedviewpager), which no registry serves:
// an androidx ViewPager whose useAlpha() fades and useScale() shrinks the pages beside the current
// one, through a PageTransformer.
package com.tiagosantos.enchantedviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class EnchantedViewPager extends ViewPager {

    private static final float SIDE_ALPHA = 0.5f;
    private static final float SIDE_SCALE = 0.85f;

    private boolean alpha;
    private boolean scale;

    public EnchantedViewPager(Context context) {
        super(context);
    }

    public EnchantedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void useAlpha() {
        alpha = true;
        useTransformer();
    }

    public void useScale() {
        scale = true;
        useTransformer();
    }

    private void useTransformer() {
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                // 0 for the current page, 1 for a page one place (or more) aside
                float offset = Math.min(1f, Math.abs(position));
                if (alpha) {
                    page.setAlpha(1f - (1f - SIDE_ALPHA) * offset);
                }
                if (scale) {
                    float s = 1f - (1f - SIDE_SCALE) * offset;
                    page.setScaleX(s);
                    page.setScaleY(s);
                }
            }
        });
    }
}
