/*
 * Adds page-by-page loading to a list screen, with the screen chosen by a mode number. The
 * constructor hooks an InfiniteScrollListener onto the given RecyclerView, and maybeLoadMore asks
 * the matching screen for another page only while it holds fewer items than its reported total.
 * The overlayVisible and suppressed flags decide when the loading section is hidden. That hiding
 * is reported to the adapter as removed rows.
 */
package app.ecommerce.home;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.base.LoadingSection;
import app.scroll.InfiniteScrollListener;
import app.scroll.PagingState;

import com.fennotro.ecommerce.BrandActivity;
import com.fennotro.ecommerce.CategoryActivity;
import com.fennotro.ecommerce.OrdersActivity;
import com.fennotro.ecommerce.ReviewActivity;
import com.fennotro.ecommerce.SearchActivity;
import com.fennotro.ecommerce.SubCategoryActivity;
import com.fennotro.home.DTHWrongRechargeList;
import com.fennotro.reports.QRCollectionReport;

public final class InfiniteScrollHelper {

    public final AppCompatActivity host;
    /**
     * These indices differ from AdapterChangeObserver's, which also has Products and Wishlist, so
     * the same screen can need a different mode number in each class.
     */
    public final int mode; // 0=Brand, 1=Category, 2=Orders, 3=Review, 4=Search, 5=SubCategory, 6=DTH Wrong Recharge, other=QR Collection
    public int callback;
    public boolean overlayVisible;
    public boolean suppressed;
    public final PagingState pagingState;
    /**
     * Set to Integer.MAX_VALUE and never changed in this class.
     */
    public final int pageSize;
    /**
     * Not set by the constructor; it must be assigned before resumeLoading or hideLoadingRow runs,
     * or reading overlay.hidden throws NullPointerException.
     */
    public LoadingSection overlay;

    public InfiniteScrollHelper(AppCompatActivity host, RecyclerView recyclerView, int mode) {
        this.mode = mode;
        this.host = host;
        this.callback = 0;
        this.overlayVisible = false;
        this.suppressed = false;
        this.pagingState = new PagingState(0);
        this.pageSize = Integer.MAX_VALUE;
        // The scroll listener gets this helper, so it can call back into maybeLoadMore and the
        // overlay methods.
        recyclerView.addOnScrollListener(new InfiniteScrollListener(this, 0));
    }

    /**
     * Clears overlayVisible. While suppressed is set, the loading overlay stays as it is until
     * hideLoadingRow runs.
     */
    public void resumeLoading() {
        this.overlayVisible = false;
        if (!this.suppressed) {
            hideLoadingRow();
        }
    }

    /**
     * Clears suppression and hides the loading section once; a second call finds hidden already
     * set and sends nothing.
     */
    public void hideLoadingRow() {
        this.suppressed = false;
        LoadingSection overlay = this.overlay;
        if (!overlay.hidden) {
            // The row count is read before the flag flips, so the removal covers the rows that
            // were on screen.
            int count = overlay.getItemCount();
            overlay.hidden = true;
            // Forwarded while hidden: the root listener reports these rows as removed.
            overlay.notifyRangeRemoved(0, count);
        }
    }

    /**
     * Each branch compares loaded items with the server's total. For example 20 of 45 loaded asks
     * for the next page, while 45 of 45 asks for nothing. A wrong mode for the host type throws
     * ClassCastException.
     */
    public void maybeLoadMore() {
        if (mode == 0) {
            BrandActivity activityRef = (BrandActivity) host;
            if ((activityRef).brandModel.items.size() < (activityRef).totalCount)
                activityRef.loadBrands();
        } else if (mode == 1) {
            CategoryActivity activityRef = (CategoryActivity) host;
            if ((activityRef).dataList.items.size() < (activityRef).totalCount)
                activityRef.fetchProducts();
        } else if (mode == 2) {
            OrdersActivity activityRef = (OrdersActivity) host;
            if ((activityRef).orders.items.size() < (activityRef).totalCount)
                activityRef.fetchOrders();
        } else if (mode == 3) {
            ReviewActivity activityRef = (ReviewActivity) host;
            if ((activityRef).items.items.size() < (activityRef).totalCount)
                activityRef.loadReviews();
        } else if (mode == 4) {
            SearchActivity activityRef = (SearchActivity) host;
            if ((activityRef).items.items.size() < (activityRef).totalCount)
                activityRef.loadResults();
        } else if (mode == 5) {
            SubCategoryActivity activityRef = (SubCategoryActivity) host;
            // The subcategory screen's next page comes from its loadBrands method.
            if ((activityRef).items.items.size() < (activityRef).totalCount)
                activityRef.loadBrands();
        } else if (mode == 6) {
            DTHWrongRechargeList activityRef = (DTHWrongRechargeList) host;
            if ((activityRef).itemStore.items.size() < (activityRef).totalCount)
                activityRef.requestList();
        } else {
            QRCollectionReport activityRef = (QRCollectionReport) host;
            if ((activityRef).items.items.size() < (activityRef).totalCount)
                activityRef.fetchReports();
        }
    }
}
