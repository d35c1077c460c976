/*
 * Shows the recharge help menu of four option layouts. Each layout gets its own
 * HelpOptionClickListener, numbered 0 to 3 in first-to-fourth order, so that index is the only
 * thing that tells the listeners apart. All four layouts are then passed to ViewHelper.setupViews.
 */
package com.fennotro.settings;

import com.fennotro.R;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.settings.listeners.HelpOptionClickListener;
import app.view.ViewHelper;

public class HelpRecharge extends AppCompatActivity {

    public FrameLayout firstOptionLayout, secondOptionLayout, thirdOptionLayout, fourthOptionLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_recharge);
        getSupportActionBar().setTitle(R.string.help_recharge_help_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        firstOptionLayout = (FrameLayout) findViewById(R.id.firstOptionLayout);
        secondOptionLayout = (FrameLayout) findViewById(R.id.secondOptionLayout);
        thirdOptionLayout = (FrameLayout) findViewById(R.id.thirdOptionLayout);
        fourthOptionLayout = (FrameLayout) findViewById(R.id.fourthOptionLayout);

        firstOptionLayout.setOnClickListener(new HelpOptionClickListener(this, 0));
        secondOptionLayout.setOnClickListener(new HelpOptionClickListener(this, 1));
        thirdOptionLayout.setOnClickListener(new HelpOptionClickListener(this, 2));
        fourthOptionLayout.setOnClickListener(new HelpOptionClickListener(this, 3));

        ViewHelper.setupViews(firstOptionLayout, secondOptionLayout, thirdOptionLayout, fourthOptionLayout);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation acts as Back through onBackPressed before the default handling.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
