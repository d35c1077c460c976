/*
 * Shows five toggles for app preferences, each backed by its own SharedPreferences file with a
 * single boolean key, and hides four of the option cards. onCreate sets each switch from its
 * stored value, or to on when nothing has been stored. It then attaches a PreferenceToggleListener
 * that carries that file and a distinct index from 0 to 4. onChangeLanguageClick opens the
 * SelectLanguage screen.
 */
package com.fennotro.settings;

import com.fennotro.R;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import app.settings.listeners.PreferenceToggleListener;

public class AppSettings extends AppCompatActivity {
    public Switch showImageSwitch, fingerprintSwitch, pinSwitch, iftPinSwitch, loginPinSwitch;
    public CardView imageCard, fingerprintCard, iftPinCard, walletCard;

    @Override
    public final void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_settings);
        getSupportActionBar().setTitle(R.string.settings);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        showImageSwitch = findViewById(R.id.showImageSwitch);
        fingerprintSwitch = findViewById(R.id.fingerprintSwitch);
        imageCard = findViewById(R.id.imageCard);
        pinSwitch = findViewById(R.id.pinSwitch);
        fingerprintCard = findViewById(R.id.fingerprintCard);
        iftPinCard = findViewById(R.id.iftPinCard);
        iftPinSwitch = findViewById(R.id.iftPinSwitch);
        walletCard = findViewById(R.id.walletCard);
        // loginPinCard is kept local and, unlike the other four cards, is never hidden here, so
        // its visibility comes from the layout.
        CardView loginPinCard = findViewById(R.id.loginPinCard);
        loginPinSwitch = findViewById(R.id.loginPinSwitch);

        imageCard.setVisibility(View.GONE);
        fingerprintCard.setVisibility(View.GONE);
        iftPinCard.setVisibility(View.GONE);
        walletCard.setVisibility(View.GONE);

        // Each switch is on by default until a preference has been saved
        SharedPreferences imagePref = getSharedPreferences("image_pref", Context.MODE_PRIVATE);
        if(imagePref.contains("show_image")) {
            // The false default is never used, since contains has already confirmed that the key
            // exists.
            boolean isShow = imagePref.getBoolean("show_image", false);
            showImageSwitch.setChecked(isShow);
        } else {
            showImageSwitch.setChecked(true);
        }

        SharedPreferences fingerprintPref = getSharedPreferences("fingerprint_pref", Context.MODE_PRIVATE);
        if (fingerprintPref.contains("login_using_fingerprint")) {
            boolean isShow = fingerprintPref.getBoolean("login_using_fingerprint", false);
            fingerprintSwitch.setChecked(isShow);
        } else {
            fingerprintSwitch.setChecked(true);
        }

        SharedPreferences pinPref = getSharedPreferences("pin_pref", Context.MODE_PRIVATE);
        if (pinPref.contains("validate_pin")) {
            boolean isShow = pinPref.getBoolean("validate_pin", false);
            pinSwitch.setChecked(isShow);
        } else {
            pinSwitch.setChecked(true);
        }

        SharedPreferences iftPinPref = getSharedPreferences("ift_pin_pref", Context.MODE_PRIVATE);
        if (iftPinPref.contains("ift_pin")) {
            boolean isShow = iftPinPref.getBoolean("ift_pin", false);
            iftPinSwitch.setChecked(isShow);
        } else {
            iftPinSwitch.setChecked(true);
        }

        SharedPreferences loginpinPref = getSharedPreferences("login_pin_pref", Context.MODE_PRIVATE);
        // Same rule as the switches above, written with a default variable: the switch stays on
        // unless login_pin has been stored.
        boolean isShow = true;
        if (loginpinPref.contains("login_pin")) {
            isShow = loginpinPref.getBoolean("login_pin", false);
        }
        loginPinSwitch.setChecked(isShow);

        // Listeners are attached only after every switch has its initial state, so applying the
        // stored values does not fire them and write preferences back during load.
        showImageSwitch.setOnCheckedChangeListener(new PreferenceToggleListener(this, imagePref, 0));
        fingerprintSwitch.setOnCheckedChangeListener(new PreferenceToggleListener(this, fingerprintPref, 1));
        pinSwitch.setOnCheckedChangeListener(new PreferenceToggleListener(this, pinPref, 2));
        iftPinSwitch.setOnCheckedChangeListener(new PreferenceToggleListener(this, iftPinPref, 3));
        loginPinSwitch.setOnCheckedChangeListener(new PreferenceToggleListener(this, loginpinPref, 4));
    }


    /**
     * Opens SelectLanguage on top of this screen without finishing it, so going back returns to
     * the settings.
     */
    public void onChangeLanguageClick(View v) {
        Intent iin = new Intent(this, SelectLanguage.class);
        startActivity(iin);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation goes through onBackPressed, matching the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
