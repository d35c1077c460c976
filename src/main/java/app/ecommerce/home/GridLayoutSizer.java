package app.ecommerce.home;

import android.view.ViewTreeObserver;
import android.widget.GridLayout;

/**
 * On each global layout pass, resizes every child of the chosen grid to an equal cell with no
 * margins. The grid needs at least rows × columns children, or getChildAt returns null and this
 * throws. A row or column count of zero throws ArithmeticException.
 */
public final class GridLayoutSizer implements ViewTreeObserver.OnGlobalLayoutListener {

    public final int mode; // 0=firstGrid, 1=secondGrid, other=thirdGrid
    public final HomeFragment layout;

    public GridLayoutSizer(HomeFragment layout, int mode) {
        this.mode = mode;
        this.layout = layout;
    }

    @Override
    public void onGlobalLayout() {
        if (mode == 0) {
            int gridLayoutWidth = layout.firstGrid.getWidth();
            int gridLayoutHeight = layout.firstGrid.getHeight();
            int columns = layout.firstGrid.getColumnCount();
            int rows = layout.firstGrid.getRowCount();
            // Integer division drops the remainder. For example, 1000 px across 3 columns gives
            // 333 px each and leaves 1 px unused.
            int childWidth = gridLayoutWidth / columns;
            int childHeight = gridLayoutHeight / rows;

            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < columns; j++) {
                    // Children are taken row by row, so cell (i, j) is child i × columns + j.
                    GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) layout.firstGrid
                            .getChildAt(i * columns + j).getLayoutParams();
                    layoutParams.width = childWidth;
                    layoutParams.height = childHeight;
                    layoutParams.setMargins(0, 0, 0, 0);
                    layout.firstGrid.getChildAt(i * columns + j).setLayoutParams(layoutParams);
                }
            }
        } else if (mode == 1) {
            int gridLayoutWidth = layout.secondGrid.getWidth();
            int gridLayoutHeight = layout.secondGrid.getHeight();
            int columns = layout.secondGrid.getColumnCount();
            int rows = layout.secondGrid.getRowCount();
            // The same sizing as the first grid, applied to secondGrid.
            int childWidth = gridLayoutWidth / columns;
            int childHeight = gridLayoutHeight / rows;

            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < columns; j++) {
                    GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) layout.secondGrid
                            .getChildAt(i * columns + j).getLayoutParams();
                    layoutParams.width = childWidth;
                    layoutParams.height = childHeight;
                    layoutParams.setMargins(0, 0, 0, 0);
                    layout.secondGrid.getChildAt(i * columns + j).setLayoutParams(layoutParams);
                }
            }
        } else {
            int gridLayoutWidth = layout.thirdGrid.getWidth();
            int gridLayoutHeight = layout.thirdGrid.getHeight();
            int columns = layout.thirdGrid.getColumnCount();
            int rows = layout.thirdGrid.getRowCount();
            // Any mode other than 0 or 1 sizes thirdGrid.
            int childWidth = gridLayoutWidth / columns;
            int childHeight = gridLayoutHeight / rows;

            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < columns; j++) {
                    GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) layout.thirdGrid
                            .getChildAt(i * columns + j).getLayoutParams();
                    layoutParams.width = childWidth;
                    layoutParams.height = childHeight;
                    layoutParams.setMargins(0, 0, 0, 0);
                    layout.thirdGrid.getChildAt(i * columns + j).setLayoutParams(layoutParams);
                }
            }
        }
    }
}
