/*
 * Loads the page whose address arrives in the intent, scrapes its download links on a background
 * task, and shows them in RecyclerViews grouped by container and quality. onCreate binds the
 * views, sets their layout managers and creates the empty lists before it starts the fetcher, so
 * the background pass has lists to add to. doInBackground fills those lists from the parsed page.
 * onPostExecute then runs on the main thread: it hides the spinner, shows the result area, reports
 * any error and only then wraps each list in a DownloadAdapter.
 */
package vip.samehadaku.samehadaku.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import vip.samehadaku.samehadaku.Adapter.download.ArrayDownload;
import vip.samehadaku.samehadaku.Adapter.download.DownloadAdapter;
import vip.samehadaku.samehadaku.R;

public class ActivityDownloads extends AppCompatActivity {
    private RecyclerView listx265720p, listx265480p, listmp4fullhd, listmp4hd, listmp4480p, listmp4360p, listmkv1080p, listmkv720p, listmkv480p, listmkv360p, listodnwloadx265, listodnwloadmp4, listodnwloadmkv;
    /**
     * Each list backs one RecyclerView of a similar name, and the pairing is made only in
     * onPostExecute. A new quality therefore needs a list, a view, a branch in the parser and an
     * adapter line.
     */
    private List<ArrayDownload> arrayDownloadsx265720, arrayDownloadsx265480, arrayDownloadsmp4fullhd, arrayDownloadsmp4hd, arrayDownloadsmp4480p, arrayDownloadsmp4360p, arrayDownloadsmkv1080p, arrayDownloadsmkv720p, arrayDownloadsmkv480p, arrayDownloadsmkv, arrayDownloadsmp4, arrayDownloadsx265, arrayDownloadsmkv360p;
    private String url;
    private ProgressBar progressBar;
    private LinearLayout mkv360p;
    private LinearLayout lnrresult;
    private String TAG = "activity_download";

    /**
     * Must run after setContentView, or findViewById returns null and init_set fails on the first
     * list.
     */
    private void init_view() {
        listx265720p = (RecyclerView) findViewById(R.id.listx265720p);
        listx265480p = (RecyclerView) findViewById(R.id.listx265480p);
        listmp4fullhd = (RecyclerView) findViewById(R.id.listmp4fullhd);
        listmp4hd = (RecyclerView) findViewById(R.id.listmp4hd);
        listmp4480p = (RecyclerView) findViewById(R.id.listmp4480p);
        listmp4360p = (RecyclerView) findViewById(R.id.listmp4360p);
        listmkv1080p = (RecyclerView) findViewById(R.id.listmkv1080p);
        listmkv720p = (RecyclerView) findViewById(R.id.listmkv720p);
        mkv360p = (LinearLayout) findViewById(R.id.mkv360p);
        listmkv360p = (RecyclerView) findViewById(R.id.listmkv360p);
        listodnwloadmkv = (RecyclerView) findViewById(R.id.listodnwloadmkv);
        listodnwloadmp4 = (RecyclerView) findViewById(R.id.listodnwloadmp4);
        listodnwloadx265 = (RecyclerView) findViewById(R.id.listodnwloadx265);
        progressBar = (ProgressBar) findViewById(R.id.spin_kit);
        lnrresult = (LinearLayout) findViewById(R.id.lnrresult);
        listmkv480p = (RecyclerView) findViewById(R.id.listmkv480p);

    }

    /**
     * The ten quality rows scroll sideways and the three per-container lists scroll vertically.
     * This must follow init_view, because it calls into the views that method binds.
     */
    private void init_set() {
        listx265720p.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        listx265480p.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        listmp4fullhd.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        listmp4hd.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        listmp4480p.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        listmp4360p.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        listmkv1080p.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        listmkv720p.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        listmkv480p.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        listmkv360p.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        listodnwloadx265.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        listodnwloadmp4.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        listodnwloadmkv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);
        init_view();
        init_set();
        arrayDownloadsx265720 = new ArrayList<>();
        arrayDownloadsx265480 = new ArrayList<>();
        arrayDownloadsmp4fullhd = new ArrayList<>();
        arrayDownloadsmp4hd = new ArrayList<>();
        arrayDownloadsmp4480p = new ArrayList<>();
        arrayDownloadsmp4360p = new ArrayList<>();
        arrayDownloadsmkv1080p = new ArrayList<>();
        arrayDownloadsmkv720p = new ArrayList<>();
        arrayDownloadsmkv480p = new ArrayList<>();
        arrayDownloadsmkv = new ArrayList<>();
        arrayDownloadsmp4 = new ArrayList<>();
        arrayDownloadsx265 = new ArrayList<>();
        arrayDownloadsmkv360p = new ArrayList<>();
        // This is null if the extra is missing. Jsoup.connect would then throw, the catch would
        // keep it, and the screen would show empty lists and the error in a toast.
        url = getIntent().getStringExtra("url");


        // Started last so the field url and every list are ready when doInBackground reads them.
        new fetcher().execute();
    }

    /**
     * Non-static inner task, so the lists it fills are the activity's own fields that
     * onPostExecute later hands to the adapters. The field error carries a failure from the
     * background pass to onPostExecute.
     */
    class fetcher extends AsyncTask<Void, Void, Void> {
        Document doc = null;
        boolean hasMkv360p = false;
        String url_video;
        Exception error;

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // This is a blocking network fetch, which is allowed here because doInBackground
                // runs off the main thread. Any network or parse failure jumps to the catch, and
                // the lists keep whatever was added before it, which is nothing if the fetch
                // itself fails.
                doc = Jsoup.connect(url).get();
                // Each element with class download-eps is one container block. The text of its
                // first p names the container, such as MKV, and each li under it is one quality
                // row.
                Elements downloadBlocks = doc.getElementsByClass("download-eps");
                for (int i = 0; i < downloadBlocks.size(); i++
                ) {
                    // get(0) throws if a block has no p element, and that exception ends the whole
                    // scan through the catch below, not just this block.
                    String container = downloadBlocks.get(i).
                            getElementsByTag("p").get(0).text();
                    Log.d("kualitas", container);
                    Elements elements = downloadBlocks.get(i).select("ul")
                            .select("li");
                    for (int j = 0; j < elements.size(); j++) {
                        String quality = elements.get(j).select("strong")
                                .text();

                        // Each anchor in a row is one host link: its text is the host name and its
                        // href is the link, held in a local that hides the field url.
                        for (int k = 0; k < elements.get(j).select("a").size();
                             k++) {
                            String host = elements.get(j).select("a").get(k).text();
                            String url = elements.get(j).select("a").get(k).attr("href");
                            Log.d("wwfw", host + " " + url);
                            // Exact, case-sensitive match on two host names; anchors for any other
                            // host are dropped.
                            if (host.equals("Zippyshare") || host.equals("Mediafire")) {
                                ArrayDownload arrayDownload = new ArrayDownload
                                        (host, url);
                                // The pair of container text and strong text picks the list, and a
                                // pair with no branch, such as MKV with 240p, adds nothing. MP4
                                // uses the labels MP4HD and FULLHD instead of resolutions for its
                                // two top rows. Example: a block whose p reads MKV, with a row
                                // whose strong reads 720p and whose two anchors name an accepted
                                // host and some other host, adds only the first link, to
                                // arrayDownloadsmkv720p.
                                if (container.equals("MKV") && quality.equals("360p")) {
                                    hasMkv360p = true;
                                    arrayDownloadsmkv360p.add(arrayDownload);
                                } else if (container.equals("MKV") && quality.equals("480p")) {
                                    arrayDownloadsmkv480p.add(arrayDownload);
                                } else if (container.equals("MKV") && quality.equals("720p")) {
                                    arrayDownloadsmkv720p.add(arrayDownload);
                                } else if (container.equals("MKV") && quality.equals("1080p")) {
                                    arrayDownloadsmkv1080p.add(arrayDownload);
                                } else if (container.equals("MP4") && quality.equals("360p")) {
                                    arrayDownloadsmp4360p.add(arrayDownload);
                                } else if (container.equals("MP4") && quality.equals("480p")) {
                                    arrayDownloadsmp4480p.add(arrayDownload);
                                } else if (container.equals("MP4") && quality.equals("MP4HD")) {
                                    arrayDownloadsmp4hd.add(arrayDownload);
                                } else if (container.equals("MP4") && quality.equals("FULLHD")) {
                                    arrayDownloadsmp4fullhd.add(arrayDownload);
                                } else if (container.equals("x265") && quality.equals("480p")) {
                                    arrayDownloadsx265480.add(arrayDownload);
                                } else if (container.equals("x265") && quality.equals("720p")) {
                                    arrayDownloadsx265720.add(arrayDownload);
                                }

                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // The exception is kept rather than rethrown, so onPostExecute still runs and can
                // show it.
                error = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs whether or not the fetch failed, so the spinner is hidden and the result area
            // is shown in either case.
            progressBar.setVisibility(View.GONE);
            lnrresult.setVisibility(View.VISIBLE);
            if (error != null) {
                // String.valueOf turns a null message into the text null instead of throwing.
                Toast.makeText(ActivityDownloads.this, String.valueOf(error.getMessage()), Toast.LENGTH_SHORT).show();
            }
            // Adapters are created only now, after the background pass has finished writing the
            // lists, so no list changes under a live adapter.
            listx265720p.setAdapter(new DownloadAdapter(arrayDownloadsx265720, ActivityDownloads.this));
            listx265480p.setAdapter(new DownloadAdapter(arrayDownloadsx265480, ActivityDownloads.this));
            listmp4fullhd.setAdapter(new DownloadAdapter(arrayDownloadsmp4fullhd, ActivityDownloads.this));
            listmp4hd.setAdapter(new DownloadAdapter(arrayDownloadsmp4hd, ActivityDownloads.this));
            listmp4480p.setAdapter(new DownloadAdapter(arrayDownloadsmp4480p, ActivityDownloads.this));
            listmp4360p.setAdapter(new DownloadAdapter(arrayDownloadsmp4360p, ActivityDownloads.this));
            listmkv1080p.setAdapter(new DownloadAdapter(arrayDownloadsmkv1080p, ActivityDownloads.this));
            listmkv720p.setAdapter(new DownloadAdapter(arrayDownloadsmkv720p, ActivityDownloads.this));
            listmkv480p.setAdapter(new DownloadAdapter(arrayDownloadsmkv480p, ActivityDownloads.this));
            listmkv360p.setAdapter(new DownloadAdapter(arrayDownloadsmkv360p, ActivityDownloads.this));

            listodnwloadx265.setAdapter(new DownloadAdapter(arrayDownloadsx265, ActivityDownloads.this));
            listodnwloadmp4.setAdapter(new DownloadAdapter(arrayDownloadsmp4, ActivityDownloads.this));
            listodnwloadmkv.setAdapter(new DownloadAdapter(arrayDownloadsmkv, ActivityDownloads.this));

        }
    }


}
