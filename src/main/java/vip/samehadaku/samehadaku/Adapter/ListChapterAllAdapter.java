/*
 * Binds each episode entry into a row with a label, a download button and a card click that opens
 * EpisodeActivity. For users without pro_key, both actions are metered by one shared "count" in
 * the "limit_ads" preferences. Each action spends one credit. At zero, a Unity ad is shown when
 * type_ads is 0, and its start and finish callbacks put the count back to the item's limit_ads.
 * Opening an episode writes it to the history table, updating the row for a title that already has
 * one or inserting one otherwise; each bind reads that table back to mark the matching row. The
 * hosting context must be an Activity, since the handlers cast it for permission requests, ads and
 * transitions.
 */
package vip.samehadaku.samehadaku.Adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.io.File;
import java.util.ArrayList;

import vip.samehadaku.samehadaku.Activity.EpisodeActivity;
import vip.samehadaku.samehadaku.Activity.ListChapterAllActivity;
import vip.samehadaku.samehadaku.R;
import vip.samehadaku.samehadaku.database.DatabaseHandler;
import vip.samehadaku.samehadaku.singlepost.chapterlist.ArrayChapterList;
import vip.samehadaku.samehadaku.utils.Config;

/**
 * RecyclerView adapter whose item count and every bind read dataList; setFilter can swap that list
 * out for a fresh copy.
 */
public class ListChapterAllAdapter extends RecyclerView.Adapter<ListChapterAllAdapter.ArrayChapterListViewHolder> {
    /**
     * Log tag used only by the permission messages in the download click handler.
     */
    private String TAG = "chapteralladapter";
    /**
     * Items currently shown; onBindViewHolder reads it by position and getItemCount sizes the list
     * from it.
     */
    private ArrayList<ArrayChapterList>dataList;
    /**
     * Set to the same list object as dataList in the constructor; setFilter does not reassign it.
     */
    private ArrayList<ArrayChapterList>dataListcopy;
    Context context;
    /**
     * Replaced by a new handler on each bind and on each click that touches history; each user
     * closes it after its own query.
     */
    private DatabaseHandler databaseHandler;
    /**
     * Shared by the bind query and every click and ad handler; each assigns it just before its
     * query and closes it afterwards.
     */
    protected Cursor cursor;
    /**
     * Credit allowance of the most recently bound item; every onBindViewHolder rewrites it. The
     * click and ad listeners read this field when they fire, not a copy taken at bind time.
     */
    private int limit_ads;

    /**
     * Stores the caller's list by reference in both dataList and dataListcopy, so edits the caller
     * makes to that list appear here after a notify call.
     */
    public ListChapterAllAdapter(ArrayList<ArrayChapterList> dataList, Context context) {
        this.dataList = dataList;
        dataListcopy = dataList;
        this.context = context;
    }


    /**
     * Inflates list_chapter_all_manga with attachToRoot false, because RecyclerView adds item
     * views itself; passing true would return parent instead of the row view.
     */
    @NonNull
    @Override
    public ListChapterAllAdapter.ArrayChapterListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.list_chapter_all_manga, parent, false);
        return new ArrayChapterListViewHolder(view);

    }

    /**
     * Resets the recycled row, wires the download button and card click for item i, and finally
     * marks the row if history holds this title at this episode. Each bind attaches new listeners
     * that capture the item's values as final locals, so a reused holder never keeps the previous
     * item's handlers.
     */
    @Override
    public void onBindViewHolder(ListChapterAllAdapter.ArrayChapterListViewHolder holder, int i) {



        // pro_key defaults to false, so a device that never stored it is treated as a free user
        // and goes through the credit checks.
        SharedPreferences sharedPreferences = context.getSharedPreferences("pro", Context.MODE_PRIVATE);
        final boolean idPro = sharedPreferences.getBoolean("pro_key", false);

        // Free users spend one credit per action; once the credits run out an ad is shown and the counter is reset
        limit_ads = dataList.get(i).getLimit_ads();
        SharedPreferences sharedPreferencess = context.getSharedPreferences("limit_ads", Context.MODE_PRIVATE);
        // The item's limit_ads is only the fallback when count was never stored. For example, with
        // limit_ads 3 and no stored value, idCount is 3, and one card click stores 2. This value
        // is read once here and is the one the card click uses.
        final int idCount = sharedPreferencess.getInt("count", limit_ads);

        // A recycled holder may still show another item's marker, progress bar or success icon, so
        // each is reset before item i's state is applied.
        holder.terakhir_dibaca.setVisibility(View.GONE);
        holder.progress_bar.setVisibility(View.GONE);
        holder.download.setVisibility(View.VISIBLE);
        holder.download.setBackground(context.getResources().getDrawable(R.drawable.ic_arrow));
        String txt = dataList.get(i).getChapter();


        // The same chapter text also names the download folder below, fills the history episode
        // column and is passed as the episode extra.
        holder.txtNama.setText("Eps " + txt);

        // Copied into final locals so the anonymous listeners below can use them after this bind
        // returns.
        final String url = dataList.get(i).getUrl();
        final String getImg = dataList.get(i).getImg();
        final String getType = dataList.get(i).getType();
        final String title_txt = dataList.get(i).getTitle();
        final int type_ads = dataList.get(i).getType_ads();

        // Whether a folder named by the item's title and chapter exists under external storage
        // decides which download handler the button gets. A title or chapter that contains a slash
        // adds further path levels.
        File destFile = new File(Environment.getExternalStorageDirectory()
                + "/nontonanime/" + title_txt + "/" + txt);

        // Already present: the button shows the success icon and asks for confirmation before
        // showing the download progress again. No credit is spent and no ad is shown on this path.
        if (destFile.exists()){
            holder.download.setBackground(context.getResources().getDrawable(R.drawable.ic_success));
            holder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // setCancelable(false) keeps back presses and outside touches from dismissing
                    // the dialog, so the user must pick one of its two buttons.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
                    builder.setCancelable(false);
                    builder.setMessage("Apakah anda ingin download ulang?");

                    builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {


                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            // Confirming shows the toast and swaps the button for the progress
                            // bar, the same display the fresh-download path uses.
                            Toast.makeText(context, "Start Downloading...",Toast.LENGTH_SHORT).show();
                            holder.download.setVisibility(View.GONE);
                            holder.progress_bar.setVisibility(View.VISIBLE);

                        }
                    });

                    // Declining closes the dialog and leaves the success icon in place.
                    builder.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            });
        }else {
            // Not present yet: the click spends a credit, shows an ad, or does neither for pro
            // users, then shows the download progress.
            holder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the card click, this handler reads count again at click time, so it
                    // sees credits spent by other rows after this row was bound.
                    SharedPreferences sharedPreferencess = context.getSharedPreferences("limit_ads", Context.MODE_PRIVATE);
                    final int idLimit = sharedPreferencess.getInt("count", limit_ads);
                    // Runtime permission checks exist only from API 23. Below that level the
                    // install-time grant applies, so only a log line is written.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            Log.v(TAG, "Permission is granted");

                        } else {
                            Log.v(TAG, "Permission is revoked");
                            // The request is asynchronous and its answer goes to the Activity's
                            // onRequestPermissionsResult with request code 1. The code below
                            // continues without waiting for that answer.
                            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        }
                    } else {
                        Log.v(TAG, "Permission is granted");

                    }

                    // Pro users skip credits and ads and go straight to the progress display in
                    // the final else.
                    if (!idPro) {
                        Log.d("limitnya", "limitbos" + idLimit);
                        // Worked case: with a stored count of 1, the click writes 0 and starts;
                        // the next click reads 0 and falls to the ad branch.
                        if (idLimit > 0) {
                            SharedPreferences sharedPreferences = context.getSharedPreferences("limit_ads", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // apply updates the in-memory preferences at once and writes to disk
                            // in the background, so the next click already reads the lower value.
                            editor.putInt("count", idLimit - 1);
                            editor.apply();

                            Toast.makeText(context, "Start Downloading...",Toast.LENGTH_SHORT).show();
                            holder.download.setVisibility(View.GONE);
                            holder.progress_bar.setVisibility(View.VISIBLE);

                        } else {
                            // Only type_ads 0 has an ad path. For any other value, a free user
                            // with no credits gets no response from this button.
                            if (type_ads == 0) {
                                IUnityAdsListener listener = new IUnityAdsListener() {
                                    @Override
                                    public void onUnityAdsReady(String s) {

                                    }

                                    @Override
                                    public void onUnityAdsStart(String s) {
                                        // The count is reset to limit_ads as soon as the ad
                                        // starts, so credits come back even if the finish callback
                                        // is never delivered.
                                        SharedPreferences sharedPreferences = context.getSharedPreferences("limit_ads", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putInt("count", limit_ads);
                                        editor.apply();

                                    }

                                    @Override
                                    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                        // Resets again and starts the download display whatever
                                        // the FinishState, so a skipped ad counts the same as a
                                        // completed one.
                                        SharedPreferences sharedPreferences = context.getSharedPreferences("limit_ads", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putInt("count", limit_ads);
                                        editor.apply();

                                        Toast.makeText(context, "Start Downloading...",Toast.LENGTH_SHORT).show();
                                        holder.download.setVisibility(View.GONE);
                                        holder.progress_bar.setVisibility(View.VISIBLE);


                                    }

                                    // Left empty, so an ad error on this path shows no progress
                                    // and leaves the count at 0.
                                    @Override
                                    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

                                    }
                                };

                                // Initialize runs on every out-of-credit click with the IDs and
                                // test flag from Config, and this click's listener is set right
                                // before the ready check.
                                UnityAds.initialize((Activity) context, Config.unityGameID, Config.testMode);
                                UnityAds.setListener(listener);
                                // When no ad is ready for the placement, the download display
                                // starts at once without resetting the count, so the next click
                                // tries for an ad again.
                                if (UnityAds.isReady(Config.placementId)){
                                    UnityAds.show((Activity) context);
                                }else {

                                    Toast.makeText(context, "Start Downloading...",Toast.LENGTH_SHORT).show();
                                    holder.download.setVisibility(View.GONE);
                                    holder.progress_bar.setVisibility(View.VISIBLE);
                                }

                            }
                        }


                    } else {

                        // Pro path: the download display starts with no change to the stored
                        // count.
                        Toast.makeText(context, "Start Downloading...",Toast.LENGTH_SHORT).show();
                        holder.download.setVisibility(View.GONE);
                        holder.progress_bar.setVisibility(View.VISIBLE);


                    }
                }
            });

        }





        // Opens the episode: it meters free users like the download button does, records the
        // episode in history, and then starts EpisodeActivity.
        holder.cardview.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Logs idCount, the value captured at bind time that this handler tests and
                // decrements.
                Log.d("adslimit", "limitnya : " + idCount);

                if (!idPro){


                    // Spends one credit from idCount. For example, a row bound when count was 2
                    // stores 1 on click, even if other rows spent credits in between.
                    if (idCount > 0) {


                        SharedPreferences sharedPreferences = context.getSharedPreferences("limit_ads", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("count", idCount - 1);
                        editor.apply();
                        // A writable database is opened here because the click may update or
                        // insert. The cursor and handler are closed after the intent has been
                        // started.
                        databaseHandler = new DatabaseHandler(context);
                        SQLiteDatabase db = databaseHandler.getWritableDatabase();
                        // History is looked up by title alone, so opening a later episode of the
                        // same title replaces the stored episode and url instead of adding a row.
                        cursor = db.rawQuery("SELECT * FROM history WHERE title = ?", new String[]{String.valueOf(title_txt)});
                        if(cursor.moveToFirst()) {

                            String data = cursor.getString(cursor.getColumnIndex("title"));

                            if (data != null) {

                                // Only episode and url change; the type and image written when the
                                // row was first inserted stay as they were.
                                db.execSQL("UPDATE  history SET episode = ?, url = ? WHERE title = ?",
                                        new Object[]{txt, url, title_txt});
                                Intent returnIntent = new Intent(context, EpisodeActivity.class);
                                returnIntent.putExtra("url_episode", url);
                                returnIntent.putExtra("image", getImg);
                                returnIntent.putExtra("title", title_txt);
                                returnIntent.putExtra("episode", txt);
                                returnIntent.putExtra("limit_ads", limit_ads);
                                // FLAG_ACTIVITY_NEW_TASK lets startActivity accept a non-Activity
                                // context. limit_ads passes on the field's current value.
                                returnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The following cast requires the context to be a
                                // ListChapterAllActivity, while the insert branch below casts only
                                // to Activity.
                                context.startActivity(returnIntent);
                                ((ListChapterAllActivity) context).overridePendingTransition(R.anim.slide_in_left,
                                        R.anim.slide_out_left);

                            }

                        }else {

                            // First visit for this title: a full row is inserted with the item's
                            // title, type, url, image and chapter.
                            db.execSQL("insert into history(title,type,url,image,episode) values(?,?,?,?,?)",
                                    new Object[]{title_txt, getType, url, getImg, txt});
                            Intent returnIntent = new Intent(context, EpisodeActivity.class);
                            returnIntent.putExtra("url_episode", url);
                            returnIntent.putExtra("image", getImg);
                            returnIntent.putExtra("title", title_txt);
                            returnIntent.putExtra("episode", txt);
                            returnIntent.putExtra("limit_ads", limit_ads);
                            returnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(returnIntent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_in_left,
                                    R.anim.slide_out_left);

                        }
                        // Closed after either branch; by this point the navigation has already
                        // been started.
                        cursor.close();
                        databaseHandler.close();


                    }  else {
                        // Out of credits: this uses the same ad flow as the download button,
                        // except that an ad error or no ready ad still opens the episode.
                        if (type_ads == 0) {
                            IUnityAdsListener listener = new IUnityAdsListener() {
                                @Override
                                public void onUnityAdsReady(String s) {

                                }

                                // Restoring the count on start means credits come back even if the
                                // ad is then skipped or closed early.
                                @Override
                                public void onUnityAdsStart(String s) {
                                    SharedPreferences sharedPreferences = context.getSharedPreferences("limit_ads", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putInt("count", limit_ads);
                                    editor.apply();

                                }

                                // After any finish state, the count is reset and then the same
                                // history write and navigation run as on the credited path.
                                @Override
                                public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                    SharedPreferences sharedPreferences = context.getSharedPreferences("limit_ads", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putInt("count", limit_ads);
                                    editor.apply();

                                    // The callback builds its own handler and cursor in the shared
                                    // fields, because the ones from the bind have already been
                                    // closed.
                                    databaseHandler = new DatabaseHandler(context);
                                    SQLiteDatabase db = databaseHandler.getWritableDatabase();
                                    cursor = db.rawQuery("SELECT * FROM history WHERE title = ?", new String[]{String.valueOf(title_txt)});
                                    if(cursor.moveToFirst()) {

                                        String data = cursor.getString(cursor.getColumnIndex("title"));

                                        if (data != null) {

                                            db.execSQL("UPDATE  history SET episode = ?, url = ? WHERE title = ?",
                                                    new Object[]{txt, url, title_txt});
                                            Intent returnIntent = new Intent(context, EpisodeActivity.class);
                                            returnIntent.putExtra("url_episode", url);
                                            returnIntent.putExtra("image", getImg);
                                            returnIntent.putExtra("title", title_txt);
                                            returnIntent.putExtra("episode", txt);
                                            returnIntent.putExtra("limit_ads", limit_ads);
                                            returnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(returnIntent);
                                            ((ListChapterAllActivity) context).overridePendingTransition(R.anim.slide_in_left,
                                                    R.anim.slide_out_left);

                                        }

                                    }else {

                                        db.execSQL("insert into history(title,type,url,image,episode) values(?,?,?,?,?)",
                                                new Object[]{title_txt, getType, url, getImg, txt});
                                        Intent returnIntent = new Intent(context, EpisodeActivity.class);
                                        returnIntent.putExtra("url_episode", url);
                                        returnIntent.putExtra("image", getImg);
                                        returnIntent.putExtra("title", title_txt);
                                        returnIntent.putExtra("episode", txt);
                                        returnIntent.putExtra("limit_ads", limit_ads);
                                        returnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(returnIntent);
                                        ((Activity) context).overridePendingTransition(R.anim.slide_in_left,
                                                R.anim.slide_out_left);

                                    }
                                    cursor.close();
                                    databaseHandler.close();



                                }

                                // Unlike the download path, an ad error still records history and
                                // opens the episode, but leaves the count at 0, so the next click
                                // tries for an ad again.
                                @Override
                                public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

                                    databaseHandler = new DatabaseHandler(context);
                                    SQLiteDatabase db = databaseHandler.getWritableDatabase();
                                    cursor = db.rawQuery("SELECT * FROM history WHERE title = ?", new String[]{String.valueOf(title_txt)});
                                    if(cursor.moveToFirst()) {

                                        String data = cursor.getString(cursor.getColumnIndex("title"));

                                        if (data != null) {

                                            db.execSQL("UPDATE  history SET episode = ?, url = ? WHERE title = ?",
                                                    new Object[]{txt, url, title_txt});
                                            Intent returnIntent = new Intent(context, EpisodeActivity.class);
                                            returnIntent.putExtra("url_episode", url);
                                            returnIntent.putExtra("image", getImg);
                                            returnIntent.putExtra("title", title_txt);
                                            returnIntent.putExtra("episode", txt);
                                            returnIntent.putExtra("limit_ads", limit_ads);
                                            returnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(returnIntent);
                                            ((ListChapterAllActivity) context).overridePendingTransition(R.anim.slide_in_left,
                                                    R.anim.slide_out_left);

                                        }

                                    }else {

                                        db.execSQL("insert into history(title,type,url,image,episode) values(?,?,?,?,?)",
                                                new Object[]{title_txt, getType, url, getImg, txt});
                                        Intent returnIntent = new Intent(context, EpisodeActivity.class);
                                        returnIntent.putExtra("url_episode", url);
                                        returnIntent.putExtra("image", getImg);
                                        returnIntent.putExtra("title", title_txt);
                                        returnIntent.putExtra("episode", txt);
                                        returnIntent.putExtra("limit_ads", limit_ads);
                                        returnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(returnIntent);
                                        ((Activity) context).overridePendingTransition(R.anim.slide_in_left,
                                                R.anim.slide_out_left);

                                    }
                                    cursor.close();
                                    databaseHandler.close();

                                }
                            };

                            // Same setup as the download button: initialize with Config values,
                            // then register this click's listener before checking readiness.
                            UnityAds.initialize((Activity) context, Config.unityGameID, Config.testMode);
                            UnityAds.setListener(listener);
                            if (UnityAds.isReady(Config.placementId)){
                                UnityAds.show((Activity) context);
                            }else {
                                // No ad ready: the episode opens directly and the count stays at
                                // 0, so the next click goes through the ad branch again.
                                databaseHandler = new DatabaseHandler(context);
                                SQLiteDatabase db = databaseHandler.getWritableDatabase();
                                cursor = db.rawQuery("SELECT * FROM history WHERE title = ?", new String[]{String.valueOf(title_txt)});
                                if(cursor.moveToFirst()) {

                                    String data = cursor.getString(cursor.getColumnIndex("title"));

                                    if (data != null) {

                                        db.execSQL("UPDATE  history SET episode = ?, url = ? WHERE title = ?",
                                                new Object[]{txt, url, title_txt});
                                        Intent returnIntent = new Intent(context, EpisodeActivity.class);
                                        returnIntent.putExtra("url_episode", url);
                                        returnIntent.putExtra("image", getImg);
                                        returnIntent.putExtra("title", title_txt);
                                        returnIntent.putExtra("episode", txt);
                                        returnIntent.putExtra("limit_ads", limit_ads);
                                        returnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(returnIntent);
                                        ((ListChapterAllActivity) context).overridePendingTransition(R.anim.slide_in_left,
                                                R.anim.slide_out_left);

                                    }

                                }else {

                                    db.execSQL("insert into history(title,type,url,image,episode) values(?,?,?,?,?)",
                                            new Object[]{title_txt, getType, url, getImg, txt});
                                    Intent returnIntent = new Intent(context, EpisodeActivity.class);
                                    returnIntent.putExtra("url_episode", url);
                                    returnIntent.putExtra("image", getImg);
                                    returnIntent.putExtra("title", title_txt);
                                    returnIntent.putExtra("episode", txt);
                                    returnIntent.putExtra("limit_ads", limit_ads);
                                    returnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(returnIntent);
                                    ((Activity) context).overridePendingTransition(R.anim.slide_in_left,
                                            R.anim.slide_out_left);

                                }
                                cursor.close();
                                databaseHandler.close();

                            }

                        }
                    }

                }else {
                    // Pro users write history and open the episode with no credit or ad check.
                    databaseHandler = new DatabaseHandler(context);
                    SQLiteDatabase db = databaseHandler.getWritableDatabase();
                    cursor = db.rawQuery("SELECT * FROM history WHERE title = ?", new String[]{String.valueOf(title_txt)});
                    if(cursor.moveToFirst()) {

                        String data = cursor.getString(cursor.getColumnIndex("title"));

                        if (data != null) {

                            db.execSQL("UPDATE  history SET episode = ?, url = ? WHERE title = ?",
                                    new Object[]{txt, url, title_txt});
                            Intent returnIntent = new Intent(context, EpisodeActivity.class);
                            returnIntent.putExtra("url_episode", url);
                            returnIntent.putExtra("image", getImg);
                            returnIntent.putExtra("title", title_txt);
                            returnIntent.putExtra("episode", txt);
                            returnIntent.putExtra("limit_ads", limit_ads);
                            returnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(returnIntent);
                            ((ListChapterAllActivity) context).overridePendingTransition(R.anim.slide_in_left,
                                    R.anim.slide_out_left);

                        }

                    }else {

                        db.execSQL("insert into history(title,type,url,image,episode) values(?,?,?,?,?)",
                                new Object[]{title_txt, getType, url, getImg, txt});
                        Intent returnIntent = new Intent(context, EpisodeActivity.class);
                        returnIntent.putExtra("url_episode", url);
                        returnIntent.putExtra("image", getImg);
                        returnIntent.putExtra("title", title_txt);
                        returnIntent.putExtra("episode", txt);
                        returnIntent.putExtra("limit_ads", limit_ads);
                        returnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(returnIntent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_left,
                                R.anim.slide_out_left);

                    }
                    cursor.close();
                    databaseHandler.close();


                }

            }

        });

        // Runs on every bind, opening its own readable database rather than reusing one from a
        // click.
        databaseHandler = new DatabaseHandler(context);
        SQLiteDatabase db = databaseHandler.getReadableDatabase();
        // Matches title and episode together, so the marker appears only on the row whose chapter
        // equals the episode last stored for this title.
        cursor = db.rawQuery("SELECT * FROM history WHERE title = ? AND episode = ?",
                new String[]{String.valueOf(title_txt), String.valueOf(txt)});
        // With no match the marker stays hidden, as set at the start of the bind.
        if (cursor.moveToFirst()) {

            String data = cursor.getString(cursor.getColumnIndex("title"));


            if (data != null) {

                // Because every bind hides terakhir_dibaca first, only the matching row of a title
                // shows it, even when holders are recycled.
                holder.terakhir_dibaca.setVisibility(View.VISIBLE);


            }
        }

        // The cursor from this bind query is closed here; each click handler closes its own.
        cursor.close();
        databaseHandler.close();

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return dataList != null ? dataList.size():0;
    }

    /**
     * Holds the row's views, looked up once per inflated layout, so each bind only updates them.
     */
    public class ArrayChapterListViewHolder extends RecyclerView.ViewHolder {

        private TextView txtNama;
        private TextView terakhir_dibaca;
        private ImageButton download;
        private CardView cardview;
        private ProgressBar progress_bar;

        /**
         * The IDs must exist in list_chapter_all_manga; a missing ID leaves its field null and the
         * first bind that uses it throws.
         */
        public ArrayChapterListViewHolder(View itemView) {
            super(itemView);
            txtNama = (TextView) itemView.findViewById(R.id.txt_chapter);
            cardview = (CardView) itemView.findViewById(R.id.cardview);
            terakhir_dibaca = (TextView) itemView.findViewById(R.id.terakhir_dibaca);
            download = (ImageButton) itemView.findViewById(R.id.download);
            progress_bar = (ProgressBar) itemView.findViewById(R.id.progress_bar);


        }

    }

    /**
     * Copies newList into a new list, so later edits to newList do not reach the adapter.
     * notifyDataSetChanged then rebinds every visible row. dataListcopy still refers to the list
     * given to the constructor.
     */
    public void setFilter(ArrayList<ArrayChapterList>newList){
        dataList = new ArrayList<>();
        dataList.addAll(newList);
        notifyDataSetChanged();
    }
}
