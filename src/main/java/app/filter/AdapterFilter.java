package app.filter;

import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import app.common.Transaction;
import app.members.MemberAdapter;
import app.settings.listeners.CommissionItem;
import app.settings.listeners.TransactionRecord;
import app.ui.RecordAdapter;

/**
 * Search filter of a member or record list. It keeps the full list as it was when the filter was
 * made and shows the rows whose text contains the search text (ignoring case); an empty search
 * shows every row. Mode 0: members (name, mobile, display id); 1: member history rows (name,
 * display id, mobile); 2: fund transfer rows (first and last name, customer id, mobile); 3:
 * commission rows (operator and service).
 */
public final class AdapterFilter extends Filter {
    public final ArrayAdapter adapter;
    public final ArrayList rows;
    public final ArrayList all;
    public final int mode;

    public AdapterFilter(MemberAdapter adapter, int mode) {
        this.adapter = adapter;
        this.rows = adapter.items;
        this.all = new ArrayList(adapter.items);
        this.mode = mode;
    }

    public AdapterFilter(RecordAdapter adapter, int mode) {
        this.adapter = adapter;
        this.rows = adapter.items;
        this.all = new ArrayList(adapter.items);
        this.mode = mode;
    }

    @Override
    protected final FilterResults performFiltering(CharSequence constraint) {
        String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
        ArrayList matches = new ArrayList();
        for (Object row : this.all) {
            if (query.isEmpty() || textOf(row).toLowerCase(Locale.ROOT).contains(query)) {
                matches.add(row);
            }
        }
        FilterResults results = new FilterResults();
        results.values = matches;
        results.count = matches.size();
        return results;
    }

    @Override
    protected final void publishResults(CharSequence constraint, FilterResults results) {
        this.rows.clear();
        this.rows.addAll((ArrayList) results.values);
        this.adapter.notifyDataSetChanged();
    }

    public final String textOf(Object row) {
        switch (this.mode) {
            case 0: {
                HashMap member = (HashMap) row;
                return member.get("member_name") + " " + member.get("mobile_number") + " " + member.get("customer_display_id");
            }
            case 1: {
                Transaction member = (Transaction) row;
                return member.type + " " + member.amount + " " + member.date + " " + member.remarks;
            }
            case 2: {
                TransactionRecord member = (TransactionRecord) row;
                return member.title + " " + member.statusCode + " " + member.code + " " + member.imageUrl;
            }
            default: {
                CommissionItem item = (CommissionItem) row;
                return item.operatorName + " " + item.serviceType;
            }
        }
    }
}
