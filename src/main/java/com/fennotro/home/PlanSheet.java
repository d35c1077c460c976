package com.fennotro.home;

import app.callbacks.AppConstants;

import app.ui.CommonUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.github.chrisbanes.photoview.PhotoView;
import com.fennotro.R;

import t4.A_2;
import t4.B_2;
import t4.H_2;
import t4.k_2;
import t4.v_2;
import t4.w_2;
import t4.z_2;

/**
 * Shows one plan image in a zoomable view. Its URL is PLAN_IMAGE_URL followed by the PlanImage
 * extra.
 */
public class PlanSheet extends AppCompatActivity {

    public PhotoView planPhoto;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_sheet);

        // Find Layout Items
        planPhoto = findViewById(R.id.planPhoto);

        Intent intent = getIntent();
        // Without the extra, the view stays empty.
        if (intent.hasExtra("PlanImage")) {
            String Image = intent.getStringExtra("PlanImage");
            String s = CommonUtils.appendTwo(new StringBuilder(), AppConstants.PLAN_IMAGE_URL, Image);
            B_2 creator = v_2.d().e(s);
            PhotoView target = planPhoto;
            long nanoTime = System.nanoTime();
            H_2.a();
            // Throwing here aborts onCreate.
            if (target == null) {
                throw new IllegalArgumentException("Target must not be null.");
            }
            z_2 data = creator.b;
            if ((Uri) data.c == null && data.a == 0) {
                // Nothing to load: cancel and show the placeholder
                creator.a.a(target);
                Drawable drawable = creator.b();
                target.setImageDrawable(drawable);
                if (target.getDrawable() instanceof Animatable) {
                    ((Animatable) target.getDrawable()).start();
                }
            } else {
                A_2 request = creator.a(nanoTime);
                String key = H_2.b(request);
                Bitmap bitmap = creator.a.f(key);
                // On a hit the image is set at once and no action is queued.
                if (bitmap != null) {
                    // Served from the memory cache
                    creator.a.a(target);
                    Context context = creator.a.c;
                    Drawable drawable = target.getDrawable();
                    if (drawable instanceof Animatable) {
                        ((Animatable) drawable).stop();
                    }
                    target.setImageDrawable(new w_2(context, bitmap, drawable, 1, false));
                    if (creator.a.j) {
                        H_2.e("Main", "completed", request.d(), "from ".concat("MEMORY"));
                    }
                } else {
                    // On a miss the placeholder is shown first, then an action keyed by key is
                    // handed to creator.a.
                    Drawable drawable = creator.b();
                    target.setImageDrawable(drawable);
                    if (target.getDrawable() instanceof Animatable) {
                        ((Animatable) target.getDrawable()).start();
                    }
                    k_2 action = new k_2(creator.a, target, request, key, 0);
                    creator.a.c(action);
                }
            }
        }
    }
}
