/*
 * Wraps a single title string, which can be serialized and read back through getTitle.
 */
package vip.samehadaku.samehadaku.Array;

import java.io.Serializable;

public class ArrayListDownloads implements Serializable {
    String title;

    public ArrayListDownloads(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
