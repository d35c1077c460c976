/*
 * ArrayAdapter that renders package statement rows for EditPackageDetails. For each position,
 * getView inflates row_package_statement and reads the Statement at that index. It then turns the
 * Statement's coded fields into labels: status, commission or surcharge, two rate amounts with
 * their units, and the package type. Each row's report button gets a ClickHandler that carries
 * this adapter and that row's Statement.
 */
package app.settings.listeners;

import androidx.core.content.ContextCompat;

import app.ui.callbacks.ClickHandler;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.Statement;

import app.ui.CommonUtils;

import app.util.ValidationUtils;

import app.view.ViewHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotro.R;
import com.fennotro.settings.EditPackageDetails;

import java.util.ArrayList;

public final class PackageListAdapter extends ArrayAdapter {
    public final EditPackageDetails activity;
    public final ArrayList items;
    public final int layoutId;
    public final Context context;

    /**
     * Context is kept separate from the activity: inflation and colors use the context, while the
     * rupee symbol is read through the activity's resources.
     */
    public PackageListAdapter(EditPackageDetails editPackageDetails, Context context, ArrayList arrayList) {
        super(context, R.layout.row_package_statement, arrayList);
        this.activity = editPackageDetails;
        this.context = context;
        this.layoutId = R.layout.row_package_statement;
        this.items = arrayList;
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        Context context = this.context;
        // Every call inflates a new row with no parent, and convertView is ignored.
        View inflate = LayoutInflater.from(context).inflate(this.layoutId, (ViewGroup) null);
        TextView titleView = (TextView) inflate.findViewById(R.id.tvTitle);
        TextView dorView = (TextView) inflate.findViewById(R.id.tvDor);
        TextView debitView = (TextView) inflate.findViewById(R.id.tvDebit);
        TextView tcpView = (TextView) inflate.findViewById(R.id.tvTcp);
        TextView nameView = (TextView) inflate.findViewById(R.id.tvName);
        ImageView operatorImage = (ImageView) inflate.findViewById(R.id.imgOperator);
        Button reportButton = (Button) inflate.findViewById(R.id.btnReport);
        TextView resultView = (TextView) inflate.findViewById(R.id.tvResult);
        // items is the same list handed to the superclass, so the position reported by the list
        // view indexes it directly, and the list must match the adapter's count.
        Statement statement = (Statement) this.items.get(position);
        titleView.setText(statement.date);
        AppHelper.loadImage(context, operatorImage, ApiUrls.imageBaseUrl + statement.remarks);
        // Status code 1 shows "active" in green and code 2 shows "inactive" in dark red; any other
        // value keeps the layout's default text and color.
        if (ValidationUtils.matchesCode(1, statement.description)) {
            resultView.setText(R.string.package_status_active);
            resultView.setTextColor(ContextCompat.getColor(context, R.color.green));
        } else if (ValidationUtils.matchesCode(2, statement.description)) {
            resultView.setText(R.string.package_status_inactive);
            resultView.setTextColor(ContextCompat.getColor(context, android.R.color.holo_red_dark));
        }
        Integer num = 1;
        // credit is compared with the literal "1" built from the Integer, while code 2 is checked
        // through matchesCode, so credit must not be null or equals throws.
        if (statement.credit.equals(num.toString())) {
            debitView.setText(R.string.commission);
        } else if (ValidationUtils.matchesCode(2, statement.credit)) {
            debitView.setText(R.string.surcharge);
        }
        // balance picks the unit shown for debit: "1" adds a percent sign, code 2 puts the rupee
        // symbol in front (debit "25" becomes the rupee symbol followed by "25"), and any other
        // value leaves the field empty.
        dorView.setText(statement.balance.equals(num.toString())
                ? CommonUtils.concatTwo(statement.debit, "%")
                : ValidationUtils.matchesCode(2, statement.balance)
                        ? this.activity.getResources().getString(R.string.rupee_symbol) + statement.debit
                        : "");
        if (ValidationUtils.matchesCode(1, statement.reference)) {
            nameView.setText(R.string.package_type_retailer);
        } else if (ValidationUtils.matchesCode(2, statement.reference)) {
            nameView.setText(R.string.package_type_distributor);
        }
        // channel does the same for previousBalance: code 1 appends a percent sign, code 2
        // prefixes the rupee symbol, and any other value sets the field to an empty string.
        String tcpText = "";
        if (ValidationUtils.matchesCode(1, statement.channel)) {
            tcpText = CommonUtils.appendTwo(new StringBuilder(), statement.previousBalance, "%");
        } else if (ValidationUtils.matchesCode(2, statement.channel)) {
            tcpText = this.activity.getResources().getString(R.string.rupee_symbol) + statement.previousBalance;
        }
        tcpView.setText(tcpText);
        // ClickHandler is built with code 28, this adapter and the row's Statement, so the tap
        // carries the data of the row that was tapped.
        reportButton.setOnClickListener(new ClickHandler(28, this, statement));
        ViewHelper.addTouchFeedback(reportButton);
        return inflate;
    }
}
