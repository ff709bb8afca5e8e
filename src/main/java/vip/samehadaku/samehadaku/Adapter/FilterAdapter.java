/*
 * Shows genre cells whose selected flag lives on each ArrayFilter object, not in the view, so a
 * rebuilt cell and getSelected see the same state. A tap flips that flag and repaints the cell's
 * background. getSelected later collects the flagged items in list order.
 */
package vip.samehadaku.samehadaku.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vip.samehadaku.samehadaku.Array.ArrayFilter;
import vip.samehadaku.samehadaku.R;

/**
 * The filter's genre grid on item_filter; a tap toggles the genre, and getSelected returns the chosen ones.
 */
public class FilterAdapter extends ArrayAdapter<ArrayFilter> {

    private Context context;
    /**
     * Kept as the caller's own list, so selection changes made through it are visible to whoever
     * holds the items.
     */
    private List<ArrayFilter> playerItemList;

    public FilterAdapter(ArrayList<ArrayFilter> playerItemList, Context context) {
        super(context, R.layout.item_filter, playerItemList);
        this.playerItemList = playerItemList;
        this.context = context;
    }

    /**
     * Returns a new list, empty when nothing is chosen. For example, with Action and Drama tapped
     * among five genres, it returns those two in their original order.
     */
    public ArrayList<ArrayFilter> getSelected(){
        ArrayList<ArrayFilter> lst = new ArrayList<>();
        for (int i = 0; i < playerItemList.size(); i++){
            if(playerItemList.get(i).isSelected())
                lst.add( playerItemList.get(i));
        }
        return lst;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        final ArrayFilter playerItem = playerItemList.get(position);
        // A new row is inflated on every call, so the background is always set from the item's
        // flag rather than from an earlier cell.
        View view =layoutInflater.inflate(R.layout.item_filter,null,true);

        final TextView filter_txt = (TextView)view.findViewById(R.id.genre);
        final LinearLayout lyt_parent = (LinearLayout)view.findViewById(R.id.lyt_parent);

        filter_txt.setText(playerItem.getGenre());
        // a rebuilt cell shows the item's current selection
        lyt_parent.setBackground((playerItem.isSelected())?context.getResources().getDrawable(R.drawable.bground_selected):context.getResources().getDrawable(R.drawable.bground_filter));

        // toggles selection and swaps the item background accordingly
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playerItem.setSelected(!playerItem.isSelected());
                lyt_parent.setBackground((playerItem.isSelected())?context.getResources().getDrawable(R.drawable.bground_selected):context.getResources().getDrawable(R.drawable.bground_filter));
            }
        });
        // The genre text has its own listener as well, so a tap on the text toggles the genre
        // exactly as a tap on the rest of the cell does.
        filter_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playerItem.setSelected(!playerItem.isSelected());
                lyt_parent.setBackground((playerItem.isSelected())?context.getResources().getDrawable(R.drawable.bground_selected):context.getResources().getDrawable(R.drawable.bground_filter));
            }
        });

        return view;

    }
}
