/*
 * Shows a list of items passed in the NewsList intent extra through TransactionAdapter in mode 0,
 * with an up button that acts as Back.
 */
package com.fennotro;

import app.callbacks.TransactionAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class NewsList extends AppCompatActivity {
    public ListView newsList;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);

        getSupportActionBar().setTitle(R.string.news);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        newsList = findViewById(R.id.newsList);
        Intent intent = getIntent();
        if(intent.hasExtra("NewsList")) {
            // The extra is read as a raw ArrayList, so its element type is whatever the sender put
            // in.
            ArrayList news = (ArrayList) intent.getSerializableExtra("NewsList");
            TransactionAdapter adapter = new TransactionAdapter(NewsList.this, R.layout.activity_single_transaction, news, 0);
            adapter.context = NewsList.this;
            adapter.layoutResId = R.layout.activity_single_transaction;
            adapter.items = news;
            newsList.setAdapter(adapter);
        }

        // The empty view is inflated and added with the list's layout params, so it sits where the
        // list does. Without the extra no adapter is set, and this view shows instead.
        View v = getLayoutInflater().inflate(R.layout.list_view_empty, null);
        addContentView(v, newsList.getLayoutParams());
        newsList.setEmptyView(v);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
