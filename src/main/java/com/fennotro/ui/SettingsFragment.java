package com.fennotro.ui;

import app.clicks.SettingsClickListener;
import app.common.ApiUrls;
import app.common.FeatureFlagsListener;
import app.common.IconLabel;
import app.common.Utils;
import app.data.ActivityContextHolder;
import app.view.ViewHelper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ApiRequest;
import androidx.fragment.app.Fragment;

import com.fennotro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows two groups of tiles. Seven fixed tiles go into tileContainer, and a flag-dependent set
 * goes into gridLayout through buildTiles.
 */
public class SettingsFragment extends Fragment implements FeatureFlagsListener {

    public GridLayout gridLayout;
    public LinearLayout tileContainer;

    public Context attachedContext;

    /**
     * All flags start false, so the wallet and advance wallet tiles stay out until
     * onFeatureFlagsChanged supplies real values.
     */
    public Boolean featureOneEnabled = false;
    public Boolean featureTwoEnabled = false;
    public Boolean featureThreeEnabled = false;
    public Boolean featureFourEnabled = false;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Kept so onFeatureFlagsChanged can tell whether the fragment is still attached when the
        // reply comes in.
        this.attachedContext = context;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Once detached, any late flags callback is ignored.
        this.attachedContext = null;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public SettingsFragment() {}

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        gridLayout = view.findViewById(R.id.gridLayout);
        tileContainer = view.findViewById(R.id.tileContainer);

        // Only these products have flag-dependent tiles. buildTiles is not called on this path, so
        // the grid is filled only when the reply arrives.
        if (Utils.session.code.startsWith("DT") || Utils.session.code.startsWith("MD")) {
            // The feature flags arrive later through onFeatureFlagsChanged.
            ActivityContextHolder holder = new ActivityContextHolder(requireContext(), requireActivity(), this, 22);
            HashMap<String, String> params = new HashMap<>();
            new ApiRequest((Context) holder.context, (Activity) holder.activity, ApiUrls.requestUrl, params, holder, true).send();
        } else {
            // Neither "DT" nor "MD": build the tiles immediately.
            buildTiles();
        }

        // List order matters: the button caption in the loop below is chosen by index.
        List<IconLabel> iconLabelList = new ArrayList<>();
        String walletMPIN = getResources().getString(R.string.help);
        iconLabelList.add(new IconLabel(R.drawable.mpin, walletMPIN));
        String accountSettings = getResources().getString(R.string.app_settings);
        iconLabelList.add(new IconLabel(R.drawable.ic_setting_1, accountSettings));
        String transactionPin = getResources().getString(R.string.support);
        iconLabelList.add(new IconLabel(R.drawable.key_icon, transactionPin));
        String language = getResources().getString(R.string.faq);
        iconLabelList.add(new IconLabel(R.drawable.ic_language, language));
        String interestedServices = getResources().getString(R.string.privacy_policy);
        iconLabelList.add(new IconLabel(R.drawable.ic_interested_services, interestedServices));
        String notificationServiceSettings = getResources().getString(R.string.terms_conditions);
        iconLabelList.add(new IconLabel(R.drawable.notification, notificationServiceSettings));
        String relaxRD = getResources().getString(R.string.rate_us);
        iconLabelList.add(new IconLabel(R.drawable.rd_service, relaxRD));

        // Removes any children the layout defines, so only these seven tiles show.
        tileContainer.removeAllViews();

        for (int i = 0; i < iconLabelList.size(); i++) {
            // With a null parent the root's XML layout params are dropped, and tileContainer
            // applies its own defaults.
            View tileView = LayoutInflater.from(requireContext()).inflate(R.layout.settings_tile_item, null);
            ImageView imageView = tileView.findViewById(R.id.imageView);
            TextView textView = tileView.findViewById(R.id.textView);
            TextView optBtn = tileView.findViewById(R.id.otp_btn);

            // Captions are tied to positions 0 to 6 of iconLabelList. Reordering or inserting
            // items means updating this chain. An index past 6 keeps the layout's default text.
            if(i == 0){
                optBtn.setText(R.string.set_up);
            }else if(i == 1){
                optBtn.setText(R.string.updates);
            }else if(i == 2){
                optBtn.setText(R.string.manage);
            }else if(i == 3){
                optBtn.setText(R.string.select);
            }else if(i == 4){
                optBtn.setText(R.string.manage_services);
            }else if(i == 5){
                optBtn.setText(R.string.update);
            }else if(i == 6){
                optBtn.setText(R.string.set_up_rd_service);
            }

            IconLabel iconLabel = iconLabelList.get(i);
            imageView.setImageResource(iconLabel.icon);
            textView.setText(iconLabel.label);

            // The last argument is 0 for these tiles and 1 for the grid tiles from buildTiles.
            tileView.setOnClickListener(new SettingsClickListener(this, iconLabel, 0));

            ViewHelper.decorate(tileView);
            tileContainer.addView(tileView);
        }

        return view;
    }


    /**
     * Builds and displays the tiles based on the current feature flags and product code.
     * This method clears the GridLayout and inflates new tile views.
     */
    public final void buildTiles() {
        // Runs again on every flags callback, which is why the grid is cleared before filling. Seven
        // tiles are always added. "DT"/"MD" adds mobile verification (8), plus fund transfer when flag one
        // or two is set, and packages when flag three or four is set (up to 10).
        List<IconLabel> iconLabelList = new ArrayList<>();

        // Conditionally add the wallet option
        if (Utils.session.code.startsWith("DT") || Utils.session.code.startsWith("MD")) {
            if (featureOneEnabled || featureTwoEnabled) {
                String wallet = getResources().getString(R.string.fund_transfer);
                iconLabelList.add(new IconLabel(R.drawable.due, wallet));
            }
        }

        // Always add these options
        String help = getResources().getString(R.string.my_commission);
        iconLabelList.add(new IconLabel(R.drawable.user_plus, help));

        String changePassword = getResources().getString(R.string.bank_details);
        iconLabelList.add(new IconLabel(R.drawable.ic_key_1, changePassword));

        // Conditionally add the "Upload Sign and QR" option
        if (Utils.session.code.startsWith("DT") || Utils.session.code.startsWith("MD")) {
            String uploadSignAndQR = getResources().getString(R.string.mobile_verification);
            iconLabelList.add(new IconLabel(R.drawable.upload_access, uploadSignAndQR));
        }

        // Always add these options
        String accountStatus = getResources().getString(R.string.dispute_summary);
        iconLabelList.add(new IconLabel(R.drawable.acpunt_status, accountStatus));

        String compliancePendencies = getResources().getString(R.string.dth_customer_care);
        iconLabelList.add(new IconLabel(R.drawable.compliance, compliancePendencies));

        String backupAndRestore = getResources().getString(R.string.customer_banks);
        iconLabelList.add(new IconLabel(R.drawable.backup_cloud, backupAndRestore));

        // Conditionally add the advance wallet option
        if (Utils.session.code.startsWith("DT") || Utils.session.code.startsWith("MD")) {
            if (featureThreeEnabled || featureFourEnabled) {
                String advanceWallet = getResources().getString(R.string.packages);
                iconLabelList.add(new IconLabel(R.drawable.basket, advanceWallet));
            }
        }

        // Always add the last remaining option
        String pinNumberAndSecretQ = getResources().getString(R.string.rewards);
        iconLabelList.add(new IconLabel(R.drawable.ic_person_play, pinNumberAndSecretQ));
        iconLabelList.add(new IconLabel(R.drawable.ic_person_play, getResources().getString(R.string.rt_to_rt_transfer)));

        // Clear the GridLayout before adding the new tiles
        gridLayout.removeAllViews();

        // Loop through the final list of icons and labels to create the tiles
        for (int i = 0; i < iconLabelList.size(); i++) {
            View tileView = LayoutInflater.from(requireContext()).inflate(R.layout.settings_item, null);

            ImageView imageView = tileView.findViewById(R.id.imageView);
            TextView textView = tileView.findViewById(R.id.textView);

            IconLabel iconLabel = iconLabelList.get(i);
            imageView.setImageResource(iconLabel.icon);
            textView.setText(iconLabel.label);

            // Add an OnClickListener to handle clicks on the tiles
            tileView.setOnClickListener(new SettingsClickListener(this, iconLabel, 1));

            // Apply any decoration for UI purposes
            ViewHelper.decorate(tileView);

            // Create new GridLayout parameters for the tile view
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = 0; // This is important for the column weight to work
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f); // Use weight to make columns equal width

            // Add the tile to the GridLayout
            gridLayout.addView(tileView, params);
        }
    }


    /**
     * Only the first four flags are used; the fifth and sixth are ignored.
     */
    @Override
    public final void onFeatureFlagsChanged(Boolean isFeatureOneActive, Boolean isFeatureTwoActive, Boolean isFeatureThreeActive, Boolean isFeatureFourActive, Boolean isFeatureFiveActive, Boolean isFeatureSixActive) {
        // buildTiles calls getResources and requireContext, which throw once the fragment is
        // detached. This check skips the rebuild in that case.
        if(attachedContext != null) {
            this.featureOneEnabled = isFeatureOneActive;
            this.featureTwoEnabled = isFeatureTwoActive;
            this.featureThreeEnabled = isFeatureThreeActive;
            this.featureFourEnabled = isFeatureFourActive;
            buildTiles();
        }
    }
}
