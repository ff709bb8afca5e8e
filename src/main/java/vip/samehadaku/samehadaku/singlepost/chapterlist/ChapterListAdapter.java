/*
 * Binds episode entries to RecyclerView rows and decides what a row click does. Users with the
 * flag set in the "pro" preferences open the episode at once. Others spend one unit from a click
 * counter kept in the "limit_ads" preferences; once it is spent, a row with type_ads 0 shows a
 * Unity ad whose callbacks refill the counter and open the episode. Every path that opens an
 * episode first updates or inserts the title's row in the SQLite history table, then starts
 * EpisodeActivity. Binding queries the same table to show the last-read label, and the context
 * must be an Activity because it is cast to one.
 */
package vip.samehadaku.samehadaku.singlepost.chapterlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.core.properties.ClientProperties;

import java.util.ArrayList;

import vip.samehadaku.samehadaku.Activity.EpisodeActivity;
import vip.samehadaku.samehadaku.R;
import vip.samehadaku.samehadaku.database.DatabaseHandler;
import vip.samehadaku.samehadaku.utils.Config;

/**
 * Rows are bound from dataList. The cursor and databaseHandler fields are reassigned by every bind
 * and click, and each is opened and closed within that one call.
 */
public class ChapterListAdapter  extends RecyclerView.Adapter<ChapterListAdapter.ArrayChapterListViewHolder> {
    Context context;

    /**
     * The list that rows are bound from; setFilter swaps it for a new list.
     */
    private ArrayList<ArrayChapterList> dataList;
    /**
     * Holds the very list passed to the constructor, not a copy, and keeps pointing at it after
     * setFilter replaces dataList.
     */
    private ArrayList<ArrayChapterList> dataListcopy;
    protected Cursor cursor;
    private DatabaseHandler databaseHandler;
    boolean mCanShowAd;

    /**
     * The caller's list is kept by reference, not copied, so changes the caller makes to it are
     * seen by getItemCount and binding until setFilter swaps in a new list.
     */
    public ChapterListAdapter(ArrayList<ArrayChapterList> dataList, Context context) {
        this.dataList = dataList;
        this.dataListcopy = dataList;
        this.context = context;
    }



    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return (dataList != null) ? dataList.size() : 0;
    }

    @Override
    public void onBindViewHolder(ArrayChapterListViewHolder holder, final int i) {

        // The pro flag is read once per bind and captured by the click handler, so a change to it
        // reaches a row only when that row is bound again.
        SharedPreferences share = context.getSharedPreferences("pro", 0);
        final boolean idPro = share.getBoolean("pro_key", false);

        // This row's own limit, kept for its click handlers.
        final int limit_ads = dataList.get(i).getLimit_ads();


        // Hidden first because recycled holders keep the visibility left by the row they showed
        // before; the history query at the end turns the label back on only for the matching
        // episode.
        holder.terakhir_dibaca.setVisibility(View.GONE);
        final String chapter_txt = dataList.get(i).getChapter();
        // The label is "Episode " plus the raw chapter string, so chapter "12" shows "Episode 12".
        holder.txtNama.setText("Episode "+chapter_txt);
        final String url = dataList.get(i).getUrl();
        final String getImg = dataList.get(i).getImg();
        final String getType = dataList.get(i).getType();
        final String title_txt = dataList.get(i).getTitle();
        final int type_ads = dataList.get(i).getType_ads();

        // One listener is made per bind and closes over this row's values; the card keeps it until
        // the holder is bound to another row.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The preferences file "limit_ads" holds the counter under the key "count". The
                // captured int limit_ads is the row's own value, which only shares the name.
                SharedPreferences share1 = context.getSharedPreferences("limit_ads", 0);
                // Read on each click, so repeated clicks on a row that is not bound again count
                // down. When no count has been stored yet, the row's own limit_ads is the starting
                // count.
                final int idCount = share1.getInt("count", limit_ads);
                System.out.println("kontol "+idCount);


                // Pro users skip the counter and ads entirely and go to the plain history-and-open
                // branch at the end.
                if (!idPro){
                    // free users spend one click from the counter; once it is used up an ad is shown

                    if (idCount >0){
                        // apply() writes to disk later, but the next click already reads the new value.
                        SharedPreferences share = context.getSharedPreferences("limit_ads", 0);
                        // Worked example with limit_ads 3 and nothing stored: clicks read 3, 2 and
                        // 1, store 2, 1 and 0, and each opens the episode; the fourth click reads
                        // 0 and goes to the ad branch. The key "count" is a single value for every
                        // row, so a click on any episode spends from the same counter.
                        SharedPreferences.Editor editor = share.edit();
                        editor.putInt("count", idCount - 1);
                        editor.apply();

                        // A new handler is made per click; it is closed after the cursor once
                        // either branch below finishes.
                        databaseHandler = new DatabaseHandler(context);
                        SQLiteDatabase db = databaseHandler.getWritableDatabase();
                        // String.valueOf passes a null title as the text "null", so the bound
                        // argument is never null.
                        cursor = db.rawQuery("SELECT * FROM " +"history"+ " WHERE title = ?", new String[]{String.valueOf(title_txt)});

                        // If a row exists for this title it is updated, otherwise a new row is
                        // inserted, so a second click on the same title does not add another row.
                        if (cursor.moveToFirst()) {
                            String getFrom = cursor.getString(cursor.getColumnIndex("title"));
                            if (getFrom != null) {
                                // Only episode and url change; type and image keep the values from
                                // the insert, and every row with this title is updated.
                                String updateQuery = "UPDATE  history SET "+" episode"+" = ?,"+" url"+" = ?"+" WHERE title = ?";
                                db.execSQL(updateQuery, new Object[]{chapter_txt, url, title_txt});
                                // The extras carry the episode url, image, title, episode label
                                // and the row's limit_ads to EpisodeActivity.
                                Intent intent = new Intent(context, EpisodeActivity.class);
                                intent.putExtra("url_episode", url);
                                intent.putExtra("image", getImg);
                                intent.putExtra("title", title_txt);
                                intent.putExtra("episode", chapter_txt);
                                intent.putExtra("limit_ads", limit_ads);
                                // NEW_TASK lets startActivity run from a non-Activity context, but
                                // the transition call that follows casts context to Activity, so
                                // any other Context throws ClassCastException there.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                            }
                        } else {
                            // First open of a title: the row stores title, type, url, image and
                            // episode, the only columns this class writes.
                            db.execSQL("insert into "+"history"+"(title,type,url,image,episode) values(?,?,?,?,?)", new Object[]{title_txt, getType, url, getImg, chapter_txt});

                            Intent intent = new Intent(context, EpisodeActivity.class);
                            intent.putExtra("url_episode", url);
                            intent.putExtra("image", getImg);
                            intent.putExtra("title", title_txt);
                            intent.putExtra("episode", chapter_txt);
                            intent.putExtra("limit_ads", limit_ads);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);


                        }

                        // Reached after either branch, so the cursor and database are released
                        // whether the row was updated or inserted.
                        cursor.close();
                        databaseHandler.close();
                    }else{

                        Log.d("type ads", "type "+type_ads);

                        // type_ads 0 selects a Unity ad; the counter stays spent until an ad
                        // starts or finishes.
                        if (type_ads == 0){

                            // Built on each ad-path click, so its callbacks use this row's title,
                            // url, image and limit_ads.
                            IUnityAdsListener mUnityAdsListener = new IUnityAdsListener() {
                                @Override
                                public void onUnityAdsReady(String s) {

                                }

                                @Override
                                public void onUnityAdsStart(String s) {
                                    // Because the counter is refilled at start as well as at
                                    // finish, it is full again once the ad begins, even if no
                                    // finish callback arrives.
                                    SharedPreferences share = context.getSharedPreferences("limit_ads", 0);
                                    SharedPreferences.Editor editor = share.edit();
                                    editor.putInt("count", limit_ads);
                                    editor.apply();


                                }

                                // This runs whatever the finish state is, so the episode opens
                                // after the ad whether it was completed or skipped.
                                @Override
                                public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                    // reset the click counter
                                    SharedPreferences share = context.getSharedPreferences("limit_ads", 0);
                                    SharedPreferences.Editor editor = share.edit();
                                    editor.putInt("count", limit_ads);
                                    editor.apply();
                                    // From here the steps match the counter branch: update or
                                    // insert the history row by title, then open EpisodeActivity.
                                    databaseHandler = new DatabaseHandler(context);
                                    SQLiteDatabase db = databaseHandler.getWritableDatabase();
                                    cursor = db.rawQuery("SELECT * FROM " +"history"+ " WHERE title = ?", new String[]{String.valueOf(title_txt)});
                                    if (cursor.moveToFirst()) {
                                        String getFrom = cursor.getString(cursor.getColumnIndex("title"));
                                        if (getFrom != null) {
                                            String updateQuery = "UPDATE  history SET "+" episode"+" = ?,"+" url"+" = ?"+" WHERE title = ?";
                                            db.execSQL(updateQuery, new Object[]{chapter_txt, url, title_txt});
                                            Intent intent = new Intent(context, EpisodeActivity.class);
                                            intent.putExtra("url_episode", url);
                                            intent.putExtra("image", getImg);
                                            intent.putExtra("title", title_txt);
                                            intent.putExtra("episode", chapter_txt);
                                            intent.putExtra("limit_ads", limit_ads);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                            ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                                        }
                                    } else {
                                        db.execSQL("insert into "+"history"+"(title,type,url,image,episode) values(?,?,?,?,?)", new Object[]{title_txt, getType, url, getImg, chapter_txt});

                                        Intent intent = new Intent(context, EpisodeActivity.class);
                                        intent.putExtra("url_episode", url);
                                        intent.putExtra("image", getImg);
                                        intent.putExtra("title", title_txt);
                                        intent.putExtra("episode", chapter_txt);
                                        intent.putExtra("limit_ads", limit_ads);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                        ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);


                                    }

                                    cursor.close();
                                    databaseHandler.close();

                                }

                                // On an ad error the episode still opens, but the counter is not
                                // refilled, so it stays spent and the next click tries an ad
                                // again.
                                @Override
                                public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                    databaseHandler = new DatabaseHandler(context);
                                    SQLiteDatabase db = databaseHandler.getWritableDatabase();
                                    cursor = db.rawQuery("SELECT * FROM " +"history"+ " WHERE title = ?", new String[]{String.valueOf(title_txt)});
                                    if (cursor.moveToFirst()) {
                                        String getFrom = cursor.getString(cursor.getColumnIndex("title"));
                                        if (getFrom != null) {
                                            String updateQuery = "UPDATE  history SET "+" episode"+" = ?,"+" url"+" = ?"+" WHERE title = ?";
                                            db.execSQL(updateQuery, new Object[]{chapter_txt, url, title_txt});
                                            Intent intent = new Intent(context, EpisodeActivity.class);
                                            intent.putExtra("url_episode", url);
                                            intent.putExtra("image", getImg);
                                            intent.putExtra("title", title_txt);
                                            intent.putExtra("episode", chapter_txt);
                                            intent.putExtra("limit_ads", limit_ads);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                            ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                                        }
                                    } else {
                                        db.execSQL("insert into "+"history"+"(title,type,url,image,episode) values(?,?,?,?,?)", new Object[]{title_txt, getType, url, getImg, chapter_txt});

                                        Intent intent = new Intent(context, EpisodeActivity.class);
                                        intent.putExtra("url_episode", url);
                                        intent.putExtra("image", getImg);
                                        intent.putExtra("title", title_txt);
                                        intent.putExtra("episode", chapter_txt);
                                        intent.putExtra("limit_ads", limit_ads);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                        ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);


                                    }

                                    cursor.close();
                                    databaseHandler.close();

                                }
                            };
                            // initialize and setListener run before the isReady check, and the
                            // listener set here carries this row's values into the callbacks
                            // above.
                            UnityAds.initialize((Activity) context, Config.unityGameID, Config.testMode);
                            UnityAds.setListener(mUnityAdsListener);
                            // The ad is shown only when the placement reports ready; in that case
                            // the episode opens from the listener callbacks, not here.
                            if (UnityAds.isReady(Config.placementId)) {
                                UnityAds.show((Activity) context);
                            }else{
                                // no ad available: open the episode directly
                                databaseHandler = new DatabaseHandler(context);
                                // No ad is ready: the same history update-or-insert and open as
                                // the counter branch run, and the counter is left spent, so the
                                // next click again checks for an ad.
                                SQLiteDatabase db = databaseHandler.getWritableDatabase();
                                cursor = db.rawQuery("SELECT * FROM " +"history"+ " WHERE title = ?", new String[]{String.valueOf(title_txt)});
                                if (cursor.moveToFirst()) {
                                    String getFrom = cursor.getString(cursor.getColumnIndex("title"));
                                    if (getFrom != null) {
                                        String updateQuery = "UPDATE  history SET "+" episode"+" = ?,"+" url"+" = ?"+" WHERE title = ?";
                                        db.execSQL(updateQuery, new Object[]{chapter_txt, url, title_txt});
                                        Intent intent = new Intent(context, EpisodeActivity.class);
                                        intent.putExtra("url_episode", url);
                                        intent.putExtra("image", getImg);
                                        intent.putExtra("title", title_txt);
                                        intent.putExtra("episode", chapter_txt);
                                        intent.putExtra("limit_ads", limit_ads);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                        ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                                    }
                                } else {
                                    db.execSQL("insert into "+"history"+"(title,type,url,image,episode) values(?,?,?,?,?)", new Object[]{title_txt, getType, url, getImg, chapter_txt});

                                    Intent intent = new Intent(context, EpisodeActivity.class);
                                    intent.putExtra("url_episode", url);
                                    intent.putExtra("image", getImg);
                                    intent.putExtra("title", title_txt);
                                    intent.putExtra("episode", chapter_txt);
                                    intent.putExtra("limit_ads", limit_ads);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                    ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);


                                }

                                cursor.close();
                                databaseHandler.close();
                            }


                        }


                    }
                }else {
                    // Pro branch: the counter value read above is neither used nor changed; only
                    // the history update-or-insert and the open run.
                    databaseHandler = new DatabaseHandler(context);
                    SQLiteDatabase db = databaseHandler.getWritableDatabase();
                    cursor = db.rawQuery("SELECT * FROM " +"history"+ " WHERE title = ?", new String[]{String.valueOf(title_txt)});

                    if (cursor.moveToFirst()) {
                        String getFrom = cursor.getString(cursor.getColumnIndex("title"));
                        if (getFrom != null) {
                            String updateQuery = "UPDATE  history SET "+" episode"+" = ?,"+" url"+" = ?"+" WHERE title = ?";
                            db.execSQL(updateQuery, new Object[]{chapter_txt, url, title_txt});
                            Intent intent = new Intent(context, EpisodeActivity.class);
                            intent.putExtra("url_episode", url);
                            intent.putExtra("image", getImg);
                            intent.putExtra("title", title_txt);
                            intent.putExtra("episode", chapter_txt);
                            intent.putExtra("limit_ads", limit_ads);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                        }
                    } else {
                        db.execSQL("insert into "+"history"+"(title,type,url,image,episode) values(?,?,?,?,?)", new Object[]{title_txt, getType, url, getImg, chapter_txt});

                        Intent intent = new Intent(context, EpisodeActivity.class);
                        intent.putExtra("url_episode", url);
                        intent.putExtra("image", getImg);
                        intent.putExtra("title", title_txt);
                        intent.putExtra("episode", chapter_txt);
                        intent.putExtra("limit_ads", limit_ads);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);


                    }

                    cursor.close();
                    databaseHandler.close();
                }


            }
        };

            // setOnClickListener replaces the listener left by an earlier bind, so a recycled card
            // always acts on its current row.
            holder.cardview.setOnClickListener(clickListener);

        // mark the episode last read for this title
        databaseHandler = new DatabaseHandler(context);
        // Readable access is enough here, since binding only queries the history table.
        SQLiteDatabase db = databaseHandler.getReadableDatabase();
        // Matching title and episode together marks only the last opened episode. With a history
        // row of title "A" and episode "5", rows 4, 5 and 6 of "A" show the label only on 5.
        cursor = db.rawQuery("SELECT * FROM " +"history"+ " WHERE title = ?"+" AND episode = ?", new String[]{String.valueOf(title_txt), String.valueOf(chapter_txt)});

        // The click handler does not notify the adapter, so after another episode is opened the
        // label moves only when rows are bound again.
        if (cursor.moveToFirst()) {
            String getFrom = cursor.getString(cursor.getColumnIndex("title"));
            if (getFrom != null) {
                holder.terakhir_dibaca.setVisibility(View.VISIBLE);
            }
        }


        // Closed on every bind, whether or not a row matched.
        cursor.close();
        databaseHandler.close();


    }

    /**
     * Each holder gets a list_chapter_manga view inflated against the parent for its layout params
     * but not attached, since RecyclerView attaches it itself.
     */
    @Override
    public ArrayChapterListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflate layout

        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_chapter_manga, viewGroup, false);

        return new ArrayChapterListViewHolder(itemView);
    }


    /**
     * An inner, non-static class, so each holder keeps a reference to its adapter.
     */
    public  class ArrayChapterListViewHolder extends RecyclerView.ViewHolder  {
        private TextView txtNama,terakhir_dibaca;
        private CardView cardview;
        private ImageButton download;

        public ArrayChapterListViewHolder(View itemView) {
            super(itemView);
            // The views are found once here, so onBindViewHolder only sets text, visibility and
            // listeners.
            txtNama = (TextView) itemView.findViewById(R.id.txt_chapter);
            cardview = (CardView) itemView.findViewById(R.id.cardview);
            terakhir_dibaca = (TextView) itemView.findViewById(R.id.terakhir_dibaca);
            download = (ImageButton) itemView.findViewById(R.id.download);


        }



    }


    /**
     * Replaces the shown rows with a copy of newList, so later changes to newList are not
     * reflected; a null newList throws NullPointerException from addAll.
     */
    public void setFilter(ArrayList<ArrayChapterList> newList){
        dataList = new ArrayList<>();
        dataList.addAll(newList);
        // Rebinds every visible row, which also reruns the last-read query for each one.
        notifyDataSetChanged();
    }

    /**
     * The popup is anchored to the given view; showAsDropDown with offsets 0,0 places it below
     * that anchor.
     */
    public void showPopup(View anchorView) {
        // Inflated with no parent, so the layout params on the popup layout's root element are not
        // applied.
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_layout, null);
        // The popup is sized MATCH_PARENT in both directions, and tapping rl_custom_layout
        // dismisses it.
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((RelativeLayout) popupView.findViewById(R.id.rl_custom_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Tapping this view only shows a short toast; the popup stays open.
        TextView cancelButton = (TextView) popupView.findViewById(R.id.irikuota);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ClientProperties.getApplicationContext(),"woejwowji",Toast.LENGTH_SHORT).show();
            }
        });
        TextView hqkualitas = (TextView) popupView.findViewById(R.id.hqkualiti);
        hqkualitas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        popupWindow.showAsDropDown(anchorView, 0,0);
    }
}
