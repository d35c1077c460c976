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

import com.squareup.picasso.Picasso;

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
            // A memory-cache hit is shown at once; otherwise the placeholder is shown and the load
            // is queued. A null view throws IllegalArgumentException, which aborts onCreate.
            Picasso.get().load(s).into(planPhoto);
        }
    }
}
