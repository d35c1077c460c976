package app.ekyc;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ApiRequest;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.fennotro.profile.EKYCProfile;

import app.common.ApiUrls;
import app.core.MultiCallback;

/**
 * Confirm button of the eKYC confirmation dialog. It holds the dialog's values and looks up the
 * device's IP address; the reply (MultiCallback) then submits the eKYC form with that IP, and a
 * failed lookup is reported on the profile screen (IpHolder). ifscInput and emailInput are the
 * views the picked bank account fills (its IFSC and its mobile number).
 */
public final class ErrorHolder implements View.OnClickListener {
    public final EKYCProfile profile;
    public final TextView ifscInput;
    public final TextView emailInput;
    public final TextView panInput;
    public final TextView aadhaarInput;
    public final TextView accountNumberInput;
    public final AlertDialog dialog;

    public ErrorHolder(EKYCProfile profile, TextView ifscInput, TextView emailInput, TextView panInput,
                       TextView aadhaarInput, TextView accountNumberInput, AlertDialog dialog) {
        this.profile = profile;
        this.ifscInput = ifscInput;
        this.emailInput = emailInput;
        this.panInput = panInput;
        this.aadhaarInput = aadhaarInput;
        this.accountNumberInput = accountNumberInput;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        StringRequest request = new StringRequest(Request.Method.GET, ApiUrls.ipUrl,
                new MultiCallback(this, 0), new MultiCallback(new IpHolder(this.profile), 0));
        ApiRequest.queue(this.profile).add(request);
    }
}
