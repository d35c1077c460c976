/*
 * Shows a searchable list of DTH box packages that the caller passes in, so nothing is fetched
 * here. onCreate reads the serialized "PackageList" extra and binds it through showList. Searching
 * and click dispatch are handled by the listener objects attached in onCreate.
 */
package com.fennotro.home;

import com.fennotro.R;
import app.ui.callbacks.DispatchClickListener;

import app.adapter.ReportListAdapter;

import app.banking.ui.SearchQueryListener;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class SelectDTHBoxPackage extends AppCompatActivity {

    public ListView listView;
    public SearchView searchView;
    public RelativeLayout emptyView;
    /**
     * Raw list whose element type is set by whoever fills the "PackageList" extra. It is passed to
     * the adapter unchanged.
     */
    public ArrayList items = new ArrayList<>();

    // Binds the adapter with the ListView
    public final void showList(ArrayList items) {
        ReportListAdapter reportListAdapter = new ReportListAdapter(this, SelectDTHBoxPackage.this, items);
        listView.setAdapter(reportListAdapter);
        // The empty view is attached only when a list is bound, so it never shows before showList
        // runs.
        listView.setEmptyView(emptyView);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) { // When activity loaded...
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_dth_box_package);

        getSupportActionBar().setTitle(R.string.select_package);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Fetching Id of the UI Components
        searchView = findViewById(R.id.search);
        listView = findViewById(R.id.lvDTHBoxPackageList);
        emptyView = findViewById(R.id.rlEmptyList);

        searchView.setOnClickListener(new DispatchClickListener(this, 16));

        Intent intent = getIntent();

        // Without this extra no adapter is set, so the list stays blank and the empty view is
        // never attached.
        if (intent.hasExtra("PackageList")) {
            // Get DTH Box Package List from Intent
            items = (ArrayList) intent.getSerializableExtra("PackageList");

            // Display DTH Box Package List
            showList(items);
        }

        // The query listener is attached whether or not a package list arrived.
        searchView.setOnQueryTextListener(new SearchQueryListener(this, 5));
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up is treated as a Back press, which closes this screen.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
