/*
 * Shows chapters as toggleable entries whose selection is stored on each ArrayChapterDownload
 * through isSelected and setSelected. A tap flips that flag and swaps the entry's background
 * between the selected and plain drawables, and getSelected later gathers the flagged items.
 * Because the state sits on the items rather than on the views, it outlasts views being rebuilt.
 */
package vip.samehadaku.samehadaku.Adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vip.samehadaku.samehadaku.Array.ArrayChapterDownload;
import vip.samehadaku.samehadaku.R;

public class ChapterDownloadAdapter  extends ArrayAdapter<ArrayChapterDownload> {

    private Context context;
    private List<ArrayChapterDownload> playerItemList;

    public ChapterDownloadAdapter(List<ArrayChapterDownload> playerItemList, Context context) {
        super(context, R.layout.item_filter, playerItemList);
        this.playerItemList = playerItemList;
        this.context = context;
    }

    /**
     * Scans the whole list in order and returns a new list of the selected items, empty when none
     * is flagged; for example, flags false, true, true give the second and third items.
     */
    public ArrayList<ArrayChapterDownload> getSelected(){
        ArrayList<ArrayChapterDownload> lst = new ArrayList<>();
        for (int i = 0; i < playerItemList.size(); i++){
            if(playerItemList.get(i).isSelected())
                lst.add( playerItemList.get(i));
        }
        return lst;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        final ArrayChapterDownload playerItem = playerItemList.get(position);
        View view =layoutInflater.inflate(R.layout.item_filter,null,true);

        final TextView filter_txt = (TextView)view.findViewById(R.id.genre);
        final LinearLayout lyt_parent = (LinearLayout)view.findViewById(R.id.lyt_parent);
        // The background is set from the item's flag each time the entry is built, so a rebuilt
        // entry shows the selection it had before.
        lyt_parent.setBackground((playerItem.isSelected())?context.getResources().getDrawable(R.drawable.bground_selected):context.getResources().getDrawable(R.drawable.bground_filter));

        filter_txt.setText(playerItem.getChapter());
        filter_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // toggles selection and swaps the item background accordingly
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playerItem.setSelected(!playerItem.isSelected());
                lyt_parent.setBackground((playerItem.isSelected())?context.getResources().getDrawable(R.drawable.bground_selected):context.getResources().getDrawable(R.drawable.bground_filter));
            }
        });
        // Giving the text view its own listener makes it take its own taps, so the same toggle is
        // repeated here for taps that land on the text rather than on the rest of the entry.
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
