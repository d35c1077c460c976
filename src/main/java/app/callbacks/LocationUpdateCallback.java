/*
 * Takes the first location fix that the fused location provider delivers for one of several
 * screens, stops further updates on that screen and stores the fix as its latitude and longitude.
 * The constructor's action code chooses the activity type the target is cast to and which of its
 * client and callback fields are used, so code and activity must match. Each case removes updates
 * before it reads the result, which makes each request one-shot. It then either saves the
 * coordinates or tells the user no location was available. The Service case also copies the values
 * into its dynamic form fields.
 */
package app.callbacks;

import android.widget.EditText;

import com.fennotro.LoginActivity;
import com.fennotro.banking.aeps.pay2new.AEPSLogin;
import com.fennotro.banking.aeps.pay2new.AEPSLogin2FA;
import com.fennotro.banking.aeps.pay2new.Pay2NewAEPSActivity;
import com.fennotro.banking.aeps.pay2new.Pay2NewAEPSAddBeneficiary;
import com.fennotro.banking.aeps.pay2new.Pay2NewAEPSSettlement;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMT;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMTAddBeneficiary;
import com.fennotro.home.Service;
import com.fennotro.profile.EKYCProfile;
import com.fennotro.R;

public final class LocationUpdateCallback extends com.google.android.gms.location.LocationCallback
{
    /**
     * 0 LoginActivity, 1 AEPSLogin, 2 AEPSLogin2FA, 3 Pay2NewAEPSActivity, 4
     * Pay2NewAEPSAddBeneficiary, 5 Pay2NewAEPSSettlement, 6 Pay2NewDMT, 7
     * Pay2NewDMTAddBeneficiary, 8 Service, and any other value EKYCProfile.
     */
    private final int action;
    private final androidx.appcompat.app.AppCompatActivity target;

    public LocationUpdateCallback(androidx.appcompat.app.AppCompatActivity target, int action)
    {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onLocationResult(com.google.android.gms.location.LocationResult locationResult)
    {
        int action = this.action;
        // The parent handler runs first, then the most recent fix is taken. getLastLocation
        // returns null when the result holds no locations, and each case answers that with a
        // message to the user.
        super.onLocationResult(locationResult);
        android.location.Location location = locationResult.getLastLocation();
        switch (action)
        {
            case 0:
                LoginActivity loginActivity = (LoginActivity) this.target;
                // Removing the callback stored on the activity stops the stream after this first
                // result. The complete, success and failure listeners go on the returned task and
                // are tied to the activity's lifecycle. Removal is issued before the null check,
                // so updates stop even when no location came back.
                loginActivity.fusedLocationClient.removeLocationUpdates(loginActivity.locationCallback).addOnCompleteListener(loginActivity, new app.listeners.TaskResultListener(14)).addOnSuccessListener(loginActivity, new app.listeners.TaskResultListener(13)).addOnFailureListener(loginActivity, new app.listeners.TaskResultListener(12));
                if (location != null)
                {
                    // Coordinates are written only for a non-null fix; on null, the previous
                    // latitude and longitude stay as they were.
                    loginActivity.longitude = location.getLongitude();
                    loginActivity.latitude = location.getLatitude();
                    return;
                }
                app.common.AppHelper.showToast(loginActivity, loginActivity.getResources().getString(R.string.unable_to_get_location));
                return;
            case 1:
                AEPSLogin aepsLogin = (AEPSLogin) this.target;
                // Only a completion listener is attached here, unlike the login case, which also
                // listens for success and failure.
                aepsLogin.locationClient.removeLocationUpdates(aepsLogin.locationCallback).addOnCompleteListener(aepsLogin, new app.listeners.TaskResultListener(3));
                if (location != null)
                {
                    aepsLogin.longitude = location.getLongitude();
                    aepsLogin.latitude = location.getLatitude();
                    return;
                }
                app.common.AppHelper.showToast(aepsLogin, aepsLogin.getResources().getString(R.string.unable_to_get_location));
                return;
            case 2:
                AEPSLogin2FA aepsLogin2FA = (AEPSLogin2FA) this.target;
                aepsLogin2FA.locationClient.removeLocationUpdates(aepsLogin2FA.locationCallback).addOnCompleteListener(aepsLogin2FA, new app.listeners.TaskResultListener(4));
                if (location != null)
                {
                    aepsLogin2FA.longitude = location.getLongitude();
                    aepsLogin2FA.latitude = location.getLatitude();
                    return;
                }
                app.common.AppHelper.showToast(aepsLogin2FA, aepsLogin2FA.getResources().getString(R.string.unable_to_get_location));
                return;
            case 3:
                Pay2NewAEPSActivity aepsActivity = (Pay2NewAEPSActivity) this.target;
                // This activity keeps its callback in locationListener; removal only stops updates
                // if that object is the one that was registered.
                aepsActivity.locationClient.removeLocationUpdates(aepsActivity.locationListener).addOnCompleteListener(aepsActivity, new app.listeners.TaskResultListener(5));
                if (location != null)
                {
                    aepsActivity.longitude = location.getLongitude();
                    aepsActivity.latitude = location.getLatitude();
                    return;
                }
                app.common.AppHelper.showToast(aepsActivity, aepsActivity.getResources().getString(R.string.unable_to_get_location));
                return;
            case 4:
                Pay2NewAEPSAddBeneficiary aepsAddBeneficiary = (Pay2NewAEPSAddBeneficiary) this.target;
                aepsAddBeneficiary.locationClient.removeLocationUpdates(aepsAddBeneficiary.locationCallback).addOnCompleteListener(aepsAddBeneficiary, new app.listeners.TaskResultListener(6));
                if (location != null)
                {
                    aepsAddBeneficiary.longitude = location.getLongitude();
                    aepsAddBeneficiary.latitude = location.getLatitude();
                    return;
                }
                app.common.AppHelper.showToast(aepsAddBeneficiary, aepsAddBeneficiary.getResources().getString(R.string.unable_to_get_location));
                return;
            case 5:
                Pay2NewAEPSSettlement aepsSettlement = (Pay2NewAEPSSettlement) this.target;
                // Here the callback to remove is held in locationSettingsListener, and it must be
                // the same object the activity registered or updates keep arriving.
                aepsSettlement.locationClient.removeLocationUpdates(aepsSettlement.locationSettingsListener).addOnCompleteListener(aepsSettlement, new app.listeners.TaskResultListener(9));
                if (location != null)
                {
                    aepsSettlement.longitude = location.getLongitude();
                    aepsSettlement.latitude = location.getLatitude();
                    return;
                }
                app.common.AppHelper.showToast(aepsSettlement, aepsSettlement.getResources().getString(R.string.unable_to_get_location));
                return;
            case 6:
                Pay2NewDMT dmt = (Pay2NewDMT) this.target;
                // Pay2NewDMT names its client fusedLocationClient; complete, success and failure
                // listeners are attached as in the login case.
                dmt.fusedLocationClient.removeLocationUpdates(dmt.locationCallback).addOnCompleteListener(dmt, new app.listeners.TaskResultListener(11)).addOnSuccessListener(dmt, new app.listeners.TaskResultListener(10)).addOnFailureListener(dmt, new app.listeners.TaskResultListener(14));
                if (location != null)
                {
                    dmt.longitude = location.getLongitude();
                    dmt.latitude = location.getLatitude();
                    return;
                }
                app.common.AppHelper.showToast(dmt, dmt.getResources().getString(R.string.unable_to_get_location));
                return;
            case 7:
                Pay2NewDMTAddBeneficiary dmtAddBeneficiary = (Pay2NewDMTAddBeneficiary) this.target;
                dmtAddBeneficiary.locationClient.removeLocationUpdates(dmtAddBeneficiary.locationCallback).addOnCompleteListener(dmtAddBeneficiary, new app.listeners.TaskResultListener(16)).addOnSuccessListener(dmtAddBeneficiary, new app.listeners.TaskResultListener(15)).addOnFailureListener(dmtAddBeneficiary, new app.listeners.TaskResultListener(18));
                if (location != null)
                {
                    dmtAddBeneficiary.longitude = location.getLongitude();
                    dmtAddBeneficiary.latitude = location.getLatitude();
                    return;
                }
                app.common.AppHelper.showToast(dmtAddBeneficiary, dmtAddBeneficiary.getResources().getString(R.string.unable_to_get_location));
                return;
            case 8:
                Service service = (Service) this.target;
                // Same one-shot removal with all three task listeners, scoped to the Service
                // screen.
                service.locationClient.removeLocationUpdates(service.locationCallback).addOnCompleteListener(service, new app.listeners.TaskResultListener(10)).addOnSuccessListener(service, new app.listeners.TaskResultListener(9)).addOnFailureListener(service, new app.listeners.TaskResultListener(8));
                if (location != null) {
                    service.longitude = location.getLongitude();
                    service.latitude = location.getLatitude();
                    // Form fields are filled only when serviceDetails is set; otherwise the
                    // coordinates are kept on the activity alone.
                    if (service.serviceDetails != null)
                    {
                        // The index is used directly as a child position in fieldsContainer, and
                        // any value below 0 means the form has no such field. If latitude is the
                        // third row, index 2 selects that row's fieldValue EditText. latitude was
                        // assigned just above, so the boxed value it renders is set.
                        int i = service.indexOfFieldByName("latitude");
                        if (i > -1) {
                            ((EditText) service.fieldsContainer.getChildAt(i).findViewById(R.id.fieldValue)).setText(service.latitude.toString());
                        }
                        int index = service.indexOfFieldByName("longitude");
                        if (index > -1) {
                            ((EditText) service.fieldsContainer.getChildAt(index).findViewById(R.id.fieldValue)).setText(service.longitude.toString());
                        }
                    }
                    return;
                }
                app.common.AppHelper.showToast(service, service.getResources().getString(R.string.unable_to_get_location));
                return;
            default:
                // This is the fallback for every unlisted action code, so an unexpected code is
                // treated as EKYCProfile.
                EKYCProfile ekycProfile = (EKYCProfile) this.target;
                ekycProfile.locationClient.removeLocationUpdates(ekycProfile.locationCallback).addOnCompleteListener(ekycProfile, new app.listeners.TaskResultListener(16)).addOnSuccessListener(ekycProfile, new app.listeners.TaskResultListener(15)).addOnFailureListener(ekycProfile, new app.listeners.TaskResultListener(14));
                if (location != null)
                {
                    ekycProfile.longitude = location.getLongitude();
                    ekycProfile.latitude = location.getLatitude();
                    return;
                }
                // Unlike the other cases, this one reports the missing location through
                // CommonUtils.showStringResource rather than a toast.
                app.ui.CommonUtils.showStringResource(ekycProfile, R.string.unable_to_get_location, ekycProfile);
                return;
        }
    }
}
