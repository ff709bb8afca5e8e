/*
 * Shows a layout with one spinner whose adapter holds a single fixed entry, Test, drawn with the
 * platform's stock spinner item and dropdown layouts.
 */
package vip.samehadaku.samehadaku.Activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import vip.samehadaku.samehadaku.R;

public class TestActivity extends AppCompatActivity {

    Spinner spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_test);

        spinner = findViewById(R.id.spinner);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(TestActivity.this, android.R.layout.simple_spinner_item, new String[]{
              "Test"
        });
        // Dropdown rows use the platform's dropdown item layout, while the closed spinner uses
        // simple_spinner_item.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }
}
