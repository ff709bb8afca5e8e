/*
 * Holds seven strings passed once to the constructor and read back through one getter each. There
 * are no setters, but the fields are package-private and not final, so code in the same package
 * can still change them. Serializable lets an instance go through Java serialization.
 */
package vip.samehadaku.samehadaku.Array;

import java.io.Serializable;

public class ArrayBatch implements Serializable {
    String title,imageurl,linksingle,type,score,time,url_chapter;

    public ArrayBatch(String title, String imageurl, String linksingle, String type, String score, String time, String url_chapter) {
        this.title = title;
        this.imageurl = imageurl;
        this.linksingle = linksingle;
        this.type = type;
        this.score = score;
        this.time = time;
        this.url_chapter = url_chapter;
    }

    public String getTitle() {
        return title;
    }
    public String getImageurl() {
        return imageurl;
    }
    public String getLinksingle() {
        return linksingle;
    }
    public String getType() {
        return type;
    }
    public String getScore() {
        return score;
    }
    public String getTime() {
        return time;
    }
    public String getUrl_chapter() {
        return url_chapter;
    }
}
