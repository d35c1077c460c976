package com.fennotro;

import app.ui.callbacks.DispatchClickListener;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Language picker without the settings chrome (settings.SelectLanguage is the one reached from
 * AppSettings; both use the same layout). The saved "language_pref.language_code" is pre-selected;
 * the save button (DispatchClickListener#1) stores the choice, applies the locale and returns
 * RESULT_OK.
 */
public class ChooseLanguage extends AppCompatActivity {

    public RadioButton englishRadio, hindiRadio, marathiRadio;
    public Button saveButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);

        englishRadio = findViewById(R.id.englishButton);
        hindiRadio = findViewById(R.id.hindiButton);
        marathiRadio = findViewById(R.id.marathiButton);
        saveButton = findViewById(R.id.saveButton);

        SharedPreferences preferences = getSharedPreferences("language_pref", MODE_PRIVATE);
        String languageCode = preferences.getString("language_code", "en");
        if ("hi".equals(languageCode)) {
            hindiRadio.setChecked(true);
        } else if ("mr".equals(languageCode)) {
            marathiRadio.setChecked(true);
        } else {
            englishRadio.setChecked(true);
        }

        saveButton.setOnClickListener(new DispatchClickListener(this, 1));
    }
}
