/*
 * Serves two unrelated roles through one set of fields, chosen by the constructor. In the review
 * role, showReviewDialog builds a rating sheet, prefills it in edit mode and hooks up its submit
 * button; onResponse later reports the server's answer and closes the sheet on success. In the
 * queue role, enqueue stamps each Volley request with a sequence number and routes it to the cache
 * or network queue. Calling a method of one role on an instance made for the other fails on the
 * casts.
 */
package app.ecommerce.home;

import app.common.ResponseListener;

import app.ui.CommonUtils;

import app.ui.callbacks.DispatchClickListener;

import app.util.ValidationUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.android.volley.Cache;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Network;
import com.android.volley.NetworkDispatcher;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import io.github.florent37.shapeofview.shapes.RoundRectView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import com.fennotro.R;

/**
 * Shows the review bottom sheet; the second constructor sets the same fields up
 * as a request queue instead, which enqueue and notifyListeners work on.
 */
public final class RatingSubmitter extends RequestQueue implements ResponseListener {
    /**
     * Each field name pairs its review-role meaning with its queue-role meaning. In the review
     * role, showReviewDialog assigns the non-final ones.
     */
    public Object reviewInput;
    public final Object contextOrSequence;
    public final Object activityOrCurrentRequests;
    public final Serializable editModeOrCacheQueue;
    public final Serializable ratingOrNetworkQueue;
    public final Object reviewOrCache;
    public final Object productIdOrNetwork;
    public final Object reviewIdOrDelivery;
    public Object submitButtonOrFinishedListeners;
    public Object dialogOrEventListeners;
    public Object ratingBarOrDispatchers;

    /**
     * Review-role constructor; the base RequestQueue gets no cache or network. The flag says
     * whether the sheet opens prefilled with the given rating text and review. The rating is kept
     * as a string and parsed only when the sheet is shown.
     */
    public RatingSubmitter(Context context, Activity activity, Boolean valueOf, String valueOf2, String valueOf3, String str, String str2) {
        super(null, null);
        this.contextOrSequence = context;
        this.activityOrCurrentRequests = activity;
        this.editModeOrCacheQueue = valueOf;
        this.ratingOrNetworkQueue = valueOf2;
        this.reviewOrCache = valueOf3;
        this.productIdOrNetwork = str;
        this.reviewIdOrDelivery = str2;
    }

    /**
     * Queue constructor. The fields hold a sequence counter, a set of current requests, two
     * priority queues, two listener lists and four empty NetworkDispatcher slots. The delivery object gets a
     * Handler on the main looper.
     */
    public RatingSubmitter(Cache cache, Network network) {
        super(cache, network);
        ExecutorDelivery delivery = new ExecutorDelivery(new Handler(Looper.getMainLooper()));
        contextOrSequence = new AtomicInteger();
        activityOrCurrentRequests = new HashSet<>();
        editModeOrCacheQueue = new PriorityBlockingQueue<>();
        ratingOrNetworkQueue = new PriorityBlockingQueue<>();
        submitButtonOrFinishedListeners = new ArrayList<>();
        dialogOrEventListeners = new ArrayList<>();
        this.reviewOrCache = cache;
        this.productIdOrNetwork = network;
        ratingBarOrDispatchers = new NetworkDispatcher[4];
        reviewIdOrDelivery = delivery;
    }

    /**
     * The request is recorded under the set's own lock before it gets its sequence number. Its
     * shouldCache flag sends it to editModeOrCacheQueue; otherwise it goes to ratingOrNetworkQueue.
     */
    public void enqueue(Request request) {
        // The queue is attached to the request before anything else. The sequence comes from
        // incrementAndGet, so the first request gets 1 and later ones count up.
        request.setRequestQueue(this);
        synchronized ((HashSet) activityOrCurrentRequests) {
            ((HashSet) activityOrCurrentRequests).add(request);
        }
        request.setSequence(((AtomicInteger) contextOrSequence).incrementAndGet());
        request.addMarker("add-to-queue");
        notifyListeners();
        if (!request.shouldCache()) {
            ((PriorityBlockingQueue) ratingOrNetworkQueue).add(request);
        } else {
            ((PriorityBlockingQueue) editModeOrCacheQueue).add(request);
        }
    }

    /** Queues a request (the name ImageLoader-style callers use); returns it. */
    public Request add(Request request) {
        enqueue(request);
        return request;
    }

    /**
     * Reads the event listener list under its lock. The queue constructor leaves that list empty,
     * and then the method returns without effect.
     */
    public void notifyListeners() {
        synchronized ((ArrayList) dialogOrEventListeners) {
            Iterator it = ((ArrayList) dialogOrEventListeners).iterator();
            if (it.hasNext()) {
                CommonUtils.checkCastNull(it.next());
                throw null;
            }
        }
    }

    public void showReviewDialog() {
        Context context = (Context) contextOrSequence;
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_rating, null);
        ratingBarOrDispatchers = (RatingBar) inflate.findViewById(R.id.productRating);
        reviewInput = (EditText) inflate.findViewById(R.id.reviewInput);
        submitButtonOrFinishedListeners = (RoundRectView) inflate.findViewById(R.id.submitRatingButton);
        // In edit mode an unparseable rating falls back to 0, while "4.5" gives 4.5 stars.
        if (((Boolean) editModeOrCacheQueue).booleanValue()) {
            BigDecimal bigDecimal = BigDecimal.ZERO;
            try {
                bigDecimal = new BigDecimal((String) ratingOrNetworkQueue);
            } catch (Exception e2) {
            }
            ((RatingBar) ratingBarOrDispatchers).setRating(bigDecimal.floatValue());
            ((EditText) reviewInput).setText((String) reviewOrCache);
        }
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        // The dialog is stored in a field so onResponse can dismiss it; the submit handler is
        // attached only after the sheet is shown.
        dialogOrEventListeners = bottomSheetDialog;
        bottomSheetDialog.setContentView(inflate);
        ((BottomSheetDialog) dialogOrEventListeners).show();
        ((RoundRectView) submitButtonOrFinishedListeners).setOnClickListener(new DispatchClickListener(this, 11));
    }

    @Override
    public void onResponse(String response, boolean isError) {
        // Error responses are ignored, leaving the sheet open with no message. Otherwise
        // ValidationUtils.matches(1, response) decides between the success and failure messages.
        if (!isError) {
            boolean valid = ValidationUtils.matches(1, response);
            Context context = (Context) contextOrSequence;
            // Only success closes the sheet, so after a failure message the user can edit the
            // review and submit again.
            if (valid) {
                ValidationUtils.showMessage(context, R.string.review_submitted, context);
                ((BottomSheetDialog) dialogOrEventListeners).dismiss();
            } else {
                ValidationUtils.showMessage(context, R.string.review_submit_failed, context);
            }
        }
    }
}
