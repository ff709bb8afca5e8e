/*
 * Holds the eight strings of one latest-list entry, fixed at construction because the fields are
 * private and have no setters. Its fields match ArrayKomik one for one.
 */
package vip.samehadaku.samehadaku.fragment.moremanga;

/**
 * One entry of the latest list; constructor order is title, image, url, type, score, chapter, genre, time.
 */
public class ArrayMoreManga {
    private String title, image, url, type, score, chapter, genre, time;

    /**
     * Arguments are stored unchecked, so null or empty strings reach the adapter unchanged.
     */
    public ArrayMoreManga(String title, String image, String url, String type, String score, String chapter, String genre, String time) {
        this.title = title;
        this.image = image;
        this.url = url;
        this.type = type;
        this.score = score;
        this.chapter = chapter;
        this.genre = genre;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getScore() {
        return score;
    }

    public String getChapter() {
        return chapter;
    }

    public String getTime() {
        return time;
    }
}
