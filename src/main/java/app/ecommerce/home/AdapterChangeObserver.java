/*
 * Keeps one RecyclerView screen in step with its adapter's data changes, choosing the screen by
 * the mode number. Each callback switches on the same mode and casts target to the matching screen
 * type, so the two values passed to the constructor must agree or the cast throws
 * ClassCastException. For modes 0 to 9 every change asks that screen's list to redraw its item
 * decorations. Any other mode treats target as an EmptyRecyclerView and refreshes its empty state,
 * but only on a full change, an insert or a removal.
 */
package app.ecommerce.home;

import android.view.KeyEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.fennotro.ecommerce.BrandActivity;
import com.fennotro.ecommerce.CategoryActivity;
import com.fennotro.ecommerce.OrdersActivity;
import com.fennotro.ecommerce.ProductsActivity;
import com.fennotro.ecommerce.ReviewActivity;
import com.fennotro.ecommerce.SearchActivity;
import com.fennotro.ecommerce.SubCategoryActivity;
import com.fennotro.ecommerce.WishlistActivity;
import com.fennotro.home.DTHWrongRechargeList;
import com.fennotro.reports.QRCollectionReport;
import com.fennotro.views.EmptyRecyclerView;

/**
 * Registered on an adapter as its data observer; it holds no state beyond the two final fields, so
 * one instance serves one screen for its whole life.
 */
public final class AdapterChangeObserver extends RecyclerView.AdapterDataObserver {

    public final int mode; // 0=Brand, 1=Category, 2=Orders, 3=Products, 4=Review, 5=Search, 6=SubCategory, 7=Wishlist, 8=DTH Wrong Recharge, 9=QR Collection, other=EmptyRecyclerView
    /**
     * Typed as KeyEvent.Callback, which both Activity and View implement, so one field can hold
     * either a screen or an EmptyRecyclerView; the mode decides which cast is applied.
     */
    public final KeyEvent.Callback target;

    /**
     * No check ties mode to the runtime type of target; a mismatch only shows up as a
     * ClassCastException on the first adapter notification.
     */
    public AdapterChangeObserver(KeyEvent.Callback target, int mode) {
        super();
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onChanged() {
        // A full data change can alter item count and positions, so decorations are rebuilt for
        // every listed screen, and the empty-view mode re-checks whether the list is now empty.
        if (mode == 0) {
            ((BrandActivity) target).brandList.invalidateItemDecorations();
        } else if (mode == 1) {
            ((CategoryActivity) target).recyclerView.invalidateItemDecorations();
        } else if (mode == 2) {
            ((OrdersActivity) target).ordersList.invalidateItemDecorations();
        } else if (mode == 3) {
            ((ProductsActivity) target).productList.invalidateItemDecorations();
        } else if (mode == 4) {
            ((ReviewActivity) target).recyclerView.invalidateItemDecorations();
        } else if (mode == 5) {
            ((SearchActivity) target).resultsView.invalidateItemDecorations();
        } else if (mode == 6) {
            ((SubCategoryActivity) target).recyclerView.invalidateItemDecorations();
        } else if (mode == 7) {
            ((WishlistActivity) target).recyclerView.invalidateItemDecorations();
        } else if (mode == 8) {
            ((DTHWrongRechargeList) target).recyclerView.invalidateItemDecorations();
        } else if (mode == 9) {
            ((QRCollectionReport) target).recyclerView.invalidateItemDecorations();
        } else {
            ((EmptyRecyclerView) target).updateEmptyState();
        }
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        // No else branch: a content change keeps the item count, so the empty-view mode does
        // nothing here.
        if (mode == 0) {
            ((BrandActivity) target).brandList.invalidateItemDecorations();
        } else if (mode == 1) {
            ((CategoryActivity) target).recyclerView.invalidateItemDecorations();
        } else if (mode == 2) {
            ((OrdersActivity) target).ordersList.invalidateItemDecorations();
        } else if (mode == 3) {
            ((ProductsActivity) target).productList.invalidateItemDecorations();
        } else if (mode == 4) {
            ((ReviewActivity) target).recyclerView.invalidateItemDecorations();
        } else if (mode == 5) {
            ((SearchActivity) target).resultsView.invalidateItemDecorations();
        } else if (mode == 6) {
            ((SubCategoryActivity) target).recyclerView.invalidateItemDecorations();
        } else if (mode == 7) {
            ((WishlistActivity) target).recyclerView.invalidateItemDecorations();
        } else if (mode == 8) {
            ((DTHWrongRechargeList) target).recyclerView.invalidateItemDecorations();
        } else if (mode == 9) {
            ((QRCollectionReport) target).recyclerView.invalidateItemDecorations();
        }
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        // A removal can leave the list empty, so the empty-view mode refreshes its empty state as
        // well; e.g. mode 10 with two items and both removed calls updateEmptyState once.
        if (mode == 0) {
            ((BrandActivity) target).brandList.invalidateItemDecorations();
        } else if (mode == 1) {
            ((CategoryActivity) target).recyclerView.invalidateItemDecorations();
        } else if (mode == 2) {
            ((OrdersActivity) target).ordersList.invalidateItemDecorations();
        } else if (mode == 3) {
            ((ProductsActivity) target).productList.invalidateItemDecorations();
        } else if (mode == 4) {
            ((ReviewActivity) target).recyclerView.invalidateItemDecorations();
        } else if (mode == 5) {
            ((SearchActivity) target).resultsView.invalidateItemDecorations();
        } else if (mode == 6) {
            ((SubCategoryActivity) target).recyclerView.invalidateItemDecorations();
        } else if (mode == 7) {
            ((WishlistActivity) target).recyclerView.invalidateItemDecorations();
        } else if (mode == 8) {
            ((DTHWrongRechargeList) target).recyclerView.invalidateItemDecorations();
        } else if (mode == 9) {
            ((QRCollectionReport) target).recyclerView.invalidateItemDecorations();
        } else {
            ((EmptyRecyclerView) target).updateEmptyState();
        }
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        // An insert can end an empty state, so the empty-view mode is refreshed here just as after
        // a removal.
        if (mode == 0) {
            ((BrandActivity) target).brandList.invalidateItemDecorations();
        } else if (mode == 1) {
            ((CategoryActivity) target).recyclerView.invalidateItemDecorations();
        } else if (mode == 2) {
            ((OrdersActivity) target).ordersList.invalidateItemDecorations();
        } else if (mode == 3) {
            ((ProductsActivity) target).productList.invalidateItemDecorations();
        } else if (mode == 4) {
            ((ReviewActivity) target).recyclerView.invalidateItemDecorations();
        } else if (mode == 5) {
            ((SearchActivity) target).resultsView.invalidateItemDecorations();
        } else if (mode == 6) {
            ((SubCategoryActivity) target).recyclerView.invalidateItemDecorations();
        } else if (mode == 7) {
            ((WishlistActivity) target).recyclerView.invalidateItemDecorations();
        } else if (mode == 8) {
            ((DTHWrongRechargeList) target).recyclerView.invalidateItemDecorations();
        } else if (mode == 9) {
            ((QRCollectionReport) target).recyclerView.invalidateItemDecorations();
        } else {
            ((EmptyRecyclerView) target).updateEmptyState();
        }
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        // A move keeps the item count, so like a plain range change it has no empty-view branch;
        // modes 0 to 9 still invalidate decorations because item positions shift.
        if (mode == 0) {
            ((BrandActivity) target).brandList.invalidateItemDecorations();
        } else if (mode == 1) {
            ((CategoryActivity) target).recyclerView.invalidateItemDecorations();
        } else if (mode == 2) {
            ((OrdersActivity) target).ordersList.invalidateItemDecorations();
        } else if (mode == 3) {
            ((ProductsActivity) target).productList.invalidateItemDecorations();
        } else if (mode == 4) {
            ((ReviewActivity) target).recyclerView.invalidateItemDecorations();
        } else if (mode == 5) {
            ((SearchActivity) target).resultsView.invalidateItemDecorations();
        } else if (mode == 6) {
            ((SubCategoryActivity) target).recyclerView.invalidateItemDecorations();
        } else if (mode == 7) {
            ((WishlistActivity) target).recyclerView.invalidateItemDecorations();
        } else if (mode == 8) {
            ((DTHWrongRechargeList) target).recyclerView.invalidateItemDecorations();
        } else if (mode == 9) {
            ((QRCollectionReport) target).recyclerView.invalidateItemDecorations();
        }
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        // For modes 0 to 9 this first runs the two-argument overload, which already invalidates
        // the decorations, then invalidates them a second time, so each payload change requests
        // the redraw twice.
        if (mode == 0) {
            onItemRangeChanged(positionStart, itemCount);
            ((BrandActivity) target).brandList.invalidateItemDecorations();
        } else if (mode == 1) {
            onItemRangeChanged(positionStart, itemCount);
            ((CategoryActivity) target).recyclerView.invalidateItemDecorations();
        } else if (mode == 2) {
            onItemRangeChanged(positionStart, itemCount);
            ((OrdersActivity) target).ordersList.invalidateItemDecorations();
        } else if (mode == 3) {
            onItemRangeChanged(positionStart, itemCount);
            ((ProductsActivity) target).productList.invalidateItemDecorations();
        } else if (mode == 4) {
            onItemRangeChanged(positionStart, itemCount);
            ((ReviewActivity) target).recyclerView.invalidateItemDecorations();
        } else if (mode == 5) {
            onItemRangeChanged(positionStart, itemCount);
            ((SearchActivity) target).resultsView.invalidateItemDecorations();
        } else if (mode == 6) {
            onItemRangeChanged(positionStart, itemCount);
            ((SubCategoryActivity) target).recyclerView.invalidateItemDecorations();
        } else if (mode == 7) {
            onItemRangeChanged(positionStart, itemCount);
            ((WishlistActivity) target).recyclerView.invalidateItemDecorations();
        } else if (mode == 8) {
            onItemRangeChanged(positionStart, itemCount);
            ((DTHWrongRechargeList) target).recyclerView.invalidateItemDecorations();
        } else if (mode == 9) {
            onItemRangeChanged(positionStart, itemCount);
            ((QRCollectionReport) target).recyclerView.invalidateItemDecorations();
        } else {
            // The library's default forwards to the two-argument onItemRangeChanged, which has no
            // branch for the empty-view mode, so in practice nothing happens for it here.
            super.onItemRangeChanged(positionStart, itemCount, payload);
        }
    }
}
