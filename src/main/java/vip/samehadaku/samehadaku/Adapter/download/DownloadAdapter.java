/*
 * Lists download hosts as tappable cards and, on a tap, scrapes the host page in the background
 * and hands the file to the system DownloadManager. Only the exact titles "Zippyshare" and
 * "Mediafire" react to a tap; any other title shows a card that does nothing. Each tap creates its
 * own AsyncTask. Its doInBackground fills myUri and namefile, and AsyncTask then runs
 * onPostExecute on the UI thread after that. onPostExecute uses the adapter's shared context for
 * toasts and for the download service, and queues the file into the public Downloads folder.
 */
package vip.samehadaku.samehadaku.Adapter.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import vip.samehadaku.samehadaku.R;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.ViewHolder> {

    private List<ArrayDownload> dataList;
    Context context;
    public DownloadAdapter(List<ArrayDownload> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ArrayDownload arrayDownload = dataList.get(position);
        holder.server_name.setText(arrayDownload.title);
        // Each bind replaces the previous listener, so a recycled card only ever starts the
        // download of the item bound last.
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Matching is exact and case-sensitive, and calling equals on the title requires
                // it to be non-null.
                if (arrayDownload.title.equals("Zippyshare")) {
                    // Each tap builds a new task, because an AsyncTask can execute only once;
                    // repeated taps start separate fetches and downloads.
                    new fetcher(arrayDownload.link).execute();
                } else if (arrayDownload.title.equals("Mediafire")) {
                    new fetcher_mediafire(arrayDownload.link).execute();
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the returned view to the list itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download, parent, false);
        return new ViewHolder(view);
    }
    /**
     * Resolves a Mediafire page into a direct file link and names the saved file after the page
     * title.
     */
    class fetcher_mediafire extends AsyncTask<Void, Void, Void> {
        Uri myUri;
        Document doc = null;
        String url_video, namefile;
        private String data;

        public fetcher_mediafire(String data) {
            this.data = data;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Any network, parse or missing-element failure is caught here and leaves myUri null,
            // so onPostExecute skips the download and says so.
            try {
                // A blocking HTTP GET, which is why it runs in doInBackground rather than on the
                // UI thread.
                doc = Jsoup.connect(data).get();
                namefile = doc.title();
                // Takes the first download_link element and, inside it, the href of the first
                // element carrying both the input and popsok classes; get(0) throws when no
                // download_link exists, and attr gives an empty string when nothing inside
                // matches.
                url_video = doc.getElementsByClass("download_link").get(0).getElementsByClass("input popsok").attr("href");
                Log.d("wfwfw", url_video);
                // myUri is set only after every earlier step has succeeded, which is why
                // onPostExecute can treat null as failure.
                myUri = Uri.parse(url_video);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A null myUri means the fetch or parse failed, so nothing is queued.
            if (myUri == null) {
                Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
                return;
            }
            DownloadManager downloadmanager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(myUri);
            // The notification stays visible while the file downloads and remains after it
            // completes.
            request.setVisibleInDownloadsUi(true);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The file name is the page title, used unchanged.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, namefile);
            downloadmanager.enqueue(request);
            Toast.makeText(context, "Download start", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Resolves a Zippyshare page into a direct link by recomputing a number from a page script,
     * then downloads the file under the page's title.
     */
    class fetcher extends AsyncTask<Void, Void, Void> {
        Uri myUri;
        Document doc = null;
        String url_video, namefile;
        private String data;

        public fetcher(String data) {
            this.data = data;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                doc = Jsoup.connect(data).get();
                // the download key is computed from a number in the page's tenth script tag
                String[] scripts = doc.getElementsByTag("script").get(9).toString().split("=");
                String[] data_url = scripts[2].split(";");
                // Spaces are stripped before parsing, so " 1234567" gives 1234567; anything else
                // that is not an integer throws NumberFormatException, which is caught below.
                int data1 = Integer.parseInt(data_url[0].replaceAll(" ", ""));
                // data1/3 is integer division, so ceil receives an already truncated value:
                // 1234567/3 gives 411522.
                Double fin = Math.ceil(data1/3);
                // With 1234567 the remainder is 1234567 - 742589 = 491978, so ada becomes 411522 +
                // 491978 = 903500.
                int fin1 = data1%742589;
                int ada = fin.intValue() + fin1;
                String name = doc.title().replace("Zippyshare.com - ", "");
                String downloadUrl = data.replace("/v/", "/d/").replace("file.html", "") + String.valueOf(ada) + "/" + name;
                // replace removes every "Otakudesu_" occurrence, but only from the saved file
                // name; the URL keeps the full title.
                namefile = name.replace("Otakudesu_", "");
                myUri = Uri.parse(downloadUrl);
                Log.d("fdsfs", downloadUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (myUri == null) {
                Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
                return;
            }
            DownloadManager downloadmanager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(myUri);
            request.setVisibleInDownloadsUi(true);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, namefile);
            downloadmanager.enqueue(request);
            Toast.makeText(context, "Download start", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up the card and label once per inflated row, so binding does not search the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView server_name;
        private CardView parent;
        public ViewHolder(View itemView) {
            super(itemView);
            // item_download must define parent and server_name, otherwise these are null and
            // binding fails.
            parent=itemView.findViewById(R.id.parent);
            server_name=itemView.findViewById(R.id.server_name);
        }
    }
}
