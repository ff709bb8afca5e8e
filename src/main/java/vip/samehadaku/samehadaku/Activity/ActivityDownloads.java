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

/**
 * Scrapes the download links of one episode page, given as the "url" intent extra, and shows them
 * in one horizontal list per container and quality.
 */
public class ActivityDownloads extends AppCompatActivity {
    /**
     * Each list shown here is paired with the same-named collection in onPostExecute. The three
     * "listodnwload" lists are always bound to lists that nothing ever fills, so they always show
     * empty.
     */
    private RecyclerView listx265720p, listx265480p, listmp4fullhd, listmp4hd, listmp4480p, listmp4360p, listmkv1080p, listmkv720p, listmkv480p, listmkv360p, listodnwloadx265, listodnwloadmp4, listodnwloadmkv;
    private List<ArrayDownload> arrayDownloadsx265720, arrayDownloadsx265480, arrayDownloadsmp4fullhd, arrayDownloadsmp4hd, arrayDownloadsmp4480p, arrayDownloadsmp4360p, arrayDownloadsmkv1080p, arrayDownloadsmkv720p, arrayDownloadsmkv480p, arrayDownloadsmkv, arrayDownloadsmp4, arrayDownloadsx265, arrayDownloadsmkv360p;
    private String url;
    private ProgressBar progressBar;
    private LinearLayout mkv360p;
    private LinearLayout lnrresult;
    private String TAG = "activity_download";

    /**
     * Must run after setContentView, because findViewById returns null until the layout is
     * inflated.
     */
    private void init_ivew() {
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
     * Each RecyclerView gets its own LinearLayoutManager. One manager cannot be attached to two
     * RecyclerViews, so these are not shared. The first ten lists scroll horizontally and the last
     * three vertically.
     */
    private void init_set() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        listx265720p.setLayoutManager(linearLayoutManager);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        listx265480p.setLayoutManager(linearLayoutManager1);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        listmp4fullhd.setLayoutManager(linearLayoutManager2);
        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        listmp4hd.setLayoutManager(linearLayoutManager3);
        LinearLayoutManager linearLayoutManager4 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        listmp4480p.setLayoutManager(linearLayoutManager4);
        LinearLayoutManager linearLayoutManager5 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        listmp4360p.setLayoutManager(linearLayoutManager5);
        LinearLayoutManager linearLayoutManager6 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        listmkv1080p.setLayoutManager(linearLayoutManager6);
        LinearLayoutManager linearLayoutManager7 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        listmkv720p.setLayoutManager(linearLayoutManager7);
        LinearLayoutManager linearLayoutManager8 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        listmkv480p.setLayoutManager(linearLayoutManager8);
        LinearLayoutManager linearLayoutManager9 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        listmkv360p.setLayoutManager(linearLayoutManager9);
        LinearLayoutManager linearLayoutManager10 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listodnwloadx265.setLayoutManager(linearLayoutManager10);
        LinearLayoutManager linearLayoutManager11 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listodnwloadmp4.setLayoutManager(linearLayoutManager11);
        LinearLayoutManager linearLayoutManager12 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listodnwloadmkv.setLayoutManager(linearLayoutManager12);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);
        init_ivew();
        init_set();
        // The lists are created before the task starts, because doInBackground adds to them
        // straight away.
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


        // The page is fetched off the main thread. Results reach the views only in onPostExecute,
        // which runs on the main thread.
        new fetcher().execute();
    }

    /**
     * Fills the activity's lists in the background and binds them once it is done. Any failure
     * during fetch or parse is caught, so onPostExecute still runs with whatever was added before
     * the failure.
     */
    class fetcher extends AsyncTask<Void, Void, Void> {
        Document doc = null;
        /**
         * This is set when an MKV 360p link is found. onPostExecute does not read it.
         */
        boolean bollmkv360p = false;
        String url_video;
        Exception error;

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                doc = Jsoup.connect(url).get();
                // Each "download-eps" block is one container. Its first <p> holds the container
                // name, and each <li> holds one quality with its host links.
                Elements download_file_downloadlink = doc.getElementsByClass("download-eps");
                for (int i = 0; i < download_file_downloadlink.size(); i++
                ) {
                    // get(0) throws if a block has no <p>. The catch then stops the whole parse,
                    // not just this block.
                    String nameionfo = download_file_downloadlink.get(i).
                            getElementsByTag("p").get(0).text();
                    Log.d("kualitas", nameionfo);
                    Elements elements = download_file_downloadlink.get(i).select("ul")
                            .select("li");
                    for (int j = 0; j < elements.size(); j++) {
                        // This is the quality label, e.g. "720p", "MP4HD" or "FULLHD". It must
                        // match the literals below exactly, including case.
                        String namefile = elements.get(j).select("strong")
                                .text();

                        for (int k = 0; k < elements.get(j).select("a").size();
                             k++) {
                            String nameext = elements.get(j).select("a").get(k).text();
                            // This local shadows the activity's url field, so the page url is not
                            // changed here.
                            String url = elements.get(j).select("a").get(k).attr("href");
                            Log.d("wwfw", nameext + " " + url);
                            // Only Zippyshare and Mediafire links are kept. Links from other hosts
                            // are logged and dropped.
                            if (nameext.equals("Zippyshare") || nameext.equals("Mediafire")) {
                                ArrayDownload arrayDownload = new ArrayDownload
                                        (nameext, url);
                                // Each container and quality pair goes to exactly one list. Pairs
                                // not listed here, such as x265 1080p or MKV "MP4HD", are silently
                                // discarded. The same pair appearing twice adds duplicate entries.
                                if (nameionfo.equals("MKV") && namefile.equals("360p")) {
                                    bollmkv360p = true;
                                    arrayDownloadsmkv360p.add(arrayDownload);
                                } else if (nameionfo.equals("MKV") && namefile.equals("480p")) {
                                    arrayDownloadsmkv480p.add(arrayDownload);
                                } else if (nameionfo.equals("MKV") && namefile.equals("720p")) {
                                    arrayDownloadsmkv720p.add(arrayDownload);
                                } else if (nameionfo.equals("MKV") && namefile.equals("1080p")) {
                                    arrayDownloadsmkv1080p.add(arrayDownload);
                                } else if (nameionfo.equals("MP4") && namefile.equals("360p")) {
                                    arrayDownloadsmp4360p.add(arrayDownload);
                                } else if (nameionfo.equals("MP4") && namefile.equals("480p")) {
                                    arrayDownloadsmp4480p.add(arrayDownload);
                                } else if (nameionfo.equals("MP4") && namefile.equals("MP4HD")) {
                                    arrayDownloadsmp4hd.add(arrayDownload);
                                } else if (nameionfo.equals("MP4") && namefile.equals("FULLHD")) {
                                    arrayDownloadsmp4fullhd.add(arrayDownload);
                                } else if (nameionfo.equals("x265") && namefile.equals("480p")) {
                                    arrayDownloadsx265480.add(arrayDownload);
                                } else if (nameionfo.equals("x265") && namefile.equals("720p")) {
                                    arrayDownloadsx265720.add(arrayDownload);
                                }

                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                error = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // This swaps the spinner for the result area whether or not the fetch succeeded.
            progressBar.setVisibility(View.GONE);
            lnrresult.setVisibility(View.VISIBLE);
            if (error != null) {
                Toast.makeText(ActivityDownloads.this, String.valueOf(error.getMessage()), Toast.LENGTH_SHORT).show();
            }
            // Each adapter gets the same list instance that was filled in the background. This is
            // safe to read now, because doInBackground has finished.
            DownloadAdapter downloadAdapter = new DownloadAdapter(arrayDownloadsx265720, ActivityDownloads.this);
            listx265720p.setAdapter(downloadAdapter);
            DownloadAdapter downloadAdapter1 = new DownloadAdapter(arrayDownloadsx265480, ActivityDownloads.this);
            listx265480p.setAdapter(downloadAdapter1);
            DownloadAdapter downloadAdapter2 = new DownloadAdapter(arrayDownloadsmp4fullhd, ActivityDownloads.this);
            listmp4fullhd.setAdapter(downloadAdapter2);
            DownloadAdapter downloadAdapter3 = new DownloadAdapter(arrayDownloadsmp4hd, ActivityDownloads.this);
            listmp4hd.setAdapter(downloadAdapter3);
            DownloadAdapter downloadAdapter4 = new DownloadAdapter(arrayDownloadsmp4480p, ActivityDownloads.this);
            listmp4480p.setAdapter(downloadAdapter4);
            DownloadAdapter downloadAdapter5 = new DownloadAdapter(arrayDownloadsmp4360p, ActivityDownloads.this);
            listmp4360p.setAdapter(downloadAdapter5);
            DownloadAdapter downloadAdapter6 = new DownloadAdapter(arrayDownloadsmkv1080p, ActivityDownloads.this);
            listmkv1080p.setAdapter(downloadAdapter6);
            DownloadAdapter downloadAdapter7 = new DownloadAdapter(arrayDownloadsmkv720p, ActivityDownloads.this);
            listmkv720p.setAdapter(downloadAdapter7);
            DownloadAdapter downloadAdapter8 = new DownloadAdapter(arrayDownloadsmkv480p, ActivityDownloads.this);
            listmkv480p.setAdapter(downloadAdapter8);
            DownloadAdapter downloadAdapter9 = new DownloadAdapter(arrayDownloadsmkv360p, ActivityDownloads.this);
            listmkv360p.setAdapter(downloadAdapter9);

            DownloadAdapter downloadAdapter10 = new DownloadAdapter(arrayDownloadsx265, ActivityDownloads.this);
            listodnwloadx265.setAdapter(downloadAdapter10);
            DownloadAdapter downloadAdapter11 = new DownloadAdapter(arrayDownloadsmp4, ActivityDownloads.this);
            listodnwloadmp4.setAdapter(downloadAdapter11);
            DownloadAdapter downloadAdapter12 = new DownloadAdapter(arrayDownloadsmkv, ActivityDownloads.this);
            listodnwloadmkv.setAdapter(downloadAdapter12);

        }
    }


}
