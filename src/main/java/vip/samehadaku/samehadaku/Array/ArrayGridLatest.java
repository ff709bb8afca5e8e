/*
 * Holds one latest-release entry as plain strings: title, image URL, item link, type, chapter,
 * time and chapter URL. Every field is a String, so Java serialization of the object succeeds. The
 * fields are package-private, so classes in this package can also read them without getters.
 */
package vip.samehadaku.samehadaku.Array;

import java.io.Serializable;

public class ArrayGridLatest implements Serializable {
    String title, imageurl, linksingle, type,chapter, time, url_chapter;

    /**
     * url_chapter comes last in the constructor, so callers must pass arguments in this order
     * rather than in field order.
     */
    public ArrayGridLatest(String title, String imageurl, String linksingle, String type, String chapter,String time, String url_chapter) {
        this.title = title;
        this.imageurl = imageurl;
        this.linksingle = linksingle;
        this.type = type;
        this.chapter = chapter;
        this.time = time;
        this.url_chapter = url_chapter;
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
