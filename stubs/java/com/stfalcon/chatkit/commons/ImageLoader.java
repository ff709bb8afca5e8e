// Stand-in for chatkit's ImageLoader (com.stfalcon.chatkit), a small working replacement of that
// library: the app supplies it to load an avatar or a message image from a URL into an ImageView.
package com.stfalcon.chatkit.commons;

import android.widget.ImageView;

public interface ImageLoader {

    void loadImage(ImageView imageView, String url, Object payload);
}
