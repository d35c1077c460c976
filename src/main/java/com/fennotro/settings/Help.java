/*
 * Shows the two top-level help categories. Each option layout gets its own
 * HelpCategoryClickListener, told apart only by the index 0 or 1, and both layouts are passed to
 * ViewHelper.setupViews after the listeners are set.
 */
package com.fennotro.settings;

import com.fennotro.R;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.settings.listeners.HelpCategoryClickListener;
import app.view.ViewHelper;

public class Help extends AppCompatActivity {

    public FrameLayout firstOptionLayout, secondOptionLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        getSupportActionBar().setTitle(R.string.help);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        firstOptionLayout = (FrameLayout) findViewById(R.id.firstOptionLayout);
        secondOptionLayout = (FrameLayout) findViewById(R.id.secondOptionLayout);

        firstOptionLayout.setOnClickListener(new HelpCategoryClickListener(this, 0));
        secondOptionLayout.setOnClickListener(new HelpCategoryClickListener(this, 1));

        ViewHelper.setupViews(firstOptionLayout, secondOptionLayout);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
