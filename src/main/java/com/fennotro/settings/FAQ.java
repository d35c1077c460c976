/*
 * Builds a fixed FAQ list from string resources and shows it in a ListView through a
 * TransactionAdapter. Six categories are created in display order: the first has three entries and
 * the others have one each. The support entry formats its text with the app name.
 */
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
        setContentView(R.layout.activity_faq);

        getSupportActionBar().setTitle(R.string.faq);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ListView listView = findViewById(R.id.listView);

        // The order of the adds below is the order in which the categories are shown.
        ArrayList<Category> categories = new ArrayList<>();

        ArrayList<String> subList = new ArrayList<>();
        subList.add(getResources().getString(R.string.faq_general_1));
        subList.add(getResources().getString(R.string.faq_general_2));
        subList.add(getResources().getString(R.string.faq_general_3));
        Category category = new Category(getResources().getString(R.string.faq_category_general), subList);
        categories.add(category);


        // A new list is created for each category instead of clearing the old one, so the list
        // already handed to the previous Category is not changed.
        subList = new ArrayList<>();
        subList.add(getResources().getString(R.string.faq_wallet_1));
        category = new Category(getResources().getString(R.string.faq_category_wallet), subList);
        categories.add(category);

        subList = new ArrayList<>();
        subList.add(getResources().getString(R.string.faq_recharge_1));
        category = new Category(getResources().getString(R.string.faq_category_recharge), subList);
        categories.add(category);

        subList = new ArrayList<>();
        subList.add(getResources().getString(R.string.faq_payment_1));
        category = new Category(getResources().getString(R.string.faq_category_payment), subList);
        categories.add(category);

        subList = new ArrayList<>();
        // faq_support_1 is a format string, and the app name fills its argument.
        subList.add(getResources().getString(R.string.faq_support_1, getResources().getString(R.string.app_name)));
        category = new Category(getResources().getString(R.string.faq_category_support), subList);
        categories.add(category);

        subList = new ArrayList<>();
        subList.add(getResources().getString(R.string.faq_account_1));
        category = new Category(getResources().getString(R.string.faq_category_account), subList);
        categories.add(category);


        // After construction, the adapter also gets context, items and layoutResId assigned
        // directly, with the same values that were passed to the constructor.
        TransactionAdapter adapter = new TransactionAdapter(FAQ.this, R.layout.row_faq_category, categories, 2);
        adapter.context = this;
        adapter.items = categories;
        adapter.layoutResId = R.layout.row_faq_category;
        listView.setAdapter(adapter);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up behaves the same as Back.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
