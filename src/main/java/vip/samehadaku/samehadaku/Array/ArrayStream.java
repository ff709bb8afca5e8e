/*
 * Carries four strings fixed at construction plus a selection flag, which is the only state that
 * can change afterwards.
 */
package vip.samehadaku.samehadaku.Array;

public class ArrayStream {
    /**
     * Starts false for every new instance and changes only through setSelected; nothing here keeps
     * the flags of other instances in step.
     */
    private boolean isSelected = false;
    private String  url,type;

    private String  resolusi,mimetype;

    public ArrayStream(String url, String type, String resolusi, String mimetype) {
        this.url = url;
        this.type = type;
        this.mimetype = mimetype;
        this.resolusi = resolusi;
    }

    public String getType() {
        return type;
    }

    public String getMimetype() {
        return mimetype;
    }

    public String getUrl() {
        return url;
    }

    public String getResolusi() {
        return resolusi;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
