/*
 * Edits one commission entry of a package and returns it to the caller. The entry arrives as a
 * serialized Statement under the "PackageDetails" extra, and its fields are reused under unrelated
 * names. date is the title, credit and balance describe the current value and debit holds that
 * value. previousBalance is the editable amount, and reference, channel and description back the
 * three radio groups. onOkClick checks the amount against debit, writes the edited values back
 * into the same Statement and returns it with RESULT_OK.
 */
package com.fennotro.settings;

import com.fennotro.R;
import app.ui.CommonUtils;

import app.common.Statement;

import app.view.ViewHelper;

import app.util.ValidationUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.math.BigDecimal;
import java.math.BigInteger;

public class EditCommission extends AppCompatActivity {

    public TextInputLayout valueLayout, typeLayout;
    public TextInputEditText displayInput, amountInput;
    public RadioButton typeRadioOne, typeRadioTwo, modeRadioOne, modeRadioTwo, statusRadioOne, statusRadioTwo;
    public Button submitButton;
    /**
     * Set only when the "PackageDetails" extra is present. onOkClick reads and changes it, so it
     * relies on that extra.
     */
    public Statement packageDetails;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_package);

        getSupportActionBar().setTitle(R.string.edit_package);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        valueLayout = findViewById(R.id.valueLayout);
        displayInput = findViewById(R.id.displayInput);
        amountInput = findViewById(R.id.amountInput);
        typeRadioOne = findViewById(R.id.typeRadioOne);
        typeRadioTwo = findViewById(R.id.typeRadioTwo);
        modeRadioOne = findViewById(R.id.modeRadioOne);
        modeRadioTwo = findViewById(R.id.modeRadioTwo);
        statusRadioOne = findViewById(R.id.statusRadioOne);
        statusRadioTwo = findViewById(R.id.statusRadioTwo);
        submitButton = findViewById(R.id.submitButton);
        typeLayout = findViewById(R.id.typeLayout);

        Intent intent = getIntent();
        if (intent.hasExtra("PackageDetails")) {
            packageDetails = (Statement) intent.getSerializableExtra("PackageDetails");
            getSupportActionBar().setTitle(packageDetails.date);
            // credit chooses the value label: "1" shows the commission hint, and rule 2 shows the
            // instant-discount hint.
            if (packageDetails.credit.equals("1")) {
                valueLayout.setHint(getResources().getString(R.string.commission));
            } else if (ValidationUtils.checkRule(2, packageDetails.credit)) {
                valueLayout.setHint(getResources().getString(R.string.instant_discount));
            }

            String display = "";
            // balance chooses how debit is displayed. "1" appends " %", so a debit of "5" shows as
            // "5 %", and rule 2 puts the us string and a space before it. Any other code leaves
            // the field empty.
            if (packageDetails.balance.equals("1")) {
                display = CommonUtils.buildString(new StringBuilder(), packageDetails.debit, " %");
            } else if (ValidationUtils.checkRule(2, packageDetails.balance)) {
                display = getResources().getString(R.string.us) + " " + packageDetails.debit;
            }

            displayInput.setText(display);
            amountInput.setText(packageDetails.previousBalance);

            // reference picks the type radio button and the matching amount hint.
            if (packageDetails.reference.equals("1")) {
                typeRadioOne.setChecked(true);
                typeLayout.setHint(getResources().getString(R.string.commission_amount));
            } else if (ValidationUtils.checkRule(2, packageDetails.reference)) {
                typeRadioTwo.setChecked(true);
                typeLayout.setHint(getResources().getString(R.string.commission_percentage));
            }

            if (packageDetails.channel.equals("1")) {
                modeRadioOne.setChecked(true);
            } else if (ValidationUtils.checkRule(2, packageDetails.channel)) {
                modeRadioTwo.setChecked(true);
            }

            if (packageDetails.description.equals("1")) {
                statusRadioOne.setChecked(true);
            } else if (ValidationUtils.checkRule(2, packageDetails.description)) {
                statusRadioTwo.setChecked(true);
            }
        }

        ViewHelper.configureView(submitButton);
    }

    public void onOkClick(View v) {
        // Starts false, but every branch below either sets it true or shows an error, so it ends
        // false only when the amount check fails.
        Boolean isValid = false;

        // Both values default to zero when they do not parse, so an empty or non-numeric amount is
        // compared as 0.
        BigDecimal debitAmount = BigDecimal.ZERO;
        try {
            debitAmount = new BigDecimal(packageDetails.debit);
        } catch (Exception e) {
            // unparsable value counts as zero
        }
        BigDecimal amount = BigDecimal.ZERO;
        try {
            amount = new BigDecimal(amountInput.getText().toString().trim());
        } catch (Exception e) {
            // unparsable value counts as zero
        }

        String discountOrCommission = "0";
        if (typeRadioOne.isChecked()) {
            discountOrCommission = "1";
        } else if (typeRadioTwo.isChecked()) {
            discountOrCommission = "2";
        }

        String percentageOrAmount = "0";
        if (modeRadioOne.isChecked()) {
            percentageOrAmount = "1";
        } else if (modeRadioTwo.isChecked()) {
            percentageOrAmount = "2";
        }

        // The limit check applies only when the type and mode selections still match the entry's
        // credit and balance codes; changing either selection skips it.
        if (packageDetails.credit.equals(discountOrCommission) && packageDetails.balance.equals(percentageOrAmount)) {
            if (ValidationUtils.checkRule(1, discountOrCommission)) {
                // In the rule-1 branch the amount may not exceed debit. With a debit of 5, an
                // amount of 6 gives compareTo 1 and an error, while 5 passes.
                if (amount.compareTo(debitAmount) == 1) {
                    amountInput.setError(getResources().getString(R.string.discount_must_be_less));
                    amountInput.requestFocus();
                } else {
                    isValid = true;
                }
            } else if (ValidationUtils.checkRule(2, discountOrCommission)) {
                // In the rule-2 branch the amount may not fall below debit. With a debit of 5, an
                // amount of 4 gives compareTo -1 and an error.
                if (amount.compareTo(debitAmount) == -1) {
                    amountInput.setError(getResources().getString(R.string.amount_must_be_greater));
                    amountInput.requestFocus();
                } else {
                    isValid = true;
                }
            } else {
                isValid = true;
            }
        } else {
            isValid = true;
        }

        if (isValid) {
            BigDecimal updatedAmount = BigDecimal.ZERO;
            try {
                updatedAmount = new BigDecimal(amountInput.getText().toString().trim());
            } catch (Exception e) {
                // unparsable value counts as zero
            }
            // Normalises the stored text: "12.50" becomes "12.5" and "100" stays "100" through
            // toPlainString. Any zero, such as "0.00" or unparsable input, becomes a scale-0 zero
            // written as "0".
            if (updatedAmount.signum() == 0) {
                updatedAmount = new BigDecimal(BigInteger.ZERO, 0);
            } else {
                updatedAmount = updatedAmount.stripTrailingZeros();
            }
            packageDetails.previousBalance = updatedAmount.toPlainString();

            // The radio groups are read again and written back, and "0" is stored when neither
            // button of a group is checked.
            String discountOrCommission1 = "0";
            if (typeRadioOne.isChecked()) {
                discountOrCommission1 = "1";
            } else if (typeRadioTwo.isChecked()) {
                discountOrCommission1 = "2";
            }
            packageDetails.reference = discountOrCommission1;

            String percentageOrAmount1 = "0";
            if (modeRadioOne.isChecked()) {
                percentageOrAmount1 = "1";
            } else if (modeRadioTwo.isChecked()) {
                percentageOrAmount1 = "2";
            }
            packageDetails.channel = percentageOrAmount1;

            String allRound = "0";
            if (statusRadioOne.isChecked()) {
                allRound = "1";
            } else if (statusRadioTwo.isChecked()) {
                allRound = "2";
            }
            packageDetails.description = allRound;

            // The intent only carries the result; setResult ignores its target class, and the
            // caller reads the changed Statement from the "PackageDetails" extra.
            Intent intent = new Intent(EditCommission.this, EditPackageDetails.class);
            intent.putExtra("PackageDetails", packageDetails);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Runs the back path first, then returns the superclass result.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
