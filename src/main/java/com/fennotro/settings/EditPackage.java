/*
 * Loads the service rows of one package from the server, groups them by service id into
 * DetailsHolder entries shown through a ReportListAdapter, and tracks which groups were edited.
 * onCreate sends the load request with requestState set to STATE_LOAD, and onResponse reads that
 * field to decide how to parse the reply, so the state must be set before each send. Edited rows
 * come back through onActivityResult, which replaces a group's items and records its index in
 * changedServiceIds. While that list is non-empty, Back and Up ask for confirmation instead of
 * closing. A reply handled under STATE_DELETE shows a toast and closes the screen on success.
 */
package com.fennotro.settings;

import app.adapter.ReportListAdapter;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.MultiClickListener;
import app.common.Operator;
import app.common.ResponseListener;
import app.common.ServiceStatus;
import app.common.Statement;

import app.core.MultiCallback;

import app.settings.listeners.DetailsHolder;

import app.view.ViewHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;
import app.dialog.DismissHandler;

import com.fennotro.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.ValidationUtils;

import app.dialog.AlertDialogBuilder;

public class EditPackage extends AppCompatActivity implements ResponseListener {

    public ListView packageList;
    public ReportListAdapter adapter;
    public Button actionButton;
    /**
     * Package passed in through the "Package" extra; its code is sent as package_id after
     * encryption with AppHelper.encryptAes.
     */
    public Operator selectedPackage;

    /**
     * Which request is in flight. While it is 0, onResponse ignores successful replies, because
     * neither the STATE_LOAD nor the STATE_DELETE branch matches.
     */
    public Integer requestState = 0;
    public final Integer STATE_LOAD = 1;
    public final Integer STATE_DELETE = 2;

    /**
     * Holds one DetailsHolder per distinct service id, in order of first appearance in the load
     * reply; each load replaces it with a new list.
     */
    public ArrayList serviceGroups = new ArrayList<>();
    /**
     * Holds indexes into serviceGroups of groups changed on this screen, each at most once; these
     * are boxed Integers, not service ids. A non-empty list means there are unsaved edits.
     */
    public final ArrayList changedServiceIds = new ArrayList();

    /**
     * Linear search that returns the position of the first group whose details.serviceId equals
     * serviceId, or -1. A null argument finds nothing, because equals(null) is false.
     */
    public final int indexOfService(String serviceId) {
        for (int i = 0; i < serviceGroups.size(); i++) {
            if (((DetailsHolder) serviceGroups.get(i)).details.serviceId.equals(serviceId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Asks for confirmation before updating. The dialog is marked non-cancelable, and its Yes
     * action is handled by a MultiClickListener bound to this activity.
     */
    public void onUpdateClick(final View view) {
        AlertDialogBuilder alert = new AlertDialogBuilder(EditPackage.this);
        alert.setTitle(getResources().getString(R.string.update_package));
        alert.setMessage(getResources().getString(R.string.update_package_confirmation));
        alert.cancelable = false;

        alert.setPositiveButton(getResources().getString(R.string.yes), R.drawable.ic_yes, new MultiClickListener(this, 25));
        alert.setNegativeButton(getResources().getString(R.string.no), R.drawable.ic_wrong, new DismissHandler(4));
        alert.create().show();
    }


    @Override
    public final void onResponse(String response, boolean isError) {
        if (!isError) {
            // compareTo compares the boxed values, so the check does not depend on Integer object
            // identity.
            if (requestState.compareTo(STATE_LOAD) == 0) {
                // Starts from an empty list so that a repeated load does not append to the old
                // groups.
                serviceGroups = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // Every key read with getString is required. A missing key throws, the
                        // catch below ends parsing, and only the groups built before that row are
                        // shown.
                        String detailsId = object.getString("details_id");
                        String operatorId = object.getString("operator_id");
                        String packageId = object.getString("package_id");
                        String packageName = object.getString("operator_name");
                        String packageAmount = object.getString("status");
                        String validity = object.getString("self_commission");
                        String margin = object.getString("self_type");
                        String marginPercentageFlat = object.getString("self_flat_percent");
                        String surcharge = object.getString("commission_surcharge");
                        String serviceId = object.getString("service_id");
                        String serviceName = object.getString("service");
                        String channelNumber = object.getString("type");
                        String serviceMargin = object.getString("is_flat_percent");
                        String validityType = object.getString("icon");
                        // image is the only optional key; it falls back to an empty string.
                        String customerIdLength = object.has("image") ?
                                object.getString("image") : "";

                        ServiceStatus details = new ServiceStatus(serviceName, true, serviceId, customerIdLength, "");

                        // The row's values are kept in a Statement, with each JSON key mapped to
                        // the field assigned below.
                        Statement statement = new Statement();
                        statement.id = detailsId;
                        statement.date = packageName;
                        statement.description = packageAmount;
                        statement.debit = validity;
                        statement.credit = margin;
                        statement.balance = marginPercentageFlat;
                        statement.previousBalance = surcharge;
                        statement.reference = channelNumber;
                        statement.channel = serviceMargin;
                        statement.remarks = validityType;

                        // rows of the same service are collected into one group
                        int groupIndex = indexOfService(serviceId);
                        // Example: rows with service_id 5, 7, 5 give two groups, and the first
                        // holds two statements in reply order.
                        if (groupIndex > -1) {
                            DetailsHolder group = (DetailsHolder) serviceGroups.get(groupIndex);
                            // The list belongs to the group, so add changes it in place; the
                            // reassignment and set below store the same objects again.
                            ArrayList<Statement> currentList = group.items;
                            currentList.add(statement);
                            group.items = currentList;
                            serviceGroups.set(groupIndex, group);
                        } else {
                            ArrayList<Statement> newList = new ArrayList<>();
                            newList.add(statement);

                            DetailsHolder group = new DetailsHolder();
                            group.details = details;
                            group.items = newList;
                            serviceGroups.add(group);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The adapter is built even after a parse failure, so the list shows whatever was
                // grouped. onActivityResult relies on this adapter existing whenever serviceGroups
                // is non-empty.
                adapter = new ReportListAdapter(this, EditPackage.this, serviceGroups);
                packageList.setAdapter(adapter);
            } else if (requestState.compareTo(STATE_DELETE) == 0) {
                // Reply code 1 means success: a toast is shown and the screen closes. Code 2 shows
                // a failure toast and keeps the screen open. Any other reply is ignored.
                if (ValidationUtils.isResponseCode(1, response)) {
                    AppHelper.showToast(EditPackage.this, getResources().getString(R.string.package_updated));
                    finish();
                } else if (ValidationUtils.isResponseCode(2, response)) {
                    AppHelper.showToast(this, getResources().getString(R.string.package_update_failed));
                }
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Expects the extras set by EditPackageDetails.onProceedClick: the edited list under
        // PackageList and its service id under ServiceID. The request code is not checked.
        if (resultCode == RESULT_OK && data != null) {
            ArrayList list = (ArrayList<Statement>) data.getSerializableExtra("PackageList");
            String sid = data.getStringExtra("ServiceID");
            int groupIndex = indexOfService(sid);
            // An unknown or missing service id gives -1, and the result is dropped.
            if (groupIndex > -1) {
                DetailsHolder details = (DetailsHolder) serviceGroups.get(groupIndex);
                details.items = list;
                serviceGroups.set(groupIndex, details);

                // The contains check on the boxed index records each group only once, however
                // often it is edited.
                if (!changedServiceIds.contains(groupIndex))
                    changedServiceIds.add(groupIndex);

                (adapter).notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // With edits pending, the dialog's Yes action goes to a MultiCallback for this activity,
        // and closing the screen is left to that callback. Without pending edits, Back closes the
        // screen normally.
        if (changedServiceIds.size() > 0) {
            AlertDialogBuilder alert = new AlertDialogBuilder(EditPackage.this);
            alert.setTitle(getResources().getString(R.string.cancel));
            alert.setMessage(getResources().getString(R.string.unsaved_changes_message));
            alert.cancelable = false;

            alert.setPositiveButton(getResources().getString(R.string.yes), R.drawable.ic_yes,
                    new MultiCallback(EditPackage.this, 25));
            alert.setNegativeButton(getResources().getString(R.string.no),
                    R.drawable.ic_wrong, new DismissHandler(3));
            alert.create().show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_package_services);

        getSupportActionBar().setTitle(R.string.edit_package);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        actionButton = findViewById(R.id.actionButton);
        packageList = findViewById(R.id.packageList);

        Intent intent = getIntent();
        // Without the Package extra no request is sent, the adapter stays null and the list stays
        // empty.
        if (intent.hasExtra("Package")) {
            selectedPackage = (Operator) intent.getSerializableExtra("Package");
            getSupportActionBar().setTitle(selectedPackage.name);

            HashMap<String, String> params = new HashMap<>();
            params.put("package_id", AppHelper.encryptAes(selectedPackage.code));

            // Set before send so that the reply is parsed as the package load.
            requestState = STATE_LOAD;
            new ApiRequest(EditPackage.this, this, ApiUrls.PACKAGE_DETAILS_URL, params, this, true).send();
        }

        ViewHelper.setupButton(actionButton);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Routes Up through onBackPressed, so unsaved edits are confirmed there too.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
