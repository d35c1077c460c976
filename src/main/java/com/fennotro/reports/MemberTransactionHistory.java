/*
 * Lists members with search, using the Transaction type and RecordAdapter to hold and show member
 * data. onCreate picks the action-bar title from whichever intent extra is present, shows a
 * shimmer and requests the member list. onResponse copies each member into a Transaction, gives
 * the list to a RecordAdapter and hooks a SearchQueryListener to the search view. The Transaction
 * fields carry member data under unrelated names, and MemberTransactionHistoryDetails reads them
 * back from its "Details" extra.
 */
package com.fennotro.reports;

import com.fennotro.R;
import app.ui.callbacks.DispatchClickListener;

import app.banking.ui.SearchQueryListener;

import app.ui.RecordAdapter;
import app.ui.CommonUtils;

import app.common.Transaction;
import app.common.ResponseListener;
import app.common.ApiUrls;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberTransactionHistory extends AppCompatActivity implements ResponseListener {

    public ListView listView;
    public SearchView searchView;
    public RelativeLayout emptyLayout;
    public ShimmerFrameLayout shimmerLayout;
    /**
     * Set from the intent in onCreate. The else-if chain there sets at most one of the three.
     */
    public Boolean isProfitReport = false, isWalletTopupReport = false, isMyDownlineReport = false;

    @Override
    public final void onResponse(String response, boolean isError) {
        // Error replies leave the shimmer showing and the list hidden.
        if (!isError) {
            listView.setVisibility(View.VISIBLE);
            // The list this call returns is the one the loop fills and the adapter receives.
            ArrayList<Transaction> arrayList = CommonUtils.setVisibilityAndEmptyList(shimmerLayout, View.GONE);

            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // customer_id, first_name, last_name, wallet_balance and customer_display_id
                    // are required. A missing one ends the loop at the catch, and rows added
                    // before it are kept. business_name and mobile default to an empty string.
                    String id = jsonObject.getString("customer_id");
                    String first_name = jsonObject.getString("first_name");
                    String last_name = jsonObject.getString("last_name");
                    String wallet_balance = jsonObject.getString("wallet_balance");
                    String customer_display_id = jsonObject.getString("customer_display_id");

                    BigDecimal Wallet_Balance;
                    try {
                        Wallet_Balance = new BigDecimal(wallet_balance);
                    } catch (Exception e) {
                        Wallet_Balance = BigDecimal.ZERO;
                    }

                    String business_name = "";
                    if (jsonObject.has("business_name")){
                        business_name = jsonObject.getString("business_name");
                    }

                    String mobile = "";
                    if (jsonObject.has("mobile")) {
                        mobile = jsonObject.getString("mobile");
                    }

                    String Wallet_Balance1 = Wallet_Balance.setScale(2, RoundingMode.HALF_UP).toPlainString();

                    // Field names do not match their contents. type holds the first name, amount
                    // the last name, date the display id, status the business name and remarks the
                    // mobile. MemberTransactionHistoryDetails builds its title from type, amount
                    // and date and sends id as the customer id, so these assignments must stay in
                    // step with it.
                    Transaction transaction = new Transaction();
                    transaction.id = id;
                    transaction.type = first_name;
                    transaction.amount = last_name;
                    transaction.date = customer_display_id;
                    transaction.status = business_name;
                    transaction.remarks = mobile;
                    arrayList.add(transaction);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When the adapter has no rows, the empty layout shows in place of the list.
            listView.setEmptyView(emptyLayout);

            RecordAdapter adapter = new RecordAdapter(this, MemberTransactionHistory.this, arrayList);
            listView.setAdapter(adapter);

            searchView.setOnQueryTextListener(new SearchQueryListener(adapter, 11));

        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_transaction_history);
        getSupportActionBar().setTitle(R.string.member_transaction_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        listView = findViewById(R.id.listView);
        searchView = findViewById(R.id.searchView);
        emptyLayout = findViewById(R.id.emptyLayout);
        shimmerLayout = findViewById(R.id.shimmerLayout);

        Intent intent = getIntent();
        // Only the first of these keys found is used. The title is chosen by the key being
        // present, even when its boolean value is false; otherwise the title set above stays.
        if (intent.hasExtra("isProfitReport")) {
            isProfitReport = intent.getBooleanExtra("isProfitReport", false);
            getSupportActionBar().setTitle(R.string.member_profit_report);
        } else if (intent.hasExtra("isWalletTopupReport")) {
            isWalletTopupReport = intent.getBooleanExtra("isWalletTopupReport", false);
            getSupportActionBar().setTitle(R.string.member_transactions);
        } else if (intent.hasExtra("isMyDownlineReport")) {
            isMyDownlineReport = intent.getBooleanExtra("isMyDownlineReport", false);
            getSupportActionBar().setTitle(R.string.member_statement);
        }
        searchView.setOnClickListener(new DispatchClickListener(this, 25));

        listView.setVisibility(View.GONE);
        // The shimmer stays visible until a successful response hides it and shows the list.
        shimmerLayout.setVisibility(View.VISIBLE);

        HashMap<String, String> map = new HashMap<>();
        // The reply comes back through onResponse, because this activity is the ResponseListener
        // passed here.
        new ApiRequest(this, this, ApiUrls.MEMBER_LIST, map, this, false).send();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
