/*
 * Renders one help Category passed as the serializable "Help" extra. Its name becomes the action
 * bar title, the first item fills the title view, and the value of CommonUtils.getFromEnd(1,
 * items) fills the body. Each item between the first and last is inflated as a row into
 * lnHelpDetails, and all item text is parsed as HTML. Without the extra the screen stays empty and
 * has no title.
 */
package com.fennotro.settings;

import com.fennotro.R;
import androidx.core.content.ContextCompat;

import androidx.core.text.HtmlCompat;

import app.ui.CommonUtils;

import app.common.Category;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class HelpDetails extends AppCompatActivity {

    public TextView txtTitle, txtBody;
    public LinearLayout lnHelpDetails;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtBody = (TextView) findViewById(R.id.txtBody);
        lnHelpDetails = (LinearLayout) findViewById(R.id.lnHelpDetails);

        Intent intent = getIntent();
        if (intent.hasExtra("Help")) {
            Category category = (Category) intent.getSerializableExtra("Help");

            getSupportActionBar().setTitle(category.name);

            ArrayList<String> items = category.items;
            // The list must hold at least one item, since get(0) throws on an empty list.
            String firstSection = items.get(0);
            String initialText = (String) CommonUtils.getFromEnd(1, items);
            // Android N and later go through HtmlCompat; older versions use the single-argument
            // Html.fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                txtTitle.setText(HtmlCompat.fromHtml(firstSection, HtmlCompat.FROM_HTML_MODE_LEGACY));
                txtBody.setText(HtmlCompat.fromHtml(initialText, HtmlCompat.FROM_HTML_MODE_LEGACY));
            } else {
                txtTitle.setText(Html.fromHtml(firstSection));
                txtBody.setText(Html.fromHtml(initialText));
            }

            // Middle sections are shown as rows with alternating marker colors
            for(int i = 1; i < items.size() - 1; i++) {
                View child = LayoutInflater.from(this).inflate(R.layout.content_help_details,null);
                TextView txtText = (TextView) child.findViewById(R.id.txtText);
                View view = child.findViewById(R.id.view);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    txtText.setText(HtmlCompat.fromHtml(items.get(i), HtmlCompat.FROM_HTML_MODE_LEGACY));
                } else {
                    txtText.setText(Html.fromHtml(items.get(i)));
                }
                int color;
                if (i % 2 == 0) {
                    color = ContextCompat.getColor(this, R.color.colorWhite);
                } else {
                    color = ContextCompat.getColor(this, R.color.color_yellow);
                }
                view.setBackgroundColor(color);
                lnHelpDetails.addView(child);
            }
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation acts as Back through onBackPressed before the default handling.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
