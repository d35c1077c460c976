package listeners;

import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fennotro.banking.aeps.pay2new.Pay2NewAEPSActivity;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMTAddBeneficiary;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.HashMap;

import app.callbacks.AppConstants;
import app.capture.ResponseTask;
import app.list.ChildClickListener;
import app.ui.banking.ImageLoadTask;
import com.fennotro.R;

/**
 * Several small listeners under one class, picked by kind:
 * 6 and 7 - the location settings are fine: the AEPS screen (6) or the DMT add-beneficiary screen
 * (7) starts its location updates with the request;
 * 11 - a page of the home tab's slider carousel: its image is loaded into the page;
 * 13 - an image the loader (ResponseTask) requested failed: its pending request is dropped, so a
 * later load of the same key asks again.
 */
public final class SliderListener implements OnSuccessListener, ChildClickListener, Response.ErrorListener {
    public final Object target;
    public final Object extra;
    public final int kind;
    public final boolean flag;

    public SliderListener(Object target, Object extra, int kind, boolean flag) {
        this.target = target;
        this.extra = extra;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public final void onSuccess(Object result) {
        LocationRequest request = (LocationRequest) this.extra;
        switch (this.kind) {
            case 6: {
                Pay2NewAEPSActivity activity = (Pay2NewAEPSActivity) this.target;
                activity.locationClient.requestLocationUpdates(request, activity.locationListener, Looper.getMainLooper());
                return;
            }
            default: {
                Pay2NewDMTAddBeneficiary activity = (Pay2NewDMTAddBeneficiary) this.target;
                activity.locationClient.requestLocationUpdates(request, activity.locationCallback, Looper.getMainLooper());
            }
        }
    }

    /**
     * The page's image view is filled from the image name at that position.
     */
    @Override
    public final void onChildClick(int position, View view) {
        ImageView imageView = (ImageView) view.findViewById(R.id.carouselImage);
        new ImageLoadTask(imageView, 0).execute(new String[]{AppConstants.f2 + (String) ((ArrayList) this.extra).get(position)});
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        ResponseTask loader = (ResponseTask) this.target;
        ((HashMap) loader.colorIds).remove((String) this.extra);
        Log.e("SliderListener", "image load failed: " + this.extra, error);
    }
}
