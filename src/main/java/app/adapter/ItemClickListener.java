package app.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.fennotro.add_money.FundRequest;

import app.common.BankItem;

/**
 * Picks in the fund request dropdowns. Mode 0 (payment mode) stores the mode code, the picked
 * position + 1, in the hidden payment mode view; mode 1 stores the picked from-bank's id and any
 * other mode the picked to-bank's id in their hidden views.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final FundRequest activity;
    public final int mode;

    public ItemClickListener(FundRequest activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (this.mode) {
            case 0:
                this.activity.paymentModeText.setText(String.valueOf(position + 1));
                return;
            case 1:
                this.activity.fromBankText.setText(((BankItem) parent.getItemAtPosition(position)).id);
                return;
            default:
                this.activity.toBankText.setText(((BankItem) parent.getItemAtPosition(position)).id);
        }
    }
}
