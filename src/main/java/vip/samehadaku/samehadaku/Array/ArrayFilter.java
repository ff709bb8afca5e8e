/*
 * Holds one genre name with a selection flag that starts false and is toggled through setSelected.
 */
package vip.samehadaku.samehadaku.Array;

public class ArrayFilter {
    private String genre;
    private boolean isSelected=false;

    public ArrayFilter(String genre) {
        this.genre = genre;
    }


    public String getGenre() {
        return genre;
    }


    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
