/*
 * Lets the user pick the app language from three radio buttons and pre-checks the one stored under
 * language_code in the private language_pref preferences. Saving is handled by ClickHandler, which
 * receives this activity and the same SharedPreferences instance.
 */
package com.fennotro.settings;

import app.ui.callbacks.ClickHandler;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.R;

public class SelectLanguage extends AppCompatActivity {

    public RadioButton englishButton, hindiButton, marathiButton;
    public Button saveButton;
    /**
     * Stays empty unless a stored code is found in onCreate.
     */
    public String languageCode = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);

        getSupportActionBar().setTitle(R.string.select_language);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        englishButton = findViewById(R.id.englishButton);
        hindiButton = findViewById(R.id.hindiButton);
        marathiButton = findViewById(R.id.marathiButton);
        saveButton = findViewById(R.id.saveButton);

        SharedPreferences sharedPreferences = getSharedPreferences("language_pref", MODE_PRIVATE);
        // When no code is stored, or the stored code is not en, hi or mr, no button is checked.
        if (sharedPreferences.contains("language_code")) {
            languageCode = sharedPreferences.getString("language_code", "en");
            if (languageCode.equals("en")) {
                englishButton.setChecked(true);
            } else if (languageCode.equals("hi")) {
                hindiButton.setChecked(true);
            } else if (languageCode.equals("mr")) {
                marathiButton.setChecked(true);
            }
        }

        saveButton.setOnClickListener(new ClickHandler(29, this, sharedPreferences));
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

}
