/*
 * Opens a package screen for one Operator row of the Packages list. Kind 0 opens EditPackage; any
 * other kind opens CreatePackage with isEdit set to true. Both put the row's Operator under the
 * "Package" extra and start the screen for a result, using a different request code for each.
 */
package app.settings.listeners;

import app.adapter.ReportListAdapter;
import app.common.Operator;

import android.content.Intent;
import android.view.View;

import com.fennotro.settings.CreatePackage;
import com.fennotro.settings.EditPackage;
import com.fennotro.settings.Packages;

public final class PackageActionListener implements View.OnClickListener {
    public final Operator item;
    public final ReportListAdapter adapter;
    public final int kind;

    public PackageActionListener(ReportListAdapter adapter, Operator item, int kind) {
        this.kind = kind; this.adapter = adapter; this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {

            case 0:
                // adapter.host is cast to Packages, so this listener works only with adapters
                // hosted by that activity. Any other host throws ClassCastException.
                Intent intent = new Intent((Packages) adapter.host, EditPackage.class);
                intent.putExtra("Package", item);
                ((Packages) adapter.host).startActivityForResult(intent, 1111);
                return;

            default:
                Intent intent2 = new Intent((Packages) adapter.host, CreatePackage.class);
                intent2.putExtra("Package", item);
                intent2.putExtra("isEdit", true);
                ((Packages) adapter.host).startActivityForResult(intent2, 2222);
                return;

        }
    }
}
