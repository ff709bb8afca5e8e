/*
 * Serializable record for one episode row: its position, title, type, chapter label, url, image,
 * and the two ad settings (click limit and ad type) that the chapter list adapter reads on click.
 * Values are set only in the constructor.
 */
package vip.samehadaku.samehadaku.singlepost.chapterlist;

import java.io.Serializable;

public class ArrayChapterList implements Serializable {
    int position,limit_ads,type_ads;
    String title,chapter,url,img,type;

    /**
     * The parameter order puts type before chapter and the two ad ints last.
     */
    public ArrayChapterList(int position, String title, String type, String chapter, String url, String img, int limit_ads, int type_ads) {
        this.position = position;
        this.title = title;
        this.chapter = chapter;
        this.url  = url;
        this.img = img;
        this.type = type;
        this.limit_ads = limit_ads;
        this.type_ads = type_ads;
    }
    public String getChapter() {
        return this.chapter;
    }
    public String getImg() { return img; }
    public int getLimit_ads() { return limit_ads; }
    public int getPosition() {
        return this.position;
    }
    public String getTitle() {
        return this.title;
    }
    public String getType() { return type; }
    public int getType_ads() { return type_ads; }
    public String getUrl() {
        return this.url;
    }
}
