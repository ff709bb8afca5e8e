package vip.samehadaku.samehadaku.Array;

import java.io.Serializable;

/**
 * Holds one search hit as four strings: title, image URL, item link and type. Each is exposed
 * through a getter, and the object is serializable.
 */
public class ArraySearch implements Serializable {
    String title, imageurl, linksingle, type;


    public ArraySearch(String title, String imageurl, String linksingle, String type) {
        this.title = title;
        this.imageurl = imageurl;
        this.linksingle = linksingle;
        this.type = type;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getLinksingle() {
        return linksingle;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

}
