/*
 * Shows a searchable list of banks passed in through the "BankList" extra. onCreate stores that
 * list in banks and hands it to populateBankList. populateBankList wraps it in a ReportListAdapter
 * in mode 2 and sets an empty view. The click and query-text listeners on the search view are
 * built with this activity.
 */
package com.fennotro.banking.aeps.pay2new;

import com.fennotro.R;
import app.adapter.ReportListAdapter;

import app.banking.ui.SearchQueryListener;

import app.ui.callbacks.DispatchClickListener;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class Pay2NewSelectBank extends AppCompatActivity {

    public RelativeLayout emptyView;
    public ListView bankListView;
    public SearchView searchView;
    public ArrayList banks;

    /**
     * Builds a new adapter on every call, so calling it with another list replaces what is shown.
     * emptyView appears whenever the adapter has no rows.
     */
    public final void populateBankList(ArrayList bankList) {
        ReportListAdapter adapter = new ReportListAdapter(Pay2NewSelectBank.this, Pay2NewSelectBank.this, bankList, 2);
        bankListView.setAdapter(adapter);
        bankListView.setEmptyView(emptyView);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay2_new_select_bank);
        // Starts as an empty list, which stays in place when no "BankList" extra is sent; in that
        // case no adapter is ever set.
        banks = new ArrayList();

        getSupportActionBar().setTitle(R.string.select_beneficiary_bank);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        searchView = findViewById(R.id.searchView);
        bankListView = findViewById(R.id.bankListView);
        emptyView = findViewById(R.id.emptyView);

        searchView.setOnClickListener(new DispatchClickListener(this, 6));

        Intent i = getIntent();
        if (i.hasExtra("BankList")) {
            banks = (ArrayList) i.getSerializableExtra("BankList");
            populateBankList(banks);
        }

        searchView.setOnQueryTextListener(new SearchQueryListener(this, 1));
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
