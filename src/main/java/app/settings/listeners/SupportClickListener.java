/*
 * Acts on taps on the contact fields of the Support screen, chosen by kind. Kinds 0 to 3 dial one
 * of four phone fields through Support.dialWithPermission, each with its own request code. Kind 4
 * opens a WhatsApp chat link for the number in whatsappText, and any other kind opens the address
 * in Google Maps. A branch does nothing when its field's text is empty.
 */
package app.settings.listeners;

import app.util.ValidationUtils;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.fennotro.settings.Support;

public final class SupportClickListener implements View.OnClickListener {
    public final Support support;
    public final int kind;

    public SupportClickListener(Support support, int kind) {
        this.kind = kind; this.support = support;
    }

    @Override
    public final void onClick(View view) {
        final Support support = this.support;
        switch (kind) {

            case 0:
                if (!ValidationUtils.textEquals(support.customerSupportText1, "")) {
                    Support.dialWithPermission(support, 6479);
                }
                return;
            case 1:
                if (!ValidationUtils.textEquals(support.customerSupportText2, "")) {
                    Support.dialWithPermission(support, 6578);
                }
                return;
            case 2:
                if (!ValidationUtils.textEquals(support.salesSupportText1, "")) {
                    Support.dialWithPermission(support, 3678);
                }
                return;
            case 3:
                if (!ValidationUtils.textEquals(support.salesSupportText2, "")) {
                    Support.dialWithPermission(support, 3154);
                }
                return;
            case 4:
                if (!ValidationUtils.textEquals(support.whatsappText, "")) {
                    // The trimmed number is added to the link after a fixed prefix without
                    // encoding, so any spaces or symbols in the field end up in the link as typed.
                    Uri parse1 = Uri.parse("https://api.whatsapp.com/send?phone=91" + support.whatsappText.getText().toString().trim());
                    Intent intent3 = new Intent("android.intent.action.VIEW", parse1);
                    // createChooser is given an empty title and lets the user choose which app
                    // opens the link.
                    support.startActivity(Intent.createChooser(intent3, ""));
                }
                return;
            default:
                if (!ValidationUtils.textEquals(support.addressText, "")) {
                    // With geo:0,0?q= the maps app searches for the address instead of going to
                    // fixed coordinates. Uri.encode escapes the spaces and commas in the address.
                    Uri parse2 = Uri.parse("geo:0,0?q=" + Uri.encode(support.addressText.getText().toString().trim()));
                    Intent intent4 = new Intent("android.intent.action.VIEW", parse2);
                    // Only the Google Maps app can handle this intent, even though it is wrapped
                    // in a chooser.
                    intent4.setPackage("com.google.android.apps.maps");
                    support.startActivity(Intent.createChooser(intent4, ""));
                }
                return;

        }
    }
}
