/*
 * Serializable value holder for one post's title, image url, link and cover. The constructor sets
 * the values once, the getters read them, and there are no setters.
 */
package vip.samehadaku.samehadaku.singlepost;

import java.io.Serializable;

public class ArraySinglePost implements Serializable {
    String title,cover,imageurl,linksingle;

    /**
     * The arguments come in the order title, imageurl, linksingle, cover, which differs from the
     * order the fields are declared in.
     */
    public ArraySinglePost(String title, String imageurl, String linksingle, String cover) {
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
