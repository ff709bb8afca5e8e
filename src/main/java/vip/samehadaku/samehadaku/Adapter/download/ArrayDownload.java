/*
 * Pairs a host name with its page link; DownloadAdapter reads both package-private fields
 * directly.
 */
package vip.samehadaku.samehadaku.Adapter.download;

import java.io.Serializable;

public class ArrayDownload implements Serializable {
    String title,link;

    public ArrayDownload(String title, String link) {
        this.title = title;
        this.link = link;
    }
}
