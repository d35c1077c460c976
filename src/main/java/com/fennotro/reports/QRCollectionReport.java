/*
 * Shows QR collection data as a paged list and a column chart. onCreate shows a shimmer and sends
 * two requests: one to QR_CHART_URL, handled by a CallbackHandler that holds this activity, and
 * one to QR_SUMMARY_URL, handled by onResponse here. onResponse turns a date-to-amount JSON object
 * into chart points and configures the chart through JavaScript statements. fetchReports asks for
 * the next page at offset loadedCount, and showReports builds the adapter on the first page and
 * appends on later ones. loadedCount, totalCount, items, adapter and pager carry the paging state
 * between those calls.
 */
package com.fennotro.reports;

import app.base.ListSection;
import app.base.SectionAdapter;

import app.common.AppHelper;
import app.dispatch.CallbackHandler;
import app.common.CallbackDispatcher;
import common.Constants;
import common.PromoRechargeActivity;
import app.common.RechargeItemDelegate;
import common.ReportListener;
import app.common.ResponseListener;


import app.ecommerce.home.AdapterChangeObserver;
import app.ecommerce.home.InfiniteScrollHelper;

import decoration.SectionDecoration;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.anychart.AnyChartView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.fennotro.R;
import com.fennotro.views.EmptyRecyclerView;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

import js.JsUtils;
import api.LocationFailureListener;
import chartdata.ChartPoint;
import charts.Chart;
import tooltips.Tooltip;

public class QRCollectionReport extends AppCompatActivity implements ReportListener, ResponseListener, PromoRechargeActivity {

    public EmptyRecyclerView recyclerView;
    public ShimmerFrameLayout shimmerLayout;
    public RelativeLayout emptyLayout;
    public AnyChartView chartView;

    /**
     * loadedCount is both the offset of the next page and, while zero, the sign that the adapter
     * has not been built. totalCount is compared with it to end paging.
     */
    public int loadedCount = 0, totalCount = 0;
    public InfiniteScrollHelper pager;
    public ListSection items = new ListSection();
    public SectionAdapter adapter;

    /**
     * Requests the page that follows the rows already held, e.g. offset 20 once 20 rows are
     * loaded. The reply goes to a CallbackDispatcher that holds this activity.
     */
    public final void fetchReports() {
        HashMap<String, String> params = new HashMap<>();
        params.put("offset", AppHelper.encryptAes(String.valueOf(loadedCount)));
        CallbackDispatcher dispatcher = new CallbackDispatcher(1);
        dispatcher.activity = this;
        new ApiRequest(this, this, Constants.QR_REPORTS_URL, params, dispatcher, Boolean.FALSE).send();
    }

    /**
     * On the first page it creates the adapter, layout manager, row delegate, pager and
     * decoration, and replaces items with a fresh section. On later pages it only appends, resumes
     * the pager and redraws.
     */
    public final void showReports(ArrayList items) {
        if (loadedCount == 0) {
            adapter = new SectionAdapter();
            recyclerView.setAdapter(adapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            this.items = new ListSection();
            this.items.addItems(items);

            RechargeItemDelegate delegate = new RechargeItemDelegate();
            delegate.context = this;
            delegate.layoutId = R.layout.row_qr_collection;
            adapter.addBinders(delegate);
            adapter.addSection(this.items);

            pager = new InfiniteScrollHelper(this, recyclerView, 7);

            adapter.showLoading(pager);
            adapter.registerAdapterDataObserver(new AdapterChangeObserver(this, 9));
            recyclerView.addItemDecoration(adapter.dataBridge);
            SectionDecoration decoration = new SectionDecoration(adapter, this);
            // The delegate's decoration list may be null, so it is created before the section
            // decoration is added.
            if (delegate.decorations == null) {
                delegate.decorations = new ArrayList<>();
            }
            delegate.decorations.add(decoration);
        } else {
            this.items.addItems(items);
            pager.resumeLoading();
            adapter.notifyDataSetChanged();
        }
        // loadedCount is set to the number of rows held rather than incremented, so pages of 10
        // and 10 give 20. If the first page is empty it stays 0, and the next call builds the
        // adapter again.
        loadedCount = this.items.items.size();
        recyclerView.setVisibility(View.VISIBLE);
        shimmerLayout.setVisibility(View.GONE);
        // The loading row is removed once the row count reaches totalCount.
        if (loadedCount == totalCount) pager.hideLoadingRow();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final void onResponse(String response, boolean isError) {
        // Each key is read as a yyyy-MM-dd date and becomes an x label of day and short month name
        // in the default locale. Keys that do not parse are left out, and values that are not
        // numbers plot as 0. Any other failure stops the loop but still draws the points gathered
        // so far.
        if (!isError) {
            ArrayList<ChartPoint> chartPoints = new ArrayList<>();
            try {
                JSONObject master = new JSONObject(response);
                Iterator<String> keys = master.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = master.getString(key);

                    String date = null;
                    try {
                        Date newDate = new SimpleDateFormat("yyyy-MM-dd").parse(key);
                        SimpleDateFormat sfd = new SimpleDateFormat("dd MMM");
                        date = sfd.format(newDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    BigDecimal amount;
                    try {
                        amount = new BigDecimal(value);
                    } catch (Exception e) {
                        amount = BigDecimal.ZERO;
                    }

                    if (date != null) {
                        Double d = amount.doubleValue();
                        ChartPoint chartPoint = new ChartPoint();
                        HashMap map = new HashMap<>();
                        map.put("x", date);
                        map.put("value", d.toString());
                        chartPoint.data = map;
                        chartPoints.add(chartPoint);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The chart is built by sending JavaScript statements through LocationFailureListener.
            // Each new script variable takes a name with JsUtils.Counter incremented first, so
            // names stay distinct across charts and calls.
            Chart chart = new Chart();
            String chartId = "cartesian" + ++JsUtils.Counter;
            chart.id = chartId;
            LocationFailureListener.getInstance().execute(chart.id + " = anychart.column();");

            // The points form a JavaScript array literal. After the trim below it ends in a comma
            // before the closing bracket, which JavaScript accepts, and no points give [].
            StringBuilder builder = new StringBuilder("[");
            for (ChartPoint chartPoint : chartPoints) {
                builder.append(chartPoint.toJson());
                builder.append(", ");
            }
            // Drop the trailing space after the last entry
            if (!chartPoints.isEmpty()) builder.setLength(builder.length() - 1);
            // Locale.US keeps the formatted script independent of the device locale.
            String column = String.format(Locale.US, chart.id + ".column(%s)", builder.append("]").toString());
            String columnId = "column" + ++JsUtils.Counter;
            LocationFailureListener.getInstance().execute(columnId + " = " + column + ";");

            String fillColor = getResources().getString(R.string.chart_fill_color);
            LocationFailureListener.getInstance().execute(String.format(Locale.US, columnId + ".color(%s);", JsUtils.quote(fillColor)));

            // The series tooltip shows the x label as its title and sits centred below the point
            // with a 5-unit vertical offset. It formats values with a rupee sign and a space as
            // the thousands separator, e.g. 12500 as ₹12 500.
            Tooltip tooltip = new Tooltip(columnId + ".tooltip()");
            LocationFailureListener.getInstance().execute(String.format(Locale.US, tooltip.id + ".titleFormat(%s);", JsUtils.quote("{%X}")));
            LocationFailureListener.getInstance().execute(String.format(Locale.US, tooltip.id + ".position(%s);", "\"center-bottom\""));
            LocationFailureListener.getInstance().execute(String.format(Locale.US, tooltip.id + ".anchor(%s);", "\"center-bottom\""));
            LocationFailureListener.getInstance().execute(String.format(Locale.US, tooltip.id + ".offsetX(%s);", (Double) 0d));
            LocationFailureListener.getInstance().execute(String.format(Locale.US, tooltip.id + ".offsetY(%s);", (Double) 5d));
            LocationFailureListener.getInstance().execute(String.format(Locale.US, tooltip.id + ".format(%s);", JsUtils.quote("\u20b9{%Value}{groupsSeparator: }")));
            // Animation is off and the credits element is disabled.
            LocationFailureListener.getInstance().execute(String.format(Locale.US, chart.id + ".animation(%s);", (Boolean) Boolean.FALSE));
            String credits = chart.id + ".credits()";
            String anyChartId = "chartCredits" + ++JsUtils.Counter;
            LocationFailureListener.getInstance().execute(anyChartId + " = " + credits + ";");
            LocationFailureListener.getInstance().execute(String.format(Locale.US, anyChartId + ".enabled(%s);", (Boolean) Boolean.FALSE));

            String yScale = chart.id + ".yScale()";
            String linearId = "linear" + ++JsUtils.Counter;
            // The y scale starts at 0, so columns are measured from zero even when every amount is
            // large.
            LocationFailureListener.getInstance().execute(linearId + " = " + yScale + ";");
            LocationFailureListener.getInstance().execute(String.format(Locale.US, linearId + ".minimum(%s);", (Double) 0d));
            // The first y axis labels use the same rupee format as the tooltip.
            String yAxis = String.format(Locale.US, chart.id + ".yAxis(%s)", (Integer) 0);
            String line = "linear" + ++JsUtils.Counter;
            LocationFailureListener.getInstance().execute(line + " = " + yAxis + ";");
            line = line + ".labels()";
            String labeldFactory = "labelsFactory" + ++JsUtils.Counter;
            LocationFailureListener.getInstance().execute(labeldFactory + " = " + line + ";");
            LocationFailureListener.getInstance().execute(String.format(Locale.US, labeldFactory + ".format(%s);", JsUtils.quote("\u20b9{%Value}{groupsSeparator: }")));

            // The chart-level tooltip follows the hovered point, and hovering selects every column
            // sharing an x value.
            String chartTooltip = chart.id + ".tooltip()";
            Tooltip chartToolTip = new Tooltip(chartTooltip);
            LocationFailureListener.getInstance().execute(String.format(Locale.US, chartToolTip.id + ".positionMode(%s);", "\"point\""));

            String interactivity = chart.id + ".interactivity()";
            String interactivityId = "interactivity" + ++JsUtils.Counter;
            LocationFailureListener.getInstance().execute(interactivityId + " = " + interactivity + ";");
            LocationFailureListener.getInstance().execute(String.format(Locale.US, interactivityId + ".hoverMode(%s);", "\"by-x\""));

            chartView.setChart(chart);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_collection_report);

        getSupportActionBar().setTitle(R.string.qr_collection_report);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.recyclerView);
        shimmerLayout = findViewById(R.id.qrShimmerLayout);
        emptyLayout = findViewById(R.id.emptyLayout);
        chartView = findViewById(R.id.chartView);

        // Until showReports runs, the shimmer is shown and the list hidden. Once the list is
        // shown, it falls back to emptyLayout when it has no rows.
        recyclerView.setEmptyView(emptyLayout);
        shimmerLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // The chart request's reply is routed through a CallbackHandler with this activity set as
        // its Constructor field, while the summary reply comes straight to onResponse.
        CallbackHandler callback = new CallbackHandler(2);
        callback.Constructor = this;

        new ApiRequest(this, this, Constants.QR_CHART_URL, new HashMap<>(), callback, Boolean.FALSE).send();
        new ApiRequest(this, this, Constants.QR_SUMMARY_URL, new HashMap<>(), this, Boolean.FALSE).send();
    }

    /**
     * The up arrow acts as back.
     */
    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
