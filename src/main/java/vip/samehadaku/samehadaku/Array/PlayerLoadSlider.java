package vip.samehadaku.samehadaku.Array;

import java.io.Serializable;

/**
 * Holds one slider entry as four strings: title, image URL, item link and cover. Each has a
 * getter, and all fields are serializable Strings.
 */
public class PlayerLoadSlider implements Serializable {
    String title, imageurl, linksingle,cover;

    /**
     * imageurl and cover are separate values, so passing them in the wrong order compiles.
     */
    public PlayerLoadSlider(String title, String imageurl, String linksingle, String cover) {
        this.title = title;
        this.imageurl = imageurl;
        this.linksingle = linksingle;
        this.cover = cover;
    }

    public String getCover() {
        return cover;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getLinksingle() {
        return linksingle;
    }

    public String getTitle() {
        return title;
    }

}
