package app.ecommerce.home;

import android.view.ViewTreeObserver;
import android.widget.GridLayout;

/**
 * On the first global layout pass, resizes every child of the chosen grid to an equal cell with no
 * margins. The grid needs at least rows × columns children, or getChildAt returns null and this
 * throws. A row or column count of zero throws ArithmeticException.
 */
public final class GridLayoutSizer implements ViewTreeObserver.OnGlobalLayoutListener {

    public final int mode; // 0=offersGrid, 1=bestSellerGrid, other=categoryGrid
    public final HomeFragment layout;

    public GridLayoutSizer(HomeFragment layout, int mode) {
        this.mode = mode;
        this.layout = layout;
    }

    @Override
    public void onGlobalLayout() {
        // Once: resizing lays the grid out again, which would call this again.
        (mode == 0 ? layout.offersGrid : mode == 1 ? layout.bestSellerGrid : layout.categoryGrid).getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (mode == 0) {
            int gridLayoutWidth = layout.offersGrid.getWidth();
            int gridLayoutHeight = layout.offersGrid.getHeight();
            int columns = layout.offersGrid.getColumnCount();
            int rows = layout.offersGrid.getRowCount();
            // Integer division drops the remainder. For example, 1000 px across 3 columns gives
            // 333 px each and leaves 1 px unused.
            int childWidth = gridLayoutWidth / columns;
            int childHeight = gridLayoutHeight / rows;

            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < columns; j++) {
                    // Children are taken row by row, so cell (i, j) is child i × columns + j.
                    GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) layout.offersGrid
                            .getChildAt(i * columns + j).getLayoutParams();
                    layoutParams.width = childWidth;
                    layoutParams.height = childHeight;
                    layoutParams.setMargins(0, 0, 0, 0);
                    layout.offersGrid.getChildAt(i * columns + j).setLayoutParams(layoutParams);
                }
            }
        } else if (mode == 1) {
            int gridLayoutWidth = layout.bestSellerGrid.getWidth();
            int gridLayoutHeight = layout.bestSellerGrid.getHeight();
            int columns = layout.bestSellerGrid.getColumnCount();
            int rows = layout.bestSellerGrid.getRowCount();
            // The same sizing as the first grid, applied to bestSellerGrid.
            int childWidth = gridLayoutWidth / columns;
            int childHeight = gridLayoutHeight / rows;

            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < columns; j++) {
                    GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) layout.bestSellerGrid
                            .getChildAt(i * columns + j).getLayoutParams();
                    layoutParams.width = childWidth;
                    layoutParams.height = childHeight;
                    layoutParams.setMargins(0, 0, 0, 0);
                    layout.bestSellerGrid.getChildAt(i * columns + j).setLayoutParams(layoutParams);
                }
            }
        } else {
            int gridLayoutWidth = layout.categoryGrid.getWidth();
            int gridLayoutHeight = layout.categoryGrid.getHeight();
            int columns = layout.categoryGrid.getColumnCount();
            int rows = layout.categoryGrid.getRowCount();
            // Any mode other than 0 or 1 sizes categoryGrid.
            int childWidth = gridLayoutWidth / columns;
            int childHeight = gridLayoutHeight / rows;

            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < columns; j++) {
                    GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) layout.categoryGrid
                            .getChildAt(i * columns + j).getLayoutParams();
                    layoutParams.width = childWidth;
                    layoutParams.height = childHeight;
                    layoutParams.setMargins(0, 0, 0, 0);
                    layout.categoryGrid.getChildAt(i * columns + j).setLayoutParams(layoutParams);
                }
            }
        }
    }
}
