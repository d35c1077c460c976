/*
 * Handles menu choices on the search view. When the search view holds a listener and the chosen
 * item is the voice-recognition action, it starts Android's speech recognizer from the owning
 * SearchActivity. If that launch throws, it shows an error toast instead. Menu mode changes are
 * ignored.
 */
package app.search;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

import app.common.AppHelper;
import app.ecommerce.home.SearchActivityListener;
import app.ui.callbacks.SearchInputHolder;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.fennotro.R;
import com.fennotro.ecommerce.SearchActivity;

public final class VoiceSearchMenuListener implements MenuBuilder.Callback, SearchInputHolder {
    public final FloatingSearchView searchView;

    public VoiceSearchMenuListener(FloatingSearchView fsView) {
        this.searchView = fsView;
    }

    @Override
    public final void onMenuModeChange(MenuBuilder menu) {

    }

    @Override
    public final boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {

        // The listener is cast to SearchActivityListener, whose activity field supplies the screen
        // that launches recognition; with no listener nothing happens.
        SearchQueryListener listener = this.searchView.R;
        if (listener != null) {
            SearchActivityListener activityListener = (SearchActivityListener) listener;
            if (item.getItemId() == R.id.action_voice_rec) {
                int i = SearchActivity.defaultValue;
                SearchActivity activity = activityListener.activity;
                try {
                    Intent intent = new Intent(
                            "android.speech.action.RECOGNIZE_SPEECH");

                    // Specify language model
                    intent.putExtra(
                            "android.speech.extra.LANGUAGE_MODEL",
                            "free_form");

                    intent.putExtra("android.speech.extra.PROMPT",
                            "Speak Now");
                    // The recognizer's result comes back to the activity tagged with its
                    // speechRequestCode; a launch failure, such as having no activity that handles
                    // the intent, lands in the catch below.
                    activity.startActivityForResult(intent, activity.speechRequestCode);
                } catch (Exception e) {
                    AppHelper.showToast(activity, activity.getResources().getString(R.string.voice_error_msg));
                }
            }

        }
        // Returns false for every item, so the selection is never reported as handled.
        return false;

    }

}
