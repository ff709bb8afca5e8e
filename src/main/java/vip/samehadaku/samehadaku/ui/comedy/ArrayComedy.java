/*
 * Holds six strings of one pick. ComedyAdapter reads type for the badge, title and genre for text,
 * img for the cover and url for SinglePost.
 */
package vip.samehadaku.samehadaku.ui.comedy;

/**
 * One entry of the season's picks.
 */
public class ArrayComedy {
    private String title, img, url, type, score, genre;

    public ArrayComedy(String title, String img, String url, String type, String score, String genre) {
        this.title = title;
        this.img = img;
        this.url = url;
        this.type = type;
        this.score = score;
        this.genre = genre;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getGenre() {
        return genre;
    }
}
