package app.support;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.fennotro.banking.MoneyTransferInstructions;
import com.fennotro.banking.aeps.pay2new.AEPSLogin;
import com.fennotro.ecommerce.CartActivity;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;

import app.callbacks.AppConstants;
import app.common.ResponseListener;
import app.list.ChildClickListener;
import app.ui.banking.ImageLoadTask;
import app.util.ValidationUtils;
import listeners.CancelListener;
import com.fennotro.R;

/**
 * Several small listeners under one class, picked by kind:
 * 5 - the location settings are fine: AEPS login starts its location updates with the request;
 * 6 - reply of the DMT/AePS service request: the instructions screen moves on by the reply status;
 * 7 - a page of the shop home banner carousel: its image is loaded into the page;
 * 8 - reply of the cart's remove action: status 1 reloads the cart.
 * Built with only a screen, it just holds that screen (target) for the profile upload.
 */
public final class CarouselListener implements ResponseListener, OnSuccessListener, ChildClickListener {
    public final int kind;
    public Object target;
    public Activity context;
    public Activity activity;
    public CancelListener responseListener;
    public ArrayList items;
    public LocationRequest request;
    /** Progress dialog of the e-KYC upload (kind 0); CallbackHandler#14 dismisses it on an error. */
    public android.app.Dialog progressDialog;

    public CarouselListener(int kind) {
        this.kind = kind;
    }

    public CarouselListener(Activity target) {
        this.kind = 0;
        this.target = target;
    }

    public CarouselListener(int kind, Activity activity, LocationRequest request) {
        this.kind = kind;
        this.activity = activity;
        this.request = request;
    }

    public CarouselListener(int kind, Fragment fragment, ArrayList items) {
        this.kind = kind;
        this.target = fragment;
        this.items = items;
    }

    @Override
    public final void onSuccess(Object result) {
        // Location settings are satisfied: kind 6 (AEPS settlement) and the AEPS login start
        // their location updates.
        if (this.kind == 6) {
            com.fennotro.banking.aeps.pay2new.Pay2NewAEPSSettlement settlement = (com.fennotro.banking.aeps.pay2new.Pay2NewAEPSSettlement) this.activity;
            settlement.locationClient.requestLocationUpdates(this.request, settlement.locationSettingsListener, Looper.getMainLooper());
            return;
        }
        AEPSLogin login = (AEPSLogin) this.activity;
        login.locationClient.requestLocationUpdates(this.request, login.locationCallback, Looper.getMainLooper());
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        if (isError) {
            return;
        }
        switch (this.kind) {
            case 6:
                ((MoneyTransferInstructions) this.responseListener).navigateToRequest(false, response);
                return;
            default:
                if (ValidationUtils.isStatus(1, response)) {
                    ((CartActivity) this.activity).loadCart();
                }
        }
    }

    /**
     * The page's image view is filled from the image name at that position.
     */
    @Override
    public final void onChildClick(int position, View view) {
        ImageView imageView = (ImageView) view.findViewById(R.id.carouselImage);
        new ImageLoadTask(imageView, 0).execute(new String[]{AppConstants.f2 + (String) this.items.get(position)});
    }
}
