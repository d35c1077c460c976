/*
 * Shows a recharge summary screen and links to per-period sales lists. onCreate binds nine value
 * views and sends a summary request whose reply goes through a CallbackDispatcher. setReportValues
 * writes nine strings into those views in order. The four click handlers differ only in the
 * ReportType extra, 1 to 4, that they pass to TodaysSale, which uses it to pick a title and sends
 * it as report_type.
 */
package com.fennotro.reports;

import com.fennotro.R;
import app.common.CallbackDispatcher;
import app.common.CallbackTarget;
import app.common.ApiUrls;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;
import androidx.cardview.widget.CardView;

import java.util.HashMap;

public class RechargeReport extends AppCompatActivity implements CallbackTarget {

    public TextView firstValue, secondValue, thirdValue, fourthValue, fifthValue, sixthValue, seventhValue, eighthValue, ninthValue;

    /**
     * Opens TodaysSale with ReportType 1, for which TodaysSale shows the today's recharge title;
     * 2, 3 and 4 below select yesterday, this month and last month the same way.
     */
    public void onTodaysRechargeClick(View v){
        Intent i = new Intent(RechargeReport.this, TodaysSale.class);
        i.putExtra("ReportType", 1);
        startActivity(i);
    }

    public void onYesterdaysRechargeClick(View v){
        Intent i = new Intent(RechargeReport.this, TodaysSale.class);
        i.putExtra("ReportType", 2);
        startActivity(i);
    }

    public void onThisMonthRechargeClick(View v){
        Intent i = new Intent(RechargeReport.this, TodaysSale.class);
        i.putExtra("ReportType", 3);
        startActivity(i);
    }

    public void onLastMonthRechargeClick(View v){
        Intent i = new Intent(RechargeReport.this, TodaysSale.class);
        i.putExtra("ReportType", 4);
        startActivity(i);
    }

    /**
     * Writes param1 into firstValue through param9 into ninthValue, so the caller's argument order
     * decides which view shows which figure. The fields are null until onCreate binds them, so
     * this must not run earlier.
     */
    public final void setReportValues(String param1, String param2, String param3, String param4, String param5, String param6, String param7, String param8, String param9){
        firstValue.setText(param1);
        secondValue.setText(param2);
        thirdValue.setText(param3);
        fourthValue.setText(param4);
        fifthValue.setText(param5);
        sixthValue.setText(param6);
        seventhValue.setText(param7);
        eighthValue.setText(param8);
        ninthValue.setText(param9);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_report);

        getSupportActionBar().setTitle(R.string.recharge_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        firstValue = findViewById(R.id.firstValue);
        secondValue = findViewById(R.id.secondValue);
        thirdValue = findViewById(R.id.thirdValue);
        fourthValue = findViewById(R.id.fourthValue);
        fifthValue = findViewById(R.id.fifthValue);
        sixthValue = findViewById(R.id.sixthValue);
        seventhValue = findViewById(R.id.seventhValue);
        eighthValue = findViewById(R.id.eightValue);
        ninthValue = findViewById(R.id.ninthValue);

        CardView cardView1 = findViewById(R.id.cardView);
        TextView rechargeReportTextView = findViewById(R.id.rechargeReportTextView);

        // The dispatcher forwards the summary response back to this activity
        CallbackDispatcher dispatcher = new CallbackDispatcher(2);
        dispatcher.target = this;

        HashMap<String, String> data = new HashMap<>();
        // The parameter map is sent empty, and the reply handler is the dispatcher rather than
        // this activity, unlike the other report screens, which pass themselves.
        new ApiRequest(this, this, ApiUrls.rechargeSummaryUrl, data, dispatcher, Boolean.TRUE).send();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation is treated as a back press, so the toolbar arrow and the system back
        // button leave the screen the same way.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
