/*
 * Filters the commission list on the MyCommission screen by the service named on the checked chip,
 * then gives the list a new adapter. The commissions, the list view and the empty layout are all
 * read from the shared MyCommission fields.
 */
package app.settings.listeners;

import app.ui.RecordAdapter;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.fennotro.settings.MyCommission;

import java.util.ArrayList;

public final class CommissionFilterListener implements ChipGroup.OnCheckedChangeListener {

    public final MyCommission myCommission;

    public CommissionFilterListener(MyCommission myCommission) {
        this.myCommission = myCommission;
    }

    @Override
    public void onCheckedChanged(ChipGroup chipGroup, int checkedId) {
        Chip chip = chipGroup.findViewById(checkedId);
        // If no chip matches checkedId, nothing changes and the list keeps its old adapter.
        if (chip != null) {
            String service = chip.getText().toString();
            ArrayList<CommissionItem> commissionItems = new ArrayList<>();
            // A chip with empty text shows every commission by reusing the screen's own list, not
            // a copy. Any other text keeps only the items whose serviceType matches exactly, case
            // included.
            if (service.equals("")) {
                commissionItems = myCommission.commissions;
            } else {
                for (CommissionItem commission : myCommission.commissions) {
                    if (commission.serviceType.equals(service)) {
                        commissionItems.add(commission);
                    }
                }
            }

            RecordAdapter recordAdapter = new RecordAdapter(myCommission, myCommission, commissionItems);
            myCommission.operatorList.setAdapter(recordAdapter);
            // With the empty view set, emptyLayout shows when the filter matches nothing.
            myCommission.operatorList.setEmptyView(myCommission.emptyLayout);
        }
    }
}
