package app.search;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fennotro.home.MobilePrepaid;

/**
 * Touch listener of a number field with a contacts icon at its end (MobilePrepaid, kind 2): a tap
 * on the icon opens the contact picker, asking for the contacts permission first (request code
 * 6571, answered in MobilePrepaid.onRequestPermissionsResult). Other touches go to the field.
 */
public final class DrawableTouchListener implements View.OnTouchListener {
    public final Activity activity;
    public final int kind;

    public DrawableTouchListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        TextView field = (TextView) view;
        Drawable icon = field.getCompoundDrawables()[2];
        if (event.getAction() != MotionEvent.ACTION_UP || icon == null
                || event.getX() < field.getWidth() - field.getPaddingRight() - icon.getBounds().width()) {
            return false;
        }
        MobilePrepaid prepaid = (MobilePrepaid) activity;
        if (ContextCompat.checkSelfPermission(prepaid, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            prepaid.pickContact();
        } else {
            ActivityCompat.requestPermissions(prepaid, new String[]{Manifest.permission.READ_CONTACTS}, 6571);
        }
        return true;
    }
}
