/*
 * Shows a filter screen for choosing a status, a type and any number of genres, then turns that
 * choice into a query URL and opens ResultFilterActivity with it. The status buttons and the type
 * buttons each act as a single-choice group: a click selects its own button, clears its siblings
 * and writes status or type. Genres come from a fixed list that is shown in a grid through
 * FilterAdapter, which reports the selection. Tapping the filter card reads that selection, builds
 * the query and a readable label, starts the result screen and finishes this one.
 */
package vip.samehadaku.samehadaku.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

import vip.samehadaku.samehadaku.Adapter.FilterAdapter;
import vip.samehadaku.samehadaku.Array.ArrayFilter;
import vip.samehadaku.samehadaku.R;
import vip.samehadaku.samehadaku.utils.Config;

public class ActivityFilter extends AppCompatActivity {
    private GridView gridView;
    private ArrayList<ArrayFilter> arrayGenres;
    private FilterAdapter filterAdapter;
    private Toolbar toolbar;
    private CardView cardfilter;
    private TextView result;
    private Button btn_ongoing, btn_completed, btn_statall, btn_typall, btn_manga, btn_manhua, btn_manhwa;
    /**
     * An empty value means all and is still sent as a parameter, for example type=&. Both fields
     * start empty, which matches what the all buttons write.
     */
    private String status = "", type = "";

    /**
     * Fixed list of genre names in grid order, rebuilt each time the screen is created.
     */
    private void addData() {
        arrayGenres = new ArrayList<>();
        arrayGenres.add(new ArrayFilter("Action"));
        arrayGenres.add(new ArrayFilter("Adventure"));
        arrayGenres.add(new ArrayFilter("Comedy"));
        arrayGenres.add(new ArrayFilter("Cooking"));
        arrayGenres.add(new ArrayFilter("Demons"));
        arrayGenres.add(new ArrayFilter("Doujinshi"));
        arrayGenres.add(new ArrayFilter("Drama"));
        arrayGenres.add(new ArrayFilter("Ecchi"));
        arrayGenres.add(new ArrayFilter("Fantasy"));
        arrayGenres.add(new ArrayFilter("Gender Bender"));
        arrayGenres.add(new ArrayFilter("Harem"));
        arrayGenres.add(new ArrayFilter("Historical"));
        arrayGenres.add(new ArrayFilter("Horror"));
        arrayGenres.add(new ArrayFilter("Isekai"));
        arrayGenres.add(new ArrayFilter("Josei"));
        arrayGenres.add(new ArrayFilter("Magic"));
        arrayGenres.add(new ArrayFilter("Martial Arts"));
        arrayGenres.add(new ArrayFilter("Mature"));
        arrayGenres.add(new ArrayFilter("Mecha"));
        arrayGenres.add(new ArrayFilter("Medical"));
        arrayGenres.add(new ArrayFilter("Military"));
        arrayGenres.add(new ArrayFilter("Music"));
        arrayGenres.add(new ArrayFilter("Mystery"));
        arrayGenres.add(new ArrayFilter("Psychological"));
        arrayGenres.add(new ArrayFilter("Reincarnation"));
        arrayGenres.add(new ArrayFilter("Romance"));
        arrayGenres.add(new ArrayFilter("School"));
        arrayGenres.add(new ArrayFilter("School Life"));
        arrayGenres.add(new ArrayFilter("Sci-fi"));
        arrayGenres.add(new ArrayFilter("Seinen"));
        arrayGenres.add(new ArrayFilter("Shoujo"));
        arrayGenres.add(new ArrayFilter("Shoujo Ai"));
        arrayGenres.add(new ArrayFilter("Shounen"));
        arrayGenres.add(new ArrayFilter("Shounen Ai"));
        arrayGenres.add(new ArrayFilter("Slice of Life"));
        arrayGenres.add(new ArrayFilter("Sports"));
        arrayGenres.add(new ArrayFilter("Supernatural"));
        arrayGenres.add(new ArrayFilter("Thriller"));
        arrayGenres.add(new ArrayFilter("Tragedy"));
        arrayGenres.add(new ArrayFilter("Webtoons"));
        arrayGenres.add(new ArrayFilter("Yuri"));
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setFocusable(false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        cardfilter = (CardView) findViewById(R.id.cardfilter);
        result = (TextView) findViewById(R.id.result);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btn_ongoing = (Button) findViewById(R.id.btn_ongoing);
        // This listener and the ones below refer to buttons that are assigned later in onCreate.
        // That works because clicks can only arrive after onCreate has returned with every field
        // set.
        btn_ongoing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_ongoing.setSelected(true);
                btn_completed.setSelected(false);
                btn_statall.setSelected(false);
                status = "Ongoing";
            }
        });
        btn_completed = (Button) findViewById(R.id.btn_completed);
        btn_completed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_ongoing.setSelected(false);
                btn_statall.setSelected(false);
                btn_completed.setSelected(true);
                status = "Completed";
            }
        });
        btn_statall = (Button) findViewById(R.id.btn_statall);
        btn_statall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_completed.setSelected(false);
                btn_ongoing.setSelected(false);
                btn_statall.setSelected(true);
                status = "";
            }
        });
        btn_typall = (Button) findViewById(R.id.btn_typall);
        btn_typall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_typall.setSelected(true);
                btn_manga.setSelected(false);
                btn_manhua.setSelected(false);
                btn_manhwa.setSelected(false);
                type = "";
            }
        });
        btn_manga = (Button) findViewById(R.id.btn_manga);
        btn_manga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_manga.setSelected(true);
                btn_typall.setSelected(false);
                btn_manhua.setSelected(false);
                btn_manhwa.setSelected(false);
                type = "Manga";
            }
        });
        btn_manhua = (Button) findViewById(R.id.btn_manhua);
        btn_manhua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_manhua.setSelected(true);
                btn_typall.setSelected(false);
                btn_manga.setSelected(false);
                btn_manhwa.setSelected(false);
                type = "Manhua";
            }
        });
        btn_manhwa = (Button) findViewById(R.id.btn_manhwa);
        btn_manhwa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_manhwa.setSelected(true);
                btn_typall.setSelected(false);
                btn_manga.setSelected(false);
                btn_manhua.setSelected(false);
                type = "Manhwa";
            }
        });
        // getSupportActionBar returns the toolbar only after setSupportActionBar, so the three
        // calls below must stay after it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Saring");

        // The list must exist before the adapter is built from it on the next line.
        addData();

        filterAdapter = new FilterAdapter(arrayGenres, this);
        gridView.setAdapter(filterAdapter);
        cardfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each selected genre is wrapped in double quotes. With Action and Drama selected,
                // content holds "Action" and "Drama", with the quote marks as part of each string.
                String[] content = new String[filterAdapter.getSelected().size()];
                // With no genre selected, no URL is built and the screen stays open with a toast;
                // status and type alone are not enough.
                if (filterAdapter.getSelected().size() > 0) {

                    for (int i = 0; i < filterAdapter.getSelected().size(); i++) {
                        content[i] = "\"" + filterAdapter.getSelected().get(i).getGenre() + "\"";
                    }

                    try {
                        // Built from a String array, so getString below returns the same strings,
                        // quote marks included, and data ends up equal to content.
                        JSONArray array = new JSONArray(content);

                        String data[]=new String[array.length()];
                        String contents[]=new String[array.length()];
                        for (int i = 0; i < array.length(); i++) {
                            data[i] = array.getString(i);
                            // Each piece ends in & so the pieces can later be joined with no
                            // separator, as in genre[]="Action"&.
                            contents[i]= "genre[]="+data[i]+"&";
                        }
                        // Readable label for the next screen: brackets and quotes are stripped
                        // from ["Action", "Drama"], leaving Action, Drama.
                        String genreLabel = Arrays.toString(data).replaceAll("\\[|\\]|\"", "");
                        // Gives [genre[]="Action"&, genre[]="Drama"&]. The substring below trims
                        // only the two outer brackets, so the brackets in genre[] survive. The ",
                        // " separators must be removed before spaces are encoded; encoding first
                        // would turn each separator into ,%20, which the pattern no longer
                        // matches.
                        String genre=Arrays.toString(contents);
                        // drop the surrounding brackets of Arrays.toString, then quotes and separators
                        genre = genre.substring(1, genre.length() - 1);
                        // Continuing the example: "genre[]="Action"&, genre[]="Drama"&" becomes
                        // "genre[]=Action&genre[]=Drama&", and a space inside a name becomes %20.
                        genre = genre.replaceAll("\"|, ","").replace(" ", "%20");
                        // With type Manga and an empty status, these give type=Manga& and
                        // status=&.
                        String type_filter="type="+type+"&";
                        String status_filter="status="+status+"&";

                        // Example: JSON_URL_FILTER followed by
                        // type=Manga&status=&genre[]=Action&genre[]=Drama&, with the trailing &
                        // kept.
                        String url = Config.JSON_URL_FILTER+ type_filter+status_filter+genre;
                       Intent intent =new Intent(getApplicationContext(),ResultFilterActivity.class);
                       // The next screen gets the built URL plus the raw status, the raw type and
                       // the genre label.
                       intent.putExtra("url_filter",url);
                       intent.putExtra("status",status);
                       intent.putExtra("type",type);
                       intent.putExtra("genre",genreLabel);
                        startActivity(intent);
                        // finish removes this screen from the back stack, so going back from the
                        // results skips it.
                        finish();

                    } catch (JSONException e) {
                        // Reached only if building the JSONArray fails; the screen then stays open
                        // with no message.
                        e.printStackTrace();
                    }
                } else {
                    showToast("Genre -No Selection");
                }
            }
        });
    }


    /**
     * The up button arrives as android.R.id.home and goes back with a slide-down animation. The
     * result of super is still returned for every item, this one included.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
        }
        return super.onOptionsItemSelected(item);
    }


}
