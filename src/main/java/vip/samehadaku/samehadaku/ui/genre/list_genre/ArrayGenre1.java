/*
 * Holds one genre entry: its display name and the drawable resource id shown beside it in
 * GenreAdapter1.
 */
package vip.samehadaku.samehadaku.ui.genre.list_genre;

public class ArrayGenre1 {

    private String genre;
    private int image;

    public ArrayGenre1(String genre, int image) {
        this.genre = genre;
        this.image = image;
    }

    public String getGenre() {
        return genre;
    }

    public int getImage() {
        return image;
    }
}
