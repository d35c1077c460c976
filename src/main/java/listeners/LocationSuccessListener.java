/*
 * Serves as one callback object whose meaning depends on kind. As a Play services success listener
 * it starts location updates. As a task completion listener it finishes sharing a referral link.
 * As a Volley response listener it delivers a loaded bitmap. target holds the screen or image
 * loader, and extra the matching second value (location request, wait dialog or cache key), so
 * each interface method casts both to the types its kinds expect.
 */
package listeners;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.annotation.NonNull;

import app.capture.ResponseTask;
import app.common.AppHelper;
import app.common.BitmapLruCache;

import com.android.volley.Response;
import com.fennotro.banking.aeps.pay2new.AEPSLogin2FA;
import com.fennotro.banking.aeps.pay2new.Pay2NewAEPSAddBeneficiary;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMT;
import com.fennotro.home.Service;
import com.fennotro.profile.ReferAndEarn;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import images.ImageHandle;
import images.PendingRequest;

import java.util.HashMap;
import com.fennotro.R;

/**
 * A screen's next step once something it waited for has arrived, chosen by kind:
 * 4, 6, 7, 9 the location settings are fine: start the screen's location updates with the request
 *    (Pay2NewAEPSAddBeneficiary, AEPSLogin2FA, Pay2NewDMT, Service);
 * 10 the short referral link is built: close the wait dialog and share the link;
 * 13 an image the loader (ResponseTask) requested has loaded: cache it under its key and hand it
 *    to every handle waiting for it.
 */
public final class LocationSuccessListener implements OnSuccessListener, OnCompleteListener, Response.Listener {
    /**
     * Only onSuccess branches on kind; onComplete and onResponse read just target and extra.
     */
    public final int kind;
    public final Object target;
    public final Object extra;

    public LocationSuccessListener(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public void onSuccess(Object result) {
        // extra is cast before the switch, so this method fits only objects built with a
        // LocationRequest as extra.
        LocationRequest request = (LocationRequest) extra;
        switch (kind) {
            case 4: {
                Pay2NewAEPSAddBeneficiary activity = (Pay2NewAEPSAddBeneficiary) target;
                // Updates are delivered to the screen's own callback on the main looper, so
                // location results arrive on the UI thread.
                activity.locationClient.requestLocationUpdates(request, activity.locationCallback, Looper.getMainLooper());
                break;
            }
            case 6: {
                AEPSLogin2FA activity = (AEPSLogin2FA) target;
                activity.locationClient.requestLocationUpdates(request, activity.locationCallback, Looper.getMainLooper());
                break;
            }
            case 7: {
                Pay2NewDMT activity = (Pay2NewDMT) target;
                activity.fusedLocationClient.requestLocationUpdates(request, activity.locationCallback, Looper.getMainLooper());
                break;
            }
            // Every kind other than 4, 6 and 7, including 9, treats target as a Service screen.
            default: {
                Service activity = (Service) target;
                activity.locationClient.requestLocationUpdates(request, activity.locationCallback, Looper.getMainLooper());
                break;
            }
        }
    }

    @Override
    public void onComplete(@NonNull Task task) {
        // The wait dialog is dismissed before the result is checked, so it closes whether the link
        // was built or not.
        ReferAndEarn activity = (ReferAndEarn) target;
        ((Dialog) extra).dismiss();
        if (task.isSuccessful()) {
            String link = ((ShortDynamicLink) task.getResult()).getShortLink().toString();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            // The shared text is the screen's refer message, a line break, then the short link.
            share.putExtra(Intent.EXTRA_TEXT, activity.referMessage + "\n" + link);
            activity.startActivity(Intent.createChooser(share, null));
        } else {
            AppHelper.showToast(activity, activity.getResources().getString(R.string.referral_link_failed));
        }
    }

    @Override
    public void onResponse(Object response) {
        Bitmap bitmap = (Bitmap) response;
        ResponseTask loader = (ResponseTask) target;
        // The bitmap is cached before the waiting batch is looked up, so it is stored under the
        // key even when no handle is waiting for it.
        String cacheKey = (String) extra;
        ((BitmapLruCache) loader.labelIds).putBitmap(cacheKey, bitmap);
        // Removing the batch clears the key from the pending map, so its handles are notified only
        // this once.
        PendingRequest pending = (PendingRequest) ((HashMap) loader.colorIds).remove(cacheKey);
        // A null batch means nothing was pending for this key; then the bitmap is only cached.
        if (pending != null) {
            for (Object item : pending.handles) {
                ImageHandle handle = (ImageHandle) item;
                handle.bitmap = bitmap;
                // isImmediate is false because this is the call made after the load finished, not
                // the first one a handle gets.
                handle.listener.onImage(handle, false);
            }
        }
    }
}
