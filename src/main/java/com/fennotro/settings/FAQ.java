package com.fennotro.settings;

import app.callbacks.TransactionAdapter;

import app.common.Category;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.R;

import java.util.ArrayList;

public class FAQ extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558473);

        getSupportActionBar().setTitle(2132017581);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ListView listView = findViewById(R.id.listView);

        ArrayList<Category> categories = new ArrayList<>();

        ArrayList<String> subList = new ArrayList<>();
        subList.add(getResources().getString(2132017154));
        subList.add(getResources().getString(2132017155));
        subList.add(getResources().getString(2132017156));
        Category category = new Category(getResources().getString(2132018127), subList);
        categories.add(category);


        subList = new ArrayList<>();
        subList.add(getResources().getString(2132017157));
        category = new Category(getResources().getString(2132018128), subList);
        categories.add(category);

        subList = new ArrayList<>();
        subList.add(getResources().getString(2132017158));
        category = new Category(getResources().getString(2132018129), subList);
        categories.add(category);

        subList = new ArrayList<>();
        subList.add(getResources().getString(2132017159));
        category = new Category(getResources().getString(2132018130), subList);
        categories.add(category);

        subList = new ArrayList<>();
        subList.add(getResources().getString(2132017160, getResources().getString(2132017252)));
        category = new Category(getResources().getString(2132018131), subList);
        categories.add(category);

        subList = new ArrayList<>();
        subList.add(getResources().getString(2132017161));
        category = new Category(getResources().getString(2132018132), subList);
        categories.add(category);


        TransactionAdapter adapter = new TransactionAdapter(FAQ.this, 2131558699, categories, 2);
        adapter.context = this;
        adapter.items = categories;
        adapter.layoutResId = 2131558699;
        listView.setAdapter(adapter);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
