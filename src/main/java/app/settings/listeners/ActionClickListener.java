/*
 * Handles a click for one of three settings screens, with mode choosing both the action and the
 * activity type the stored host is cast to. Mode 0 expands the fund transfer search view, mode 1
 * opens the terms page in a web view, and any other mode starts package creation and waits for its
 * result.
 */
package app.settings.listeners;

import app.callbacks.AppConstants;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.WebViewActivity;
import com.fennotro.settings.CreatePackage;
import com.fennotro.settings.FundTransfer;
import com.fennotro.settings.MobileVerification;
import com.fennotro.settings.Packages;
import com.fennotro.R;

public final class ActionClickListener implements View.OnClickListener {
    public final int mode;
    public final AppCompatActivity host;

    public ActionClickListener(AppCompatActivity activity, int mode) {
        this.mode = mode;
        this.host = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The host must be the activity that matches the mode, because each branch casts it, and a
        // mismatch throws ClassCastException when the view is clicked.
        switch (this.mode) {
            case 0:
                ((FundTransfer) this.host).searchView.onActionViewExpanded();
                return;
            case 1:
                MobileVerification mobileVerification = (MobileVerification) this.host;
                Intent intent = new Intent(mobileVerification, WebViewActivity.class);
                intent.putExtra("Title", mobileVerification.getResources().getString(R.string.terms_conditions));
                intent.putExtra("Url", AppConstants.mobileVerificationUrl);
                mobileVerification.startActivity(intent);
                return;
            default:
                Packages packages = (Packages) this.host;
                // Request code 3333 is how Packages recognises this result when it comes back
                // through onActivityResult.
                packages.startActivityForResult(new Intent(packages, CreatePackage.class), 3333);
                return;
        }
    }
}
