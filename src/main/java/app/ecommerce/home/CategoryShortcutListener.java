/*
 * Opens a full list screen from one of the home page's "more" buttons, with the mode set at
 * construction choosing the target. Modes 0, 1 and 2 start ProductsActivity with a "Title" extra
 * read from a string resource and a "ProductList" extra. Modes 0 and 2 first copy the items into a
 * new list without null entries, while mode 1 passes the list as given. Any other mode starts
 * CategoriesActivity with a "CategoryList" extra that holds every category whose id is not "0".
 */
package app.ecommerce.home;

import app.adapters.Category;
import app.adapters.Product;

import android.content.Intent;
import android.view.View;

import com.fennotro.R;
import com.fennotro.ecommerce.CategoriesActivity;
import com.fennotro.ecommerce.ProductsActivity;

import java.util.ArrayList;
import java.util.Iterator;

public final class CategoryShortcutListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; HomeFragment builds its category button with 3, which falls
     * into the default branch.
     */
    public final int mode;
    public final HomeFragment fragment;
    /**
     * A raw list whose elements are cast to Product or Category in onClick, so a wrong element
     * type fails with ClassCastException only when the button is clicked.
     */
    public final ArrayList items;
    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                {
                    ArrayList offers;
                    HomeFragment homeFragment = this.fragment;
                    Intent i = new Intent(homeFragment.requireContext(), ProductsActivity.class);
                    i.putExtra("Title", homeFragment.getResources().getString(R.string.featured_products));
                    offers = (ArrayList) this.items;
                    // Only the non-null products are copied, in their original order; for example
                    // [p1, null, p2] becomes [p1, p2].
                    ArrayList<Product> featuredList = new ArrayList<>();
                    Iterator it = offers.iterator();
                    while (it.hasNext()) {
                        Product product = (Product) it.next();
                        if (product != null) {
                            featuredList.add(product);
                        }
                    }
                    i.putExtra("ProductList", featuredList);
                    homeFragment.startActivity(i);
                    break;
                }
            case 1:
                {
                    HomeFragment homeFragment = this.fragment;
                    Intent i = new Intent(homeFragment.requireContext(), ProductsActivity.class);
                    i.putExtra("Title", homeFragment.getResources().getString(R.string.top_seller_products_));
                    // Nothing is copied or filtered here; the intent gets the list this listener
                    // holds, nulls included.
                    i.putExtra("ProductList", (ArrayList) this.items);
                    homeFragment.startActivity(i);
                    break;
                }
            case 2:
                {
                    ArrayList offers;
                    HomeFragment homeFragment = this.fragment;
                    Intent i = new Intent(homeFragment.requireContext(), ProductsActivity.class);
                    i.putExtra("Title", homeFragment.getResources().getString(R.string.offers));
                    offers = (ArrayList) this.items;
                    ArrayList<Product> dealsList = new ArrayList<>();
                    Iterator it = offers.iterator();
                    while (it.hasNext()) {
                        Product product = (Product) it.next();
                        if (product != null) {
                            dealsList.add(product);
                        }
                    }
                    i.putExtra("ProductList", dealsList);
                    homeFragment.startActivity(i);
                    break;
                }
            default:
                {
                    HomeFragment homeFragment = this.fragment;
                    Intent i = new Intent(homeFragment.requireContext(), CategoriesActivity.class);
                    ArrayList categories = (ArrayList) this.items;
                    ArrayList<Category> filteredCategories = new ArrayList<>();
                    // The list may carry the placeholder categories HomeFragment appends to fill
                    // grid rows, so a list of 4 categories padded to 6 goes out with 4 entries
                    // again.
                    Iterator it = categories.iterator();
                    while(it.hasNext()) {
                        Category temp = (Category) it.next();
                        // "0" marks a placeholder cell
                        if (!temp.id.equals("0"))
                            filteredCategories.add(temp);
                    }
                    i.putExtra("CategoryList", filteredCategories);
                    homeFragment.startActivity(i);
                    break;
                }
        }
    }

    /**
     * Holds references to the fragment and the list, and reads the list only at click time, so
     * entries added after construction also reach the started screen.
     */
    public CategoryShortcutListener(HomeFragment fragment, ArrayList items, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.items = items;
    }
}
