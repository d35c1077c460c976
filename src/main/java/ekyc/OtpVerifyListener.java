package ekyc;

import android.view.View;

import androidx.appcompat.widget.ApiRequest;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.fennotro.profile.EKYCProfile;
import com.mukesh.OtpView;

import app.common.ApiUrls;
import app.core.MultiCallback;
import app.dispatch.CallbackHandler;
import app.ekyc.IpHolder;

/**
 * Verify button of the eKYC OTP dialog. It holds the OTP field and the references of the eKYC
 * request, and looks up the device's IP address; the reply (CallbackHandler) then sends the OTP
 * with that IP for verification, and a failed lookup is reported on the profile screen.
 */
public final class OtpVerifyListener implements View.OnClickListener {
    public final EKYCProfile profile;
    public final OtpView otpInput;
    public final String otpReferenceId;
    public final String hash;
    public final String orderId;
    public final String requestId;

    public OtpVerifyListener(EKYCProfile profile, OtpView otpInput, String otpReferenceId, String hash,
                             String orderId, String requestId) {
        this.profile = profile;
        this.otpInput = otpInput;
        this.otpReferenceId = otpReferenceId;
        this.hash = hash;
        this.orderId = orderId;
        this.requestId = requestId;
    }

    @Override
    public final void onClick(View view) {
        StringRequest request = new StringRequest(Request.Method.GET, ApiUrls.ipUrl,
                (com.android.volley.Response.Listener) new CallbackHandler(this, 0), new MultiCallback(new IpHolder(this.profile), 0));
        ApiRequest.queue(this.profile).add(request);
    }
}
