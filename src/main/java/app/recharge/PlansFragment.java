/*
 * Shows one list of plans handed in through the fragment arguments. The list is bound to a
 * ReportListAdapter that gets this fragment as its host, so a row tap can return a result through
 * the hosting activity.
 */
package app.recharge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.adapter.ReportListAdapter;

import com.fennotro.R;

import java.util.ArrayList;

public class PlansFragment extends Fragment {
    public ArrayList plans;
    public ListView listView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be set beforehand, with a serialized list under "plansList".
        this.plans = (ArrayList) getArguments().getSerializable("plansList");
        View localView = inflater.inflate(R.layout.activity_plans, container, false);

        this.listView = localView.findViewById(R.id.listView);
        ReportListAdapter adapter = new ReportListAdapter(this, this.requireContext(), this.plans);
        this.listView.setAdapter(adapter);

        return localView;
    }
}
