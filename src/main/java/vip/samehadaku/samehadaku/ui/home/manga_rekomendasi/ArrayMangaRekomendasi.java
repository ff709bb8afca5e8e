/*
 * Holds one recommendation entry as seven strings fixed by the constructor and exposed only
 * through getters. Its fields are package-private, so same-package code can write them directly.
 * As a Serializable, it can be put into an Intent or Bundle.
 */
package vip.samehadaku.samehadaku.ui.home.manga_rekomendasi;

import java.io.Serializable;

public class ArrayMangaRekomendasi implements Serializable {

    String title, imageurl, linksingle, type, chapter, time, url_chapter;

    /**
     * Every argument is a String, so the compiler cannot catch a wrong order; pass them exactly as
     * listed.
     */
    public ArrayMangaRekomendasi(String title, String imageurl, String linksingle, String type, String chapter, String time, String url_chapter) {
        super();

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
