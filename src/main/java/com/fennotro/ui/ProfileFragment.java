/*
 * Shows the signed-in customer's name, display id and mobile from AppHelper.session, wires the
 * profile rows to ProfileClickListener and starts a DataLoader with code 8 when the view is
 * created. The Refer & Earn row is shown only when that service is activated in
 * HomeActivity.serviceStatus, which the home screen's full payload fills. onRefresh loads the
 * profile picture through ImageLoadTask when the session has a non-blank image path.
 */
package com.fennotro.ui;

import app.clicks.ProfileClickListener;
import app.common.AppHelper;
import app.common.Refreshable;
import app.common.ResponseListener;
import app.common.ServiceStatus;
import app.callbacks.AppConstants;
import loaders.DataLoader;
import app.ui.banking.ImageLoadTask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fennotro.HomeActivity;
import com.fennotro.R;

public class ProfileFragment extends Fragment implements Refreshable, ResponseListener {
    public ImageView profileImage;
    public TextView nameText, displayIdText, mobileText;
    public LinearLayout personalRow, businessRow, referRow, supportRow, logoutRow;
    public FloatingActionButton editFab;

    /**
     * Non-null only between onAttach and onDetach; onRefresh checks it so that no image load is
     * started after detachment.
     */
    public Context context;

    public ProfileFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }


    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile, container,false);

        profileImage = v.findViewById(R.id.profileImage);
        nameText = v.findViewById(R.id.userNameText);
        displayIdText = v.findViewById(R.id.displayIdText);
        mobileText = v.findViewById(R.id.mobileText);
        personalRow = v.findViewById(R.id.personalRow);
        businessRow = v.findViewById(R.id.businessRow);
        referRow = v.findViewById(R.id.referRow);
        supportRow = v.findViewById(R.id.supportRow);
        editFab = v.findViewById(R.id.editFab);
        logoutRow = v.findViewById(R.id.logoutRow);

        // AppHelper.session must already be set, as HomeFragment1 does on its full payload; a null
        // session throws here.
        nameText.setText(AppHelper.session.firstName + " " + AppHelper.session.lastName);
        displayIdText.setText(AppHelper.session.code);
        mobileText.setText(AppHelper.session.mobile);

        new DataLoader(requireContext(), requireActivity(), this, Boolean.FALSE, 8).load();

        editFab.setOnClickListener(new ProfileClickListener(this, 0));
        personalRow.setOnClickListener(new ProfileClickListener(this, 1));
        businessRow.setOnClickListener(new ProfileClickListener(this, 2));
        referRow.setOnClickListener(new ProfileClickListener(this, 3));
        // Support uses code 5 and logout uses code 4, so the codes do not follow the row order.
        supportRow.setOnClickListener(new ProfileClickListener(this, 5));
        logoutRow.setOnClickListener(new ProfileClickListener(this, 4));

        if (ServiceStatus.isServiceActivated("Refer & Earn", HomeActivity.serviceStatus)) {
            referRow.setVisibility(View.VISIBLE);
        } else {
            referRow.setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public void onResponse(String response, boolean isError) { }

    @Override
    public void onRefresh() {
        // The path is trimmed first, so a path of only spaces skips the load; the URL is
        // AppConstants.uploadsUrl followed by the path.
        if (context != null && !AppHelper.session.profileImage.trim().equals("")) {
            new ImageLoadTask(this, 6).execute(new String[]{AppConstants.uploadsUrl + AppHelper.session.profileImage});
        }
    }
}
