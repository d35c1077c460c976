/*
 * Drives the home screen: after each resume it requests ApiUrls.homeUrl and shows balance, sale
 * and commission from the reply, and while loading is still true it follows up with
 * ApiUrls.balanceUrl, whose reply fills the session, notifications, service list, grids and
 * slider. The state field tells onResponse which of the two replies it is handling, so each
 * request sets state before it is sent. Parsed services go into the shared
 * HomeActivity.serviceStatus list, which refreshServiceGrids turns into three tappable grids and
 * launchService maps to a target screen. showInfoDialog sets up the offers card on its first call
 * and builds an options dialog on later ones.
 */
package com.fennotro.ui;

import app.listeners.TaskResultListener;
import app.callbacks.ApiCallback;
import app.clicks.HomeItemClickListener;
import app.clicks.HomeMenuClickListener;
import app.common.AccountInfo;
import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.DialogOptionListener;
import app.common.HtmlImageGetter;
import app.common.Label;
import app.common.Refreshable;
import app.common.ResponseListener;
import app.common.ServiceStatus;
import app.callbacks.AppConstants;
import app.banking.ui.MultiActionClickListener;
import loaders.DataLoader;
import listeners.SliderListener;
import app.ui.banking.ImageLoadTask;
import androidx.core.text.HtmlCompat;
import app.util.ValidationUtils;
import app.view.ViewHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ApiRequest;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jama.carouselview.CarouselView;
import com.fennotro.HomeActivity;
import com.fennotro.R;
import com.fennotro.home.MobilePrepaid;
import com.fennotro.home.SelectOperator;
import com.fennotro.home.SelectState;
import com.fennotro.home.nsdl_pan.NSDLPan;

import io.github.florent37.shapeofview.shapes.RoundRectView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment1 extends Fragment implements ResponseListener, Refreshable {

    public RoundRectView bannerView;
    public CardView moneyCard, referCard, profileCard, servicesCard, offersCard, menuCard;
    public TextView saleText, commissionText, balanceText;
    public TextView notificationText;
    public CarouselView sliderCarousel;
    public GridLayout serviceGrid;
    public ShimmerFrameLayout shimmerContainer;
    public CardView quickServicesCard;
    public GridLayout secondaryGrid;
    public ShimmerFrameLayout shimmerLoader;
    public GridLayout tertiaryGrid;
    /**
     * Value of state while a balanceUrl reply is expected; onResponse then parses the full
     * customer, notification, service and slider payload.
     */
    public final Integer STATE_BALANCE = 1;
    /**
     * Starts at 0, which matches neither constant, so onResponse ignores any reply that arrives
     * before a request has set a state.
     */
    public Integer state = 0;
    /**
     * Value of state while a homeUrl reply is expected; onResponse then reads only balance, sale
     * and commission.
     */
    public final Integer STATE_HOME = 2;
    /**
     * loading is true from onCreateView until the first non-error balanceUrl reply is handled, and
     * it gates the follow-up request in the STATE_HOME branch; firstLoad makes the first
     * showInfoDialog call set up the offers card instead of opening a dialog.
     */
    public Boolean loading = false, firstLoad = false;
    /**
     * Replaced, not appended to, on each full payload, and then shared as AppHelper.notifications.
     */
    public ArrayList<Label> notifications = new ArrayList<>();
    /**
     * Holds the offers argument of the first showInfoDialog call when offers are shown; stays
     * empty otherwise.
     */
    public String offerImageUrl = "";
    /**
     * Non-null only between onAttach and onDetach; onResponse and showInfoDialog check it, so
     * replies arriving after the fragment has left its activity are dropped.
     */
    public Context context;

    public HomeFragment1() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home1, container, false);

        moneyCard = view.findViewById(R.id.moneyCard);
        referCard = view.findViewById(R.id.referCard);
        profileCard = view.findViewById(R.id.profileCard);
        saleText = view.findViewById(R.id.saleText);
        commissionText = view.findViewById(R.id.commissionText);
        balanceText = view.findViewById(R.id.balanceText);
        notificationText = view.findViewById(R.id.notificationText);
        bannerView = view.findViewById(R.id.bannerView);
        sliderCarousel = view.findViewById(R.id.sliderCarousel);
        servicesCard = view.findViewById(R.id.servicesCard);
        serviceGrid = view.findViewById(R.id.serviceGrid);
        shimmerContainer = view.findViewById(R.id.shimmerContainer);
        quickServicesCard = view.findViewById(R.id.quickServicesCard);
        secondaryGrid = view.findViewById(R.id.secondaryGrid);
        shimmerLoader = view.findViewById(R.id.shimmerLoader);
        offersCard = view.findViewById(R.id.offersCard);
        menuCard = view.findViewById(R.id.menuCard);
        tertiaryGrid = view.findViewById(R.id.tertiaryGrid);

        // Set before any request goes out so that the first homeUrl reply triggers the balanceUrl
        // follow-up; the offers and menu cards stay hidden until showInfoDialog and
        // refreshServiceGrids decide to show them.
        loading = true;
        offersCard.setVisibility(View.GONE);
        menuCard.setVisibility(View.GONE);
        firstLoad = true;

        // The request below is built from homeRequest's fields, and homeRequest itself, which
        // holds this fragment, is passed as its listener.
        HashMap<String, String> postData = new HashMap<>();
        ApiCallback homeRequest = new ApiCallback(requireContext(), requireActivity(), postData, this);
        new ApiRequest((Context) homeRequest.context, (Activity) homeRequest.key, (String) homeRequest.url, (HashMap) homeRequest.extra, homeRequest, true).send();

        // Each header view gets its own code, 0 through 5, in the order banner, money, refer,
        // profile, notification, offers.
        bannerView.setOnClickListener(new HomeMenuClickListener(this, 0));
        moneyCard.setOnClickListener(new HomeMenuClickListener(this, 1));
        referCard.setOnClickListener(new HomeMenuClickListener(this, 2));
        profileCard.setOnClickListener(new HomeMenuClickListener(this, 3));
        notificationText.setOnClickListener(new HomeMenuClickListener(this, 4));
        // lets the marquee text scroll
        notificationText.setSelected(true);
        offersCard.setOnClickListener(new HomeMenuClickListener(this, 5));

        ViewHelper.applyRipple(notificationText, bannerView, moneyCard, referCard, profileCard, offersCard);

        return view;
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

    @Override
    public void onResume() {
        super.onResume();

        HashMap<String, String> postData = new HashMap<>();
        // Runs after onCreateView and on every return to the screen, so the balance figures
        // refresh each time; state is set before sending so the reply is parsed as a homeUrl
        // reply.
        state = STATE_HOME;
        new ApiRequest(requireContext(), requireActivity(), ApiUrls.homeUrl, postData, this, false).send();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onResponse(String response, boolean error) {
        // Error replies and replies arriving while detached change nothing, so views shown for a
        // pending request, such as the shimmer placeholders, stay as they are.
        if (!error) {
            if (context != null) {
                if (state.compareTo(STATE_BALANCE) == 0) {
                    // The shimmer placeholders shown when this request was sent are swapped back
                    // for the grids before parsing, so they go away even if parsing fails.
                    serviceGrid.setVisibility(View.VISIBLE);
                    secondaryGrid.setVisibility(View.VISIBLE);
                    shimmerContainer.setVisibility(View.GONE);
                    shimmerLoader.setVisibility(View.GONE);

                    try {
                        // The shared list is rebuilt from scratch on each full payload: DMT and
                        // AePS first when their flags exist, then each entry of services, and
                        // finally Refer & Earn after the grids have been drawn.
                        HomeActivity.serviceStatus = new ArrayList<>();

                        JSONObject jsonObject = new JSONObject(response);

                        JSONObject customer_details = jsonObject.getJSONObject("customer_details");
                        // All fields except email and business_name are required; a missing one
                        // throws JSONException, which skips all remaining parsing in this block.
                        AccountInfo session = new AccountInfo();
                        session.firstName = customer_details.getString("first_name");
                        session.lastName = customer_details.getString("last_name");
                        session.code = customer_details.getString("customer_display_id");
                        session.mobile = customer_details.getString("mobile");
                        session.customerType = customer_details.getString("customer_type");
                        if (customer_details.has("email")) {
                            session.email = customer_details.getString("email");
                        }
                        if (customer_details.has("business_name")) {
                            session.businessName = customer_details.getString("business_name");
                        }
                        AppHelper.session = session;

                        // Once the session is set, Crashlytics reports are tagged with the
                        // customer code and full name, and the device subscribes to a messaging
                        // topic derived from the session.
                        FirebaseCrashlytics.getInstance().setUserId(AppHelper.session.code);
                        FirebaseCrashlytics.getInstance().setCustomKey("user_name", AppHelper.session.firstName + " " + AppHelper.session.lastName);
                        String topic = AppHelper.getCategoryPrefix(AppHelper.session);
                        FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(new TaskResultListener(29));

                        if (customer_details.has("money_transfer_status")) {
                            // A status is enabled only when the value is exactly the string "1";
                            // "0", "true" or an empty string all count as disabled.
                            Boolean status = customer_details.getString("money_transfer_status").equals("1");
                            ServiceStatus dmt = new ServiceStatus("DMT", status);
                            HomeActivity.serviceStatus.add(dmt);
                        }

                        if (customer_details.has("aeps_status")) {
                            Boolean status = customer_details.getString("aeps_status").equals("1");
                            ServiceStatus aeps = new ServiceStatus("AePS", status);
                            HomeActivity.serviceStatus.add(aeps);
                        }

                        String imagePath = "";

                        JSONArray notificationsArr = jsonObject.getJSONArray("notifications");

                        notifications = new ArrayList<>();
                        for (int i = 0; i < notificationsArr.length(); i++) {
                            JSONObject notification = notificationsArr.getJSONObject(i);

                            // Entries with alert_type "1" become ticker labels; any other entry
                            // overwrites imagePath, so when there are several such entries the
                            // last one wins.
                            if (notification.getString("alert_type").equals("1")) {
                                Label label = new Label();
                                label.text = notification.getString("html_code");

                                notifications.add(label);
                            } else {
                                imagePath = notification.getString("html_code");
                            }
                        }
                        AppHelper.notifications = notifications;

                        // Labels are joined with five tab characters between them and none before
                        // the first; labels "A" and "B" give "A", five tabs, then "B", and an
                        // empty list leaves the ticker text empty.
                        String notificationLabels = "";
                        for (int i = 0; i < AppHelper.notifications.size(); i++) {
                            if (!notificationLabels.equals("")) {
                                notificationLabels += "\t\t\t\t\t";
                            }
                            notificationLabels += ((Label) AppHelper.notifications.get(i)).text;
                        }

                        // Rendering failures are caught here so that a bad HTML string does not
                        // stop the service and slider parsing below.
                        try {
                            Context context = requireContext();
                            Spanned sp = null;
                            // API 24 and up use HtmlCompat; older releases use the three-argument
                            // Html.fromHtml. Both resolve inline images through an HtmlImageGetter
                            // bound to notificationText.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                HtmlImageGetter imageGetter = new HtmlImageGetter(context, notificationText);
                                sp = HtmlCompat.fromHtml(notificationLabels, HtmlCompat.FROM_HTML_MODE_LEGACY, imageGetter, null);
                            } else {
                                HtmlImageGetter imageGetter = new HtmlImageGetter(context, notificationText);
                                sp = Html.fromHtml(notificationLabels, imageGetter, null);
                            }
                            notificationText.setText(sp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The popup image is only considered while HomeActivity.isCreated is true.
                        // If the image_pref store has a show_image entry, its value decides; if
                        // the entry is absent, the image is shown whenever a path was found.
                        if (HomeActivity.isCreated) {
                            SharedPreferences sp = requireContext().getSharedPreferences("image_pref", Context.MODE_PRIVATE);
                            if (sp.contains("show_image")) {
                                if (sp.getBoolean("show_image", false) && !imagePath.equals("")) {
                                    String url = AppConstants.uploadsUrl + imagePath;
                                    // Both branches start the same load, ImageLoadTask with this
                                    // fragment and code 5, from AppConstants.uploadsUrl followed
                                    // by the path.
                                    new ImageLoadTask(this, 5).execute(new String[]{url});
                                }
                            } else {
                                if (!imagePath.equals("")) {
                                    String url = AppConstants.uploadsUrl + imagePath;
                                    new ImageLoadTask(this, 5).execute(new String[]{url});
                                }
                            }
                        }

                        // Each service requires all five keys; the type string decides which grid
                        // in refreshServiceGrids shows it, and "3" marks a quick service.
                        JSONArray services = jsonObject.getJSONArray("services");
                        for (int i = 0; i < services.length(); i++) {
                            JSONObject service = services.getJSONObject(i);
                            String name = service.getString("service");
                            Boolean status = service.getString("status").equals("1");
                            String serviceId = service.getString("service_id");
                            String path = service.getString("image");
                            String type = service.getString("type");
                            ServiceStatus serviceStatus = new ServiceStatus(name, status, serviceId, path, type);
                            HomeActivity.serviceStatus.add(serviceStatus);
                        }

                        // If any enabled service has type "3", the third bottom navigation item
                        // and the floating action button are shown; otherwise both are hidden.
                        Boolean quickServicesEnabled = false;
                        for (ServiceStatus status : (ArrayList<ServiceStatus>) HomeActivity.serviceStatus) {
                            if (status.type.equals("3") && status.enabled) {
                                quickServicesEnabled = true;
                            }
                        }

                        if (quickServicesEnabled) {
                            HomeActivity.bottomNav.getMenu().getItem(2).setVisible(true);
                            HomeActivity.fab.setVisibility(View.VISIBLE);
                        } else {
                            HomeActivity.bottomNav.getMenu().getItem(2).setVisible(false);
                            HomeActivity.fab.setVisibility(View.GONE);
                        }

                        // The grids are drawn here, before Refer & Earn is appended, so that entry
                        // is not among the statuses refreshServiceGrids walks.
                        refreshServiceGrids();

                        // refer_earn is required; if it is missing, the exception also skips the
                        // slider parsing below.
                        JSONObject refer_earn = jsonObject.getJSONObject("refer_earn");
                        Boolean status = refer_earn.getString("status").equals("1");
                        ServiceStatus referEarn = new ServiceStatus("Refer & Earn", status);
                        HomeActivity.serviceStatus.add(referEarn);

                        JSONArray sliderUrls = jsonObject.getJSONArray("sliders");
                        ArrayList<String> sliderImages = new ArrayList<>();

                        for (int i = 0; i < sliderUrls.length(); i++) {
                            JSONObject obj = sliderUrls.getJSONObject(i);
                            sliderImages.add(obj.getString("slider_image"));
                        }
                        // The carousel is only configured when at least one slider exists; with
                        // none, its previous size and listener are left in place.
                        if (sliderImages.size() > 0) {
                            sliderCarousel.setSize(sliderImages.size());
                            sliderCarousel.setCarouselViewListener(new SliderListener(this, sliderImages, 11, false));
                            sliderCarousel.a();
                        }

                        // Runs whether or not any slider was found.
                        sliderCarousel.a.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // These steps sit outside the try, so they run even when parsing stops early;
                    // clearing loading means later homeUrl replies no longer trigger a balanceUrl
                    // request.
                    requireActivity().invalidateOptionsMenu();

                    // DataLoader is started with this fragment and code 8, the same call
                    // ProfileFragment makes.
                    new DataLoader(requireContext(), requireActivity(), this, Boolean.FALSE, 8).load();
                    loading = false;
                } else if (state.compareTo(STATE_HOME) == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // balance is required: if the key is missing, the JSONException also skips
                        // sale and commission, but the loading follow-up below still runs. A value
                        // that is present but not a number shows as 0.00.
                        String bal = jsonObject.getString("balance");
                        BigDecimal balance;
                        try {
                            balance = new BigDecimal(bal);
                        } catch (Exception e) {
                            balance = BigDecimal.ZERO;
                        }
                        // Rounded half up to two places, so "12.345" shows as 12.35 and "7" as
                        // 7.00.
                        balanceText.setText(balance.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());

                        // sale and commission are optional; when absent their views keep their
                        // previous text, and when they cannot be parsed they show 0.00.
                        if (jsonObject.has("sale")) {
                            String s = jsonObject.getString("sale");
                            try {
                                BigDecimal sale = new BigDecimal(s);
                                saleText.setText(sale.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
                            } catch (Exception e) {
                                saleText.setText(BigDecimal.ZERO + ".00");
                            }
                        }
                        if (jsonObject.has("commission")) {
                            String comm = jsonObject.getString("commission");
                            try {
                                BigDecimal commission = new BigDecimal(comm);
                                commissionText.setText(commission.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
                            } catch (Exception e) {
                                commissionText.setText(BigDecimal.ZERO + ".00");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A homeUrl reply leads to the full balanceUrl request only while loading is
                    // still true; state is switched first, and the grids are replaced by shimmer
                    // placeholders until that reply arrives.
                    if (loading) {
                        HashMap<String, String> postData = new HashMap<>();
                        state = STATE_BALANCE;
                        serviceGrid.setVisibility(View.GONE);
                        secondaryGrid.setVisibility(View.GONE);
                        shimmerContainer.setVisibility(View.VISIBLE);
                        shimmerLoader.setVisibility(View.VISIBLE);
                        new ApiRequest(requireContext(), requireActivity(), ApiUrls.balanceUrl, postData, this, false).send();
                    }
                }
            }
        }
    }

    /**
     * Rebuilds three grids from HomeActivity.serviceStatus: enabled type "1" entries go to
     * serviceGrid, type "2" to secondaryGrid and type "6" to tertiaryGrid, with
     * HomeItemClickListener codes 1, 2 and 0 respectively. Any exception stops the rebuild,
     * leaving the grids after it as they were.
     */
    public void refreshServiceGrids() {
        try {
            serviceGrid.removeAllViews();
            for (ServiceStatus cs : (ArrayList<ServiceStatus>) HomeActivity.serviceStatus) {
                if (cs.enabled && cs.type.equals("1")) {
                    View view = LayoutInflater.from(requireContext()).inflate(R.layout.grid_view_item, null);
                    ImageView imageView = view.findViewById(R.id.imageView);
                    TextView nameText = view.findViewById(R.id.nameText);
                    String imageUrl = ApiUrls.imageBaseUrl + cs.imagePath;
                    AppHelper.loadImage(requireContext(), imageView, imageUrl);
                    nameText.setText(cs.name);

                    view.setOnClickListener(new HomeItemClickListener(this, cs, 1));

                    ViewHelper.applyRipple(view);

                    // A width of 0 with column weight 1 makes the cells share the available width
                    // equally instead of sizing to their content.
                    GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                    params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
                    params.width = 0;
                    serviceGrid.addView(view, params);
                }
            }

            // servicesCard is hidden when its grid is empty but is never shown again here; only
            // menuCard below is switched both ways.
            if (serviceGrid.getChildCount() == 0) {
                servicesCard.setVisibility(View.GONE);
            }

            secondaryGrid.removeAllViews();
            for (ServiceStatus cs : (ArrayList<ServiceStatus>) HomeActivity.serviceStatus) {
                if (cs.enabled && cs.type.equals("2")) {
                    View view = LayoutInflater.from(requireContext()).inflate(R.layout.grid_view_item, null);
                    ImageView imageView = view.findViewById(R.id.imageView);
                    TextView nameText = view.findViewById(R.id.nameText);
                    String imageUrl = ApiUrls.imageBaseUrl + cs.imagePath;
                    AppHelper.loadImage(requireContext(), imageView, imageUrl);
                    nameText.setText(cs.name);

                    view.setOnClickListener(new HomeItemClickListener(this, cs, 2));

                    ViewHelper.applyRipple(view);

                    GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                    params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
                    params.width = 0;
                    secondaryGrid.addView(view, params);
                }
            }

            if (secondaryGrid.getChildCount() == 0) {
                quickServicesCard.setVisibility(View.GONE);
            }

            tertiaryGrid.removeAllViews();
            for (ServiceStatus cs : (ArrayList<ServiceStatus>) HomeActivity.serviceStatus) {
                if (cs.enabled && cs.type.equals("6")) {
                    View view = LayoutInflater.from(requireContext()).inflate(R.layout.grid_view_item, null);
                    ImageView imageView = view.findViewById(R.id.imageView);
                    TextView nameText = view.findViewById(R.id.nameText);
                    String imageUrl = ApiUrls.imageBaseUrl + cs.imagePath;
                    AppHelper.loadImage(requireContext(), imageView, imageUrl);
                    nameText.setText(cs.name);

                    view.setOnClickListener(new HomeItemClickListener(this, cs, 0));

                    ViewHelper.applyRipple(view);

                    GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                    params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
                    params.width = 0;
                    tertiaryGrid.addView(view, params);
                }
            }

            if (tertiaryGrid.getChildCount() == 0) {
                menuCard.setVisibility(View.GONE);
            } else {
                menuCard.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Picks the target screen by serviceId, and the first match wins: service type 15 opens
     * NSDLPan, id "1" opens MobilePrepaid, service type 6 opens SelectState, and anything else
     * opens SelectOperator. The chosen status is passed as the ServiceStatus extra. The fragment
     * must be attached, because requireContext throws otherwise.
     */
    public static void launchService(HomeFragment1 homeActivity, ServiceStatus serviceStatus) {
        Intent intent;
        if (ValidationUtils.matchesServiceType(15, serviceStatus.serviceId)) {
            intent = new Intent(homeActivity.requireContext(), NSDLPan.class);
        } else if (serviceStatus.serviceId.equals(Integer.valueOf(1).toString())) {
            intent = new Intent(homeActivity.requireContext(), MobilePrepaid.class);
        } else if (ValidationUtils.matchesServiceType(6, serviceStatus.serviceId)) {
            intent = new Intent(homeActivity.requireContext(), SelectState.class);
        } else {
            intent = new Intent(homeActivity.requireContext(), SelectOperator.class);
        }

        intent.putExtra("ServiceStatus", serviceStatus);
        homeActivity.startActivity(intent);
    }

    /**
     * The first call after onCreateView only chooses between the offers card and the profile card
     * and stores offers as offerImageUrl; every later call builds and shows the options dialog.
     * bankSettlementEnabled, dmtEnabled and the other service flags and strings are read here only
     * to be handed to the aepsReport listener.
     */
    public void showInfoDialog(Boolean showAepsId, String headerText, Boolean showAepsPrice, String rechargeWalletText, Boolean showAepsReport, String aepsReportText, Boolean bankSettlementEnabled, Boolean dmtEnabled, Boolean bbpsEnabled, Boolean cmsEnabled, Boolean customerKycEnabled, String download, String gst, String install, String mPOS, String wallet, Boolean showTopUpRequest, String topUpRequestText, Boolean showOffers, String offers, Boolean showUpdateRequest, String updateRequestText, Boolean showStatement, String statementText) {
        if (context != null) {
            if (firstLoad) {
                if (showOffers) {
                    offersCard.setVisibility(View.VISIBLE);
                    profileCard.setVisibility(View.GONE);
                    offerImageUrl = offers;
                } else {
                    offersCard.setVisibility(View.GONE);
                    profileCard.setVisibility(View.VISIBLE);
                }
                firstLoad = false;
            } else {
                Context context = requireContext();
                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                AlertDialog b;
                View infoDialogView = LayoutInflater.from(context).inflate(R.layout.layout_info_dialog, null);

                RoundRectView aepsID = infoDialogView.findViewById(R.id.aepsID);
                RoundRectView rechargeWallet = infoDialogView.findViewById(R.id.rechargeWallet);
                RoundRectView aepsPrice = infoDialogView.findViewById(R.id.aepsPrice);
                RoundRectView aepsReport = infoDialogView.findViewById(R.id.aepsReport);
                RoundRectView topUpRequest = infoDialogView.findViewById(R.id.topUpRequest);
                RoundRectView updateRequest = infoDialogView.findViewById(R.id.updateRequest);
                RoundRectView statement = infoDialogView.findViewById(R.id.statement);

                TextView header_txt = infoDialogView.findViewById(R.id.header_txt);
                TextView aepsID_txt = infoDialogView.findViewById(R.id.aepsID_txt);
                TextView rechargeWallet_txt = infoDialogView.findViewById(R.id.rechargeWallet_txt);
                TextView aepsReport_txt = infoDialogView.findViewById(R.id.aepsReport_txt);
                TextView topUpRequest_txt = infoDialogView.findViewById(R.id.topUpRequest_txt);
                TextView updateRequest_txt = infoDialogView.findViewById(R.id.updateRequest_txt);
                TextView statement_txt = infoDialogView.findViewById(R.id.statement_txt);

                header_txt.setText(headerText);
                rechargeWallet_txt.setText(rechargeWalletText);
                aepsReport_txt.setText(aepsReportText);
                topUpRequest_txt.setText(topUpRequestText);
                updateRequest_txt.setText(updateRequestText);
                statement_txt.setText(statementText);

                // Six of the seven options follow their show flags; rechargeWallet has no flag and
                // keeps the visibility set in its layout.
                if (showAepsId) {
                    aepsID.setVisibility(View.VISIBLE);
                } else {
                    aepsID.setVisibility(View.GONE);
                }
                if (showAepsPrice) {
                    aepsPrice.setVisibility(View.VISIBLE);
                } else {
                    aepsPrice.setVisibility(View.GONE);
                }
                if (showAepsReport) {
                    aepsReport.setVisibility(View.VISIBLE);
                } else {
                    aepsReport.setVisibility(View.GONE);
                }
                if (showTopUpRequest) {
                    topUpRequest.setVisibility(View.VISIBLE);
                } else {
                    topUpRequest.setVisibility(View.GONE);
                }
                if (showUpdateRequest) {
                    updateRequest.setVisibility(View.VISIBLE);
                } else {
                    updateRequest.setVisibility(View.GONE);
                }
                if (showStatement) {
                    statement.setVisibility(View.VISIBLE);
                } else {
                    statement.setVisibility(View.GONE);
                }

                alert.setView(infoDialogView);
                b = alert.create();
                // The window background is made transparent so that only the inflated layout's own
                // shape is visible; getWindow is called after create, because the dialog has no
                // window before that.
                b.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                b.show();

                // The options are wired after show. The DialogOptionListener codes 0 to 4 differ
                // per option, aepsReport's listener receives the service flags and strings instead
                // of a code, and topUpRequest gets a MultiActionClickListener with the offers
                // string.
                aepsID.setOnClickListener(new DialogOptionListener(b, context, 0));
                rechargeWallet.setOnClickListener(new DialogOptionListener(b, context, 1));
                aepsPrice.setOnClickListener(new DialogOptionListener(b, context, 2));
                aepsReport.setOnClickListener(new DialogOptionListener(b, context, bankSettlementEnabled, bbpsEnabled, cmsEnabled, customerKycEnabled, dmtEnabled, mPOS, download, gst, install, wallet));
                topUpRequest.setOnClickListener(new MultiActionClickListener(b, context, offers));
                updateRequest.setOnClickListener(new DialogOptionListener(b, context, 3));
                statement.setOnClickListener(new DialogOptionListener(b, context, 4));

                ViewHelper.applyRipple(aepsID, rechargeWallet, aepsPrice, aepsReport, topUpRequest, updateRequest, statement);
            }
        }
    }
}
