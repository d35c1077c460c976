/*
 * Shows the bill payment help screen: a description read from the help_categories string and two
 * option layouts. Each layout gets its own HelpDetailsClickListener with index 0 or 1, and both
 * then go through ViewHelper.setupViews.
 */
package com.fennotro.settings;

import com.fennotro.R;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.settings.listeners.HelpDetailsClickListener;
import app.view.ViewHelper;

public class HelpBillPayment extends AppCompatActivity {

    public FrameLayout firstOptionLayout, secondOptionLayout;
    public TextView txtDescription;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_bill_payment);
        getSupportActionBar().setTitle(R.string.bill_payment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        firstOptionLayout = (FrameLayout) findViewById(R.id.firstOptionLayout);
        secondOptionLayout = (FrameLayout) findViewById(R.id.secondOptionLayout);
        txtDescription = (TextView) findViewById(R.id.txtDescription);

        firstOptionLayout.setOnClickListener(new HelpDetailsClickListener(this, 0));
        secondOptionLayout.setOnClickListener(new HelpDetailsClickListener(this, 1));

        String description = getResources().getString(R.string.help_categories);
        txtDescription.setText(description);

        ViewHelper.setupViews(firstOptionLayout, secondOptionLayout);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
