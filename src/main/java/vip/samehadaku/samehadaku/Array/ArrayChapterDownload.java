/*
 * Holds one chapter label with a selection flag that starts false and is changed only through
 * setSelected.
 */
package vip.samehadaku.samehadaku.Array;

public class ArrayChapterDownload {

    private String chapter;
    private boolean isSelected=false;

    public ArrayChapterDownload(String chapter) {
        this.chapter = chapter;
    }

    public String getChapter() {
        return chapter;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
