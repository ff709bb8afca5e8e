package vip.samehadaku.samehadaku.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import vip.samehadaku.samehadaku.R;

/**
 * Report of a problem with the title in the "title_manga" extra; the text is handed to an app the
 * user picks to send it.
 */
public class ActivityBugSaran extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bug_saran);
        final String title = getIntent().getStringExtra("title_manga");
        ((TextView) findViewById(R.id.title_bug)).setText(title);
        final EditText isi_laporan = findViewById(R.id.isi_laporan);
        findViewById(R.id.kirim_laporan).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Laporan: " + title);
            intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + isi_laporan.getText().toString());
            startActivity(Intent.createChooser(intent, "Kirim laporan"));
        });
    }
}
