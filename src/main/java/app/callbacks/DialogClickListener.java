/*
 * Runs a dialog button's action on the screen or view model supplied at construction, chosen by an
 * integer action code. Codes 0 to 8 restart location updates on one of several screens, and code 6
 * first checks the fine-location permission. Code 9 and the default path flag a pending
 * negative-button press for a biometric prompt. The target is stored as Object and cast in
 * onClick, so the code and the target's type must match.
 */
package app.callbacks;

import com.fennotro.LoginActivity;
import com.fennotro.banking.aeps.pay2new.AEPSLogin;
import com.fennotro.banking.aeps.pay2new.Pay2NewAEPSActivity;
import com.fennotro.banking.aeps.pay2new.Pay2NewAEPSAddBeneficiary;
import com.fennotro.banking.aeps.pay2new.Pay2NewAEPSSettlement;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMT;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMTAddBeneficiary;
import com.fennotro.home.Service;
import com.fennotro.profile.EKYCProfile;

import java.lang.ref.WeakReference;

public final class DialogClickListener implements android.content.DialogInterface.OnClickListener
{
    private final int action;
    /**
     * Holds either the screen itself or, for action 9, a WeakReference to a BiometricViewModel, so
     * the dialog listener does not keep the view model reachable.
     */
    private final java.lang.Object target;

    public DialogClickListener(java.lang.Object obj, int action)
    {
        this.action = action;
        this.target = obj;
    }

    /**
     * Fixes the action at 9 so that onClick reads the target through the weak reference.
     */
    public DialogClickListener(app.biometric.BiometricViewModel owner)
    {
        action = 9;
        target = new WeakReference<>(owner);
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which)
    {
        java.lang.Object t = this.target;
        switch (this.action)
        {
            case 0:
                ((LoginActivity) t).startLocationUpdates();
                return;
            case 1:
                ((AEPSLogin) t).startLocationUpdates();
                return;
            case 2:
                ((Pay2NewAEPSActivity) t).startLocationUpdates();
                return;
            case 3:
                ((Pay2NewAEPSAddBeneficiary) t).startLocationUpdates();
                return;
            case 4:
                ((Pay2NewAEPSSettlement) t).startLocationUpdates();
                return;
            case 5:
                ((Pay2NewDMT) t).startLocationUpdates();
                return;
            case 6:
                Pay2NewDMTAddBeneficiary beneficiary = (Pay2NewDMTAddBeneficiary) t;
                // A result other than 0 (PERMISSION_GRANTED) means fine location is not granted,
                // so the permission is requested instead of starting updates. The answer comes
                // back to the activity tagged with request code 101.
                if (androidx.core.content.ContextCompat.checkSelfPermission(beneficiary, "android.permission.ACCESS_FINE_LOCATION") != 0)
                {
                    boolean showRationale = androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(beneficiary, "android.permission.ACCESS_FINE_LOCATION");
                    java.lang.String[] permissions = {"android.permission.ACCESS_FINE_LOCATION"};
                    if (showRationale)
                    {
                        androidx.core.app.ActivityCompat.requestPermissions(beneficiary, permissions, 101);
                    }
                    else
                    {
                        androidx.core.app.ActivityCompat.requestPermissions(beneficiary, permissions, 101);
                    }
                }
                else
                {
                    beneficiary.startLocationUpdates();
                }
                return;
            case 7:
                ((Service) t).startLocationUpdates();
                return;
            case 8:
                ((EKYCProfile) t).startLocationUpdates();
                return;
            case 9:
                java.lang.ref.Reference reference = (java.lang.ref.Reference) t;
                // The view model may already have been collected; in that case the click has no
                // effect.
                if (reference.get() != null)
                {
                    app.biometric.BiometricViewModel owner = (app.biometric.BiometricViewModel) reference.get();
                    owner.setNegativeButtonPressPending(true);
                    return;
                }
                return;
            default:
                ((app.biometric.FingerprintDialog) t).viewModel.setNegativeButtonPressPending(true);
                return;
        }
    }
}
