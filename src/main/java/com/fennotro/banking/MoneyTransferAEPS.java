/*
 * Hub screen for the DMT and AePS services. The two launch buttons and the DMT and AePS cards take
 * their visibility from the shared HomeActivity.serviceStatus list, which this screen saves and
 * restores with its instance state. onResume rebuilds both tile grids and, when either service is
 * activated, requests the money transfer home data. The reply to that request fills the banner
 * carousel once and the balance label each time. Feature flag callbacks rebuild the DMT tiles
 * through addServiceTiles, and updateStatus can only hide the launch buttons.
 */
package com.fennotro.banking;

import app.ui.banking.AepsOptionClickListener;
import app.ui.banking.ImageListBinder;
import app.ui.banking.ImageLoadTask;

import listeners.UserInfoListener;

import app.callbacks.AppConstants;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.IconLabel;
import app.common.FeatureFlagsListener;
import app.common.Refreshable;
import app.common.ResponseListener;
import app.common.ServiceStatus;

import app.view.ViewHelper;

import app.data.ActivityContextHolder;
import loaders.DataLoader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.ApiRequest;
import androidx.cardview.widget.CardView;

import com.jama.carouselview.CarouselView;
import com.fennotro.HomeActivity;
import com.fennotro.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoneyTransferAEPS extends AppCompatActivity implements UserInfoListener, FeatureFlagsListener, Refreshable, ResponseListener {
    /** Read (and unused) by AepsOptionClickListener. */
    public static final int initialValue = 0;

    public static final int DEFAULT_STATE = 0;

    public TextView balanceText, notAvailableText, userNameText, userIdText;
    public CarouselView bannerCarousel;
    public ImageView logoImage;
    public GridLayout dmtGrid, aepsGrid;
    public LinearLayout unavailableLayout;
    public ScrollView contentScroll;
    public AppCompatButton dmtButton, aepsButton;
    /**
     * loadSlider starts true in onCreate and turns false after the first fully parsed home reply,
     * so later resumes refresh only the balance. aepsAllowed and dmtAllowed are set by
     * onFeatureFlagsChanged and decide whether the fund transfer tile appears.
     */
    public Boolean servicesEnabled = false, loadSlider = false, aepsAllowed = false, dmtAllowed = false, aepsLoggedIn = false;
    /**
     * Set to loadRequest just before the home request. onResponse ignores replies while it holds
     * any other value.
     */
    public Integer requestState = 0;
    public final Integer loadRequest = 1;
    public CardView dmtCard, aepsCard;
    /**
     * isDmtLaunch and isAepsLaunch record which single service the launching intent asked for, and
     * onResume hides the other card. dmtHidden and aepsHidden keep the flags last passed to
     * updateStatus.
     */
    public Boolean dmtHidden = false, aepsHidden = false, isDmtLaunch = false, isAepsLaunch = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_transfer_aeps);

        getSupportActionBar().setTitle(R.string.money_transfer_aeps);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        loadSlider = true;

        unavailableLayout = (LinearLayout) findViewById(R.id.unavailableLayout);
        contentScroll = (ScrollView) findViewById(R.id.contentScroll);
        dmtButton = (AppCompatButton) findViewById(R.id.dmtButton);
        aepsButton = (AppCompatButton) findViewById(R.id.aepsButton);

        Intent intent = getIntent();
        // Only one launch flag is read: when isDMT is present, isAEPS is ignored even if it is
        // also set.
        if (intent.hasExtra("isDMT"))
            isDmtLaunch = intent.getBooleanExtra("isDMT", false);
        else if (intent.hasExtra("isAEPS"))
            isAepsLaunch = intent.getBooleanExtra("isAEPS", false);

        HashMap<String, String> user = new HashMap<>();
        DataLoader loader = new DataLoader(this, this, user, this);
        loader.load();

        // Service 9 and service 16 decide whether the DMT and AePS launch buttons start visible.
        // updateStatus may hide them later but never shows them.
        if (ServiceStatus.isServiceAvailable(9, HomeActivity.serviceStatus)) {
            dmtButton.setVisibility(View.VISIBLE);
        } else {
            dmtButton.setVisibility(View.GONE);
        }

        if (ServiceStatus.isServiceAvailable(16, HomeActivity.serviceStatus)) {
            aepsButton.setVisibility(View.VISIBLE);
        } else {
            aepsButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reloads the shared status list when the activity is recreated. Without this, the checks
        // in onResume would see a freshly reset static field in a new process instead of the saved
        // values.
        HomeActivity.serviceStatus = (ArrayList) savedInstanceState.getSerializable("SERVICE_STATUS");
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Written before super so the list is part of the bundle the system keeps.
        outState.putSerializable("SERVICE_STATUS", HomeActivity.serviceStatus);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public void onDMTClick(View v) {
        // finish only queues this screen for closing, so the start that follows still runs, and
        // back from the next screen skips this one. The same order is used in onAEPSClick.
        finish();
        Intent intent = new Intent(MoneyTransferAEPS.this, MoneyTransferInstructions.class);
        intent.putExtra("DMTStatus", true);
        startActivity(intent);
    }

    public void onAEPSClick(View v) {
        finish();
        Intent intent = new Intent(MoneyTransferAEPS.this, MoneyTransferInstructions.class);
        intent.putExtra("AEPSStatus", true);
        startActivity(intent);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Views and tiles are rebuilt on every resume. The content shows when at least one of DMT
        // or AePS is activated. Otherwise the unavailable message is shown and no home request is
        // sent.
        if (ServiceStatus.isServiceActivated("DMT", HomeActivity.serviceStatus) || ServiceStatus.isServiceActivated("AePS", HomeActivity.serviceStatus)) {
            servicesEnabled = true;
            unavailableLayout.setVisibility(View.GONE);
            contentScroll.setVisibility(View.VISIBLE);

            balanceText = (TextView) findViewById(R.id.balanceText);
            bannerCarousel = (CarouselView) findViewById(R.id.bannerCarousel);
            userNameText = (TextView) findViewById(R.id.userNameText);
            logoImage = findViewById(R.id.logoImage);
            dmtCard = findViewById(R.id.dmtCard);
            aepsCard = findViewById(R.id.aepsCard);
            userIdText = findViewById(R.id.userIdText);
            TextView balanceTitle = findViewById(R.id.balanceTitle);
            LinearLayout merchantLayout = findViewById(R.id.merchantLayout);
            dmtGrid = (GridLayout) findViewById(R.id.dmtGrid);
            aepsGrid = (GridLayout) findViewById(R.id.aepsGrid);

            if (ServiceStatus.isServiceAvailable(9, HomeActivity.serviceStatus) && ServiceStatus.isServiceActivated("DMT", HomeActivity.serviceStatus)) {
                dmtCard.setVisibility(View.VISIBLE);
                // Accounts whose code starts with DT or MD first fetch the distributor services
                // list. That reply goes to the holder rather than to onResponse, so requestState
                // is not touched. Other accounts build the DMT tiles here.
                if (AppHelper.session.code.startsWith("DT") || AppHelper.session.code.startsWith("MD")) {
                    ActivityContextHolder holder = new ActivityContextHolder(this, this, this, 22);
                    HashMap<String, String> user = new HashMap<>();
                    new ApiRequest((Context) holder.context, (Activity) holder.activity, ApiUrls.DISTRIBUTOR_SERVICES_URL, user, holder, true).send();
                } else {
                    addServiceTiles();
                }
            } else {
                dmtCard.setVisibility(View.GONE);
            }

            if (ServiceStatus.isServiceAvailable(16, HomeActivity.serviceStatus) && ServiceStatus.isServiceActivated("AePS", HomeActivity.serviceStatus)) {
                aepsCard.setVisibility(View.VISIBLE);
                try {
                    ArrayList<IconLabel> arrayCallbacks;
                    arrayCallbacks = new ArrayList<IconLabel>();
                    if (ServiceStatus.isServiceAvailable(16, HomeActivity.serviceStatus)) {
                        arrayCallbacks.add(new IconLabel(R.drawable.ic_aeps_money_transfer, getResources().getString(R.string.bank_withdraw)));
                        arrayCallbacks.add(new IconLabel(R.drawable.ic_aeps_statements, getResources().getString(R.string.aeps_settlement)));
                    }

                    arrayCallbacks.add(new IconLabel(R.drawable.ic_transaction_history, getResources().getString(R.string.transaction_history)));
                    arrayCallbacks.add(new IconLabel(R.drawable.ic_wallet_history, getResources().getString(R.string.wallet_history)));

                    // Cleared before adding so repeated resumes do not stack duplicate tiles.
                    aepsGrid.removeAllViews();

                    if (arrayCallbacks.size() > 0) {
                        for (int i = 0; i < arrayCallbacks.size(); i++) {
                            View viewCallback = LayoutInflater.from(this).inflate(R.layout.content_dashboard_icon, null);
                            ImageView icon = (ImageView) viewCallback.findViewById(R.id.icon);
                            TextView title = (TextView) viewCallback.findViewById(R.id.title);
                            IconLabel iconBean = arrayCallbacks.get(i);
                            icon.setImageResource(iconBean.icon);
                            title.setText(iconBean.label);
                            // these tiles get a wider icon
                            if (iconBean.label.equals(getResources().getString(R.string.bank_withdraw)) || iconBean.label.equals(getResources().getString(R.string.bank_2)) || iconBean.label.equals(getResources().getString(R.string.bank_3))) {
                                icon.getLayoutParams().width = 300;
                            }
                            // AePS tiles pass 1 to the listener, while the DMT grid in
                            // addServiceTiles passes 0.
                            viewCallback.setOnClickListener(new AepsOptionClickListener(this, iconBean, 1));
                            ViewHelper.applyClickEffect(viewCallback);

                            GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                            // Weight 1 with width 0 makes the cells in a row share the grid width
                            // equally, with 5 pixel margins on each side.
                            param.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
                            param.leftMargin = 5;
                            param.rightMargin = 5;
                            param.width = 0;

                            aepsGrid.addView(viewCallback, param);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                aepsCard.setVisibility(View.GONE);
            }

            DataLoader dataLoader = new DataLoader(this, this, this, false, 8);
            dataLoader.load();

            // Applied after both cards are set up, so a single-service launch overrides the
            // visibility chosen above.
            if (isDmtLaunch) {
                aepsCard.setVisibility(View.GONE);
            } else if (isAepsLaunch) {
                dmtCard.setVisibility(View.GONE);
            }
        } else {
            servicesEnabled = false;
            unavailableLayout.setVisibility(View.VISIBLE);
            contentScroll.setVisibility(View.GONE);
            notAvailableText = (TextView) findViewById(R.id.notAvailableText);
            // The app name fills the placeholder in the status message.
            String text = String.format(getResources().getString(R.string.money_transfer_aeps_status), getResources().getString(R.string.app_name));
            notAvailableText.setText(text);
        }

        if (servicesEnabled) {
            // Set just before the send so that onResponse accepts the reply.
            requestState = loadRequest;

            String url = ApiUrls.MONEY_TRANSFER_HOME_URL;
            HashMap<String, String> user = new HashMap<>();
            new ApiRequest(this, this, url, user, this, false).send();
        }
    }

    @Override
    public final void onRefresh() {
        // Fills the header from the session. The profile image is fetched only when its path is
        // not blank, with the image base URL put in front of it.
        userNameText.setText(AppHelper.session.firstName + " " + AppHelper.session.lastName);
        userIdText.setText(AppHelper.session.code);
        if (!AppHelper.session.profileImage.trim().equals("")) {
            new ImageLoadTask(this, 1).execute(new String[]{AppConstants.IMAGE_BASE_URL + AppHelper.session.profileImage});
        }
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        // Error replies, and replies that arrive while another request state is set, are ignored
        // and leave the previous balance on screen.
        if (!isError && requestState.compareTo(loadRequest) == 0) {
            try {
                JSONObject jsnObjHome = new JSONObject(response);
                if (loadSlider) {
                    // getJSONArray throws when slider is missing. That skips the balance update
                    // and leaves loadSlider true, so the next reply tries the carousel again.
                    JSONArray slider = jsnObjHome.getJSONArray("slider");
                    ArrayList<String> banner = new ArrayList<>();
                    for (int i = 0; i < slider.length(); i++) {
                        JSONObject banObj = slider.getJSONObject(i);
                        banner.add(banObj.getString("slider_image"));
                    }

                    // The carousel is set up only when at least one image came back.
                    if (banner.size() > 0) {
                        bannerCarousel.setSize(banner.size());
                        bannerCarousel.setCarouselViewListener(new ImageListBinder(this, banner));
                        bannerCarousel.a();
                    }
                }

                String balance = jsnObjHome.getString("dmt_balance");
                BigDecimal amount;
                try {
                    amount = new BigDecimal(balance);
                } catch (Exception e) {
                    amount = BigDecimal.ZERO;
                }
                // Two decimals, rounded half up: "1234.565" shows as "₹ 1234.57", and a
                // non-numeric balance shows as "₹ 0.00".
                balanceText.setText("₹ " + amount.setScale(2, RoundingMode.HALF_UP));

                if (jsnObjHome.has("aeps_login_status")) {
                    // When the key is absent, aepsLoggedIn keeps its previous value.
                    aepsLoggedIn = jsnObjHome.getString("aeps_login_status").equals("1");
                }

                loadSlider = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onFeatureFlagsChanged(Boolean dmtStatus, Boolean dmtSwitchStatus, Boolean aepsStatus, Boolean aepsSwitchStatus, Boolean aepsStaticStatus, Boolean dmtAvailable) {
        // The fund transfer tile depends on these two values, so the DMT tiles are rebuilt as
        // soon as they arrive.
        aepsAllowed = aepsStaticStatus;
        dmtAllowed = dmtAvailable;

        addServiceTiles();
    }

    /**
     * Builds the DMT grid. The money transfer tile needs service 9, and the fund transfer tile
     * needs aepsAllowed or dmtAllowed. Both onResume and onFeatureFlagsChanged can call this, and
     * clearing the grid keeps a single set of tiles.
     */
    public final void addServiceTiles() {
        try {
            // Four tiles are always present: add money, transaction history, wallet history and
            // dispute. Service 9 puts money transfer in front of them, and either flag adds fund
            // transfer at the end, for at most six tiles.
            ArrayList<IconLabel> arrayCallbacks = new ArrayList<IconLabel>();
            if (ServiceStatus.isServiceAvailable(9, HomeActivity.serviceStatus))
                arrayCallbacks.add(new IconLabel(R.drawable.ic_mobile, getResources().getString(R.string.money_transfer)));
            arrayCallbacks.add(new IconLabel(R.drawable.ic_add_money, getResources().getString(R.string.add_money)));
            arrayCallbacks.add(new IconLabel(R.drawable.ic_transaction_history, getResources().getString(R.string.transaction_history)));
            arrayCallbacks.add(new IconLabel(R.drawable.ic_wallet_history, getResources().getString(R.string.wallet_history)));
            arrayCallbacks.add(new IconLabel(R.drawable.ic_smart_plan, getResources().getString(R.string.raise_a_dispute)));
            if (aepsAllowed || dmtAllowed)
                arrayCallbacks.add(new IconLabel(R.drawable.ic_add_new_beneficiary, getResources().getString(R.string.fund_transfer)));

            dmtGrid.removeAllViews();

            if (arrayCallbacks.size() > 0) {
                for (int i = 0; i < arrayCallbacks.size(); i++) {
                    View viewCallback = LayoutInflater.from(this).inflate(R.layout.content_dashboard_icon, null);
                    ImageView icon = (ImageView) viewCallback.findViewById(R.id.icon);
                    TextView title = (TextView) viewCallback.findViewById(R.id.title);
                    IconLabel iconBean = arrayCallbacks.get(i);
                    icon.setImageResource(iconBean.icon);
                    title.setText(iconBean.label);
                    // DMT tiles pass 0 to the listener, while the AePS grid in onResume passes 1.
                    viewCallback.setOnClickListener(new AepsOptionClickListener(this, iconBean, 0));
                    ViewHelper.applyClickEffect(viewCallback);

                    GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                    param.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
                    param.leftMargin = 5;
                    param.rightMargin = 5;
                    param.width = 0;

                    dmtGrid.addView(viewCallback, param);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void updateStatus(boolean dmtVisible, boolean aepsVisible) {
        // The parameters are stored as the hidden flags. A true flag, or a service that is already
        // activated, hides the matching button. Nothing here makes a button visible again, so this
        // can only narrow what onCreate showed.
        dmtHidden = dmtVisible;
        aepsHidden = aepsVisible;
        if (dmtHidden || ServiceStatus.isServiceActivated("DMT", HomeActivity.serviceStatus))
            dmtButton.setVisibility(View.GONE);
        if (aepsHidden || ServiceStatus.isServiceActivated("AePS", HomeActivity.serviceStatus))
            aepsButton.setVisibility(View.GONE);
    }
}
