package vip.samehadaku.samehadaku.Array;

/**
 * A comment as CommentAdapter shows it: author name, text and author photo URL.
 */
public class ArrayComment {
    /**
     * Nothing here sets these fields, so without an outside writer every getter returns null.
     */
    private String name, comment, photourl;

    public String getName() {
        return name;
    }

    public String getComment() {
        return comment;
    }

    public String getPhotourl() {
        return photourl;
    }
}
