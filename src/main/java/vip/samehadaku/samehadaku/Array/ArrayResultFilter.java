package vip.samehadaku.samehadaku.Array;

import java.io.Serializable;

/**
 * Holds one filter or search result as seven strings, covering title, image URL, item link, type,
 * chapter, score and genre. All seven fields are Strings, so the object serializes with Java
 * serialization.
 */
public class ArrayResultFilter implements Serializable {

    String title, imageurl, linksingle, type,chapter, score, genre;

    /**
     * Score and genre sit after chapter, and since every parameter is a String, a misordered call
     * still compiles.
     */
    public ArrayResultFilter(String title, String imageurl, String linksingle, String type, String chapter,String score, String genre) {
        this.title = title;
        this.imageurl = imageurl;
        this.linksingle = linksingle;
        this.type = type;
        this.chapter = chapter;
        this.score = score;
        this.genre = genre;
    }

    public String getChapter() {
        return chapter;
    }

    public String getGenre() {
        return genre;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getLinksingle() {
        return linksingle;
    }

    public String getScore() {
        return score;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
