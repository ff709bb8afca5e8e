/*
 * Holds one movie entry as seven strings, with the same constructor and getters as
 * ArrayGridLatest. Because every field is a String, Java serialization of the object succeeds.
 */
package vip.samehadaku.samehadaku.Array;

import java.io.Serializable;

public class ArrayMovie implements Serializable {
    String title, url_chapter, imageurl, linksingle, type,chapter,time;

    /**
     * url_chapter is declared second among the fields but passed last here, so arguments follow
     * this parameter list, not the field order.
     */
    public ArrayMovie(String title, String imageurl, String linksingle, String type, String chapter,String time, String url_chapter) {
        this.title = title;
        this.url_chapter = url_chapter;
        this.imageurl = imageurl;
        this.linksingle = linksingle;
        this.type = type;
        this.chapter = chapter;
        this.time = time;
    }

    public String getChapter() {
        return chapter;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getLinksingle() {
        return linksingle;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl_chapter() {
        return url_chapter;
    }
}
