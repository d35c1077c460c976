/*
 * Fetches the plans for an operator, circle and mobile number passed in the Intent, and shows them
 * as one tab per plan category with a swipeable page for each. onCreate sends the request only
 * when all three extras are present. onResponse turns the "records" object into Section objects;
 * each key becomes a section holding its list of MobilePlanDetails. Those sections then drive both
 * the tab titles and the TransactionPagerAdapter, and listeners keep the tabs and the pages in
 * step.
 */
package com.fennotro.home;

import com.fennotro.R;
import app.common.MobilePlanDetails;
import app.common.ResponseListener;
import app.common.Section;
import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.TransactionPagerAdapter;

import app.recharge.PlanTabSelectListener;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobilePlansActivity extends AppCompatActivity implements ResponseListener {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public String operatorId, circleId;

    @Override
    public final void onResponse(String response, boolean error) {
        // If the request reports an error, nothing is built. If the status is not "1", this list
        // stays empty and the pager gets an adapter with no pages.
        ArrayList<Section> sections = new ArrayList<>();
        if (!error) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");
                if (status.equals("1")) {
                    JSONObject recordsObject = jsonObject.getJSONObject("records");

                    // Each key of "records" becomes one section whose title is the key, added in
                    // the order the iterator returns the keys.
                    Iterator<String> iterator = recordsObject.keys();

                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        JSONArray recordsArray = recordsObject.getJSONArray(key);

                        ArrayList<MobilePlanDetails> items = new ArrayList<>();
                        for (int i = 0; i < recordsArray.length(); i++) {
                            JSONObject array1Object = recordsArray.getJSONObject(i);
                            // Each plan entry maps "rs" to rechargeAmount, "desc" to description
                            // and "validity" to validity; a missing field throws and ends parsing.
                            String rs = array1Object.getString("rs");
                            String desc = array1Object.getString("desc");
                            String validity = array1Object.getString("validity");
                            MobilePlanDetails item = new MobilePlanDetails();
                            item.description = desc;
                            item.rechargeAmount = rs;
                            item.validity = validity;
                            items.add(item);
                        }

                        ArrayList<MobilePlanDetails> sectionItems = new ArrayList<>();
                        Section section = new Section();
                        section.title = key;
                        section.items = items;
                        sections.add(section);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Adds one tab per section, in the same order the sections are passed to the pager, so
            // tab i matches page i.
            for (int i = 0; i < sections.size(); i++) {
                Section plans = sections.get(i);
                tabLayout.addTab(tabLayout.newTab().setText(plans.title));
            }

            FragmentManager fragmentManager = getSupportFragmentManager();
            TransactionPagerAdapter adapter = new TransactionPagerAdapter(fragmentManager,
                    tabLayout.getTabCount(), sections);
            viewPager.setAdapter(adapter);
            // Swiping between pages updates the selected tab, and tab selection is handled by
            // PlanTabSelectListener.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

            tabLayout.addOnTabSelectedListener(new PlanTabSelectListener(MobilePlansActivity.this));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_plans);

        getSupportActionBar().setTitle(R.string.mobile_plans);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        Intent intent = getIntent();
        // If any one of the three extras is missing, no request is sent and the screen stays
        // empty.
        if (intent.hasExtra("OperatorID") && intent.hasExtra("CircleID") && intent.hasExtra("MobileNumber")) {
            operatorId = intent.getStringExtra("OperatorID");
            circleId = intent.getStringExtra("CircleID");
            String mobileNumber = intent.getStringExtra("MobileNumber");

            HashMap<String, String> params = new HashMap<>();
            params.put("operator", AppHelper.encryptAes(operatorId));
            params.put("circle", AppHelper.encryptAes(circleId));
            params.put("number", AppHelper.encryptAes(mobileNumber));


            ApiRequest apiRequest = new ApiRequest(MobilePlansActivity.this, MobilePlansActivity.this, ApiUrls.mobilePlansUrl, params, MobilePlansActivity.this, true);
            apiRequest.send();
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Performs the back action first, then returns the superclass result.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
