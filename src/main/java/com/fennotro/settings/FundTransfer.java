/*
 * Loads the customers for fund transfer from one of two endpoints, chosen by the is_dmt_wallet
 * flag, and shows them in a searchable ListView with a shimmer placeholder while loading.
 * loadCustomers hides the list and shows the shimmer before sending the request. onResponse parses
 * the reply into TransactionRecord objects, binds a RecordAdapter and connects search and item
 * clicks to it. Results under request code 555 carry a response code that is shown as a toast, and
 * code 3 also reloads the list.
 */
package com.fennotro.settings;

import app.banking.ui.ItemClickListener;
import app.banking.ui.SearchQueryListener;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.ResponseListener;

import app.settings.listeners.ActionClickListener;
import app.settings.listeners.TransactionRecord;

import app.ui.CommonUtils;
import app.ui.RecordAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.fennotro.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.ValidationUtils;

public class FundTransfer extends AppCompatActivity implements ResponseListener {

    public SearchView searchView;
    public ListView transferList;
    public RelativeLayout emptyView;

    public ShimmerFrameLayout shimmerLayout;

    /**
     * All three are false unless the intent carries all three extras. Only isDmtWallet is read
     * here, to pick the customers URL.
     */
    public Boolean isCredit = false, isDebit = false, isDmtWallet = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_transfer);

        getSupportActionBar().setTitle(R.string.fund_transfer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        transferList = findViewById(R.id.transferList);
        searchView = findViewById(R.id.searchView);
        shimmerLayout = findViewById(R.id.shimmerLayout);
        emptyView = findViewById(R.id.emptyView);

        Intent intent = getIntent();
        // If any of the three extras is missing, none of them is read and all flags stay false.
        if (intent.hasExtra("is_credit") && intent.hasExtra("is_debit") && intent.hasExtra("is_dmt_wallet")) {
            isCredit = intent.getBooleanExtra("is_credit", false);
            isDebit = intent.getBooleanExtra("is_debit", false);
            isDmtWallet = intent.getBooleanExtra("is_dmt_wallet", false);
        }

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        searchView.setOnClickListener(new ActionClickListener(this, 0));

        loadCustomers();
    }

    public final void loadCustomers() {
        HashMap<String, String> params = new HashMap<>();

        // The request sends no parameters; only the URL changes with isDmtWallet.
        String url = isDmtWallet ? ApiUrls.DMT_CUSTOMERS_URL : ApiUrls.CUSTOMERS_URL;
        // The list stays hidden and the shimmer stays visible until onResponse switches them.
        transferList.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.VISIBLE);
        new ApiRequest(FundTransfer.this, this, url, params, this, false).send();
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        if (!isError) {
            transferList.setVisibility(View.VISIBLE);

            // The helper receives the shimmer and View.GONE and returns the list that the parsed
            // records are added to.
            final ArrayList<TransactionRecord> list = CommonUtils.setVisibilityAndEmptyList(shimmerLayout, View.GONE);
            try {
                JSONArray jsonArray = new JSONArray(response);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // customer_id, first_name, last_name, customer_display_id and one of the two
                    // balance keys are required. If any is missing, getString throws
                    // JSONException, the catch shows a toast and no adapter is set, so rows parsed
                    // before the error are dropped.
                    String customerID = jsonObject.getString("customer_id");
                    String firstName = jsonObject.getString("first_name");
                    String lastName = jsonObject.getString("last_name");
                    String balance;
                    // When both balance keys are present, the money-transfer balance is used.
                    if (jsonObject.has("money_transfer_wallet_balance")) {
                        balance = jsonObject.getString("money_transfer_wallet_balance");
                    } else {
                        balance = jsonObject.getString("wallet_balance");
                    }
                    String profileNO = jsonObject.getString("customer_display_id");
                    String businessName = "";
                    if (jsonObject.has("business_name")) {
                        businessName = jsonObject.getString("business_name");
                    }
                    String mobileNumber = "";
                    if (jsonObject.has("mobile")) {
                        mobileNumber = jsonObject.getString("mobile");
                    }


                    // A balance that BigDecimal cannot parse is treated as zero instead of failing
                    // the row.
                    BigDecimal walletBalance = BigDecimal.ZERO;
                    try {
                        walletBalance = new BigDecimal(balance);
                    } catch (Exception ignored) {
                    }
                    String block = "";
                    if (jsonObject.has("commission_type")) {
                        block = jsonObject.getString("commission_type");
                    }
                    String bCharge = "";
                    if (jsonObject.has("commission")) {
                        bCharge = jsonObject.getString("commission");
                    }
                    String accountNo = "";
                    if (jsonObject.has("is_percent")) {
                        accountNo = jsonObject.getString("is_percent");
                    }


                    // The balance is rounded half-up to two places and printed without an
                    // exponent: "12.345" gives "12.35", "1E+3" gives "1000.00", and an unparseable
                    // value gives "0.00".
                    balance = walletBalance.setScale(2, RoundingMode.HALF_UP).toPlainString();

                    // Values go into the TransactionRecord fields assigned below. Optional values
                    // are empty strings when their keys are absent.
                    TransactionRecord record = new TransactionRecord();
                    record.code = customerID;
                    record.title = firstName;
                    record.statusCode = lastName;
                    record.detail = balance;
                    record.type = profileNO;
                    record.typeCode = businessName;
                    record.value = block;
                    record.statusText = bCharge;
                    record.statusFlag = accountNo;
                    record.imageUrl = mobileNumber;

                    list.add(record);
                }

                final RecordAdapter adapter = new RecordAdapter(FundTransfer.this, this, list);
                transferList.setAdapter(adapter);

                // The search listener is created with this adapter, so each reload binds a new
                // listener along with the new list.
                searchView.setOnQueryTextListener(new SearchQueryListener(adapter, 12));

                transferList.setOnItemClickListener(new ItemClickListener(this, 8));
            } catch (JSONException e) {
                e.printStackTrace();
                AppHelper.showToast(FundTransfer.this, "Unable to load customers");
            }
            // Runs after both success and a parse failure, so an empty reply or one that failed to
            // parse shows emptyView.
            transferList.setEmptyView(emptyView);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 555 with RESULT_OK and data is handled; the Response extra holds the code
        // checked below.
        if (requestCode == 555 && resultCode == RESULT_OK && data != null) {
            String response = data.getStringExtra("Response");
            // Code 3 means success: a toast is shown and the customers are reloaded from the
            // server. Code 1 means pending and code 2 means failed; both only show a toast. Other
            // codes are ignored.
            if (ValidationUtils.isResponseCode(3, response)) {
                AppHelper.showToast(FundTransfer.this, getResources().getString(R.string.fund_transfer_success));
                loadCustomers();
            } else if (ValidationUtils.isResponseCode(1, response)) {
                AppHelper.showToast(FundTransfer.this, getResources().getString(R.string.fund_transfer_pending));
            } else if (ValidationUtils.isResponseCode(2, response)) {
                AppHelper.showToast(FundTransfer.this, getResources().getString(R.string.fund_transfer_failed));
            }
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up behaves the same as Back.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
