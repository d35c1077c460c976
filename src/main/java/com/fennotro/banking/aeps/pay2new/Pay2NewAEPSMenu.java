/*
 * A menu of four AEPS options. Each click handler opens Pay2NewAEPSActivity with an "AEPSService"
 * extra of 1 to 4, in handler order: balance enquiry, mini statement, cash withdrawal and Aadhaar
 * pay. It then closes the menu. onCreate binds the four cards and passes them to
 * ViewHelper.setupViews.
 */
package com.fennotro.banking.aeps.pay2new;

import com.fennotro.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import app.view.ViewHelper;

public class Pay2NewAEPSMenu extends AppCompatActivity {

    public CardView firstCard, secondCard, thirdCard;

    /**
     * Sends service 1; the other three handlers differ only in the number they send (2, 3, 4).
     * finish() takes this menu off the back stack, so pressing Back on the service screen does not
     * return here.
     */
    public void onBalanceEnquiryClick(View view) {
        Intent intent = new Intent(this, Pay2NewAEPSActivity.class);
        intent.putExtra("AEPSService", Integer.valueOf(1));
        startActivity(intent);
        finish();
    }

    public void onMiniStatementClick(View view) {
        Intent intent = new Intent(this, Pay2NewAEPSActivity.class);
        intent.putExtra("AEPSService", Integer.valueOf(2));
        startActivity(intent);
        finish();
    }

    public void onCashWithdrawalClick(View view) {
        Intent intent = new Intent(this, Pay2NewAEPSActivity.class);
        intent.putExtra("AEPSService", Integer.valueOf(3));
        startActivity(intent);
        finish();
    }

    public void onAadhaarPayClick(View view) {
        Intent intent = new Intent(this, Pay2NewAEPSActivity.class);
        intent.putExtra("AEPSService", Integer.valueOf(4));
        startActivity(intent);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay2_new_a_e_p_s_menu);
        getSupportActionBar().setTitle(R.string.pay_2_new);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        firstCard = findViewById(R.id.firstCard);
        secondCard = findViewById(R.id.secondCard);
        thirdCard = findViewById(R.id.thirdCard);
        CardView aadhaarPayCard = findViewById(R.id.aadhaarPayCard);

        ViewHelper.setupViews(firstCard, secondCard, thirdCard, aadhaarPayCard);
    }

    /**
     * The action-bar up arrow takes the same path as the system Back button.
     */
    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
