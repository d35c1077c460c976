/*
 * Loads the list of UPI apps from the server when the screen opens and shows it in a ListView.
 * onCreate sends the request with this activity as listener, and onResponse turns each JSON object
 * into a UpiApp and hands the list to ReportListAdapter.
 */
package com.fennotro.add_money;

import app.adapter.ReportListAdapter;

import app.common.ResponseListener;
import app.common.UpiApp;
import app.common.ApiUrls;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.fennotro.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectUPIApp extends AppCompatActivity implements ResponseListener {

    public ListView upiAppList;

    @Override
    public final void onResponse(String response, boolean isError) {
        // Error replies leave the ListView without an adapter.
        if(!isError) {
            ArrayList<UpiApp> upiAppsList = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);

                    // "id" and "name" must be present but their values are not used
                    object.getString("id");
                    // Any missing key throws and ends the loop, so only the entries read before it
                    // are listed.
                    String appName = object.getString("app_name");
                    String appLogo = object.getString("app_logo");
                    String appPackageName = object.getString("app_package_name");
                    String upiId = object.getString("upi_id");
                    String customerBankId = object.getString("customer_bank_id");
                    String acHolderName = object.getString("ac_holder_name");
                    object.getString("name");

                    UpiApp upiApp = new UpiApp();
                    upiApp.appName = appName;
                    upiApp.appLogo = appLogo;
                    upiApp.packageName = appPackageName;
                    upiApp.upiId = upiId;
                    upiApp.customerBankId = customerBankId;
                    upiApp.accountHolderName = acHolderName;

                    upiAppsList.add(upiApp);
                }

            } catch (Exception e) {
                // After a parse failure the entries read so far are still shown; invalid JSON
                // gives an empty list.
                e.printStackTrace();
            }

            // The activity is passed both as the context and as the adapter's second argument.
            ReportListAdapter adapter = new ReportListAdapter(SelectUPIApp.this, this, upiAppsList);
            upiAppList.setAdapter(adapter);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_upi_app);

        getSupportActionBar().setTitle(R.string.upi_pay);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        upiAppList = findViewById(R.id.upiAppList);

        // The request sends no parameters.
        HashMap<String, String> user = new HashMap<>();
        new ApiRequest(SelectUPIApp.this, SelectUPIApp.this, ApiUrls.getUPIApps, user, this, true).send();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation behaves like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
