/*
 * Handles taps on one address row of the delivery address list, with the action chosen by a mode
 * number. Mode 0 opens the address editor in edit mode and waits for its result, and mode 1 asks
 * for confirmation before a delete. Any other mode acts only when the list was opened to pick a
 * billing address: it returns the tapped address to the caller and closes the list. The adapter's
 * host field must be a DeliveryAddressList for every mode except 1.
 */
package app.ecommerce.home;

import app.dispatch.CallbackHandler;
import app.adapter.ReportListAdapter;
import app.adapters.AddressItem;
import app.common.DialogClickListener;
import app.dialog.AlertDialogBuilder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.ecommerce.AddNewAddress;
import com.fennotro.ecommerce.BillingInformation;
import com.fennotro.ecommerce.DeliveryAddressList;
import com.fennotro.R;

public final class AddressClickListener implements View.OnClickListener {

    public final int mode;
    public final ReportListAdapter host;
    public final AddressItem address;

    public AddressClickListener(
            ReportListAdapter host,
            AddressItem address,
            int mode) {
        this.mode = mode;
        this.host = host;
        this.address = address;
    }

    @Override
    public void onClick(View v) {
        // Mode 0 is edit, 1 is delete; any other value falls to the selection branch.
        switch (mode) {
            case 0:
                Intent editAddress = new Intent((AppCompatActivity) host.host, AddNewAddress.class);
                editAddress.putExtra("isEdit", true);
                editAddress.putExtra("address", address);
                ((DeliveryAddressList) host.host).startActivityForResult(editAddress, 1234);
                break;
            case 1:
                AlertDialogBuilder deleteDialog = new AlertDialogBuilder((AppCompatActivity) host.host);
                deleteDialog.setTitle(((AppCompatActivity) host.host).getResources().getString(R.string.delete));
                deleteDialog.setMessage(((AppCompatActivity) host.host).getResources().getString(R.string.delete_confirmation));
                // Not cancelable, so the dialog closes only through one of its two buttons.
                deleteDialog.cancelable = false;
                // The delete itself is left to a CallbackHandler that receives this listener,
                // which gives it access to the address and adapter.
                deleteDialog.setPositiveButton(((AppCompatActivity) host.host).getResources().getString(R.string.delete_button), R.drawable.ic_delete, new CallbackHandler(this, 4));
                deleteDialog.setNegativeButton(((AppCompatActivity) host.host).getResources().getString(R.string.cancel), R.drawable.ic_wrong, new DialogClickListener(5));
                deleteDialog.create().show();
                break;
            default:
                // Outside billing mode a plain tap does nothing. BillingClickListener sets this
                // flag through the "isBillingView" extra.
                if (((DeliveryAddressList) host.host).isBillingView) {
                    Intent billingIntent = new Intent((AppCompatActivity) host.host, BillingInformation.class);
                    billingIntent.putExtra("address", address);
                    ((DeliveryAddressList) host.host).setResult(Activity.RESULT_OK, billingIntent);
                    ((DeliveryAddressList) host.host).finish();
                }
                break;
        }
    }
}
