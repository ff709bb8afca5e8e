/*
 * Holds six strings of one genre result, unchanged after construction because the fields are
 * private with no setters.
 */
package vip.samehadaku.samehadaku.ui.genre.list_genre_result;

/**
 * One title of a genre; genre is the Arrays.toString form built by GenreResult.
 */
public class ArrayGenreResult {
    private String title, image, url, type, score, genre;

    /**
     * Stored unchecked, so genre keeps its bracketed list text exactly as passed, for example
     * "[Action, Comedy]".
     */
    public ArrayGenreResult(String title, String image, String url, String type, String score, String genre) {
        this.title = title;
        this.image = image;
        this.url = url;
        this.type = type;
        this.score = score;
        this.genre = genre;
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

    public String getGenre() {
        return genre;
    }
}
