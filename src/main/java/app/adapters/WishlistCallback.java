/*
 * Receives a wishlist request's result: a success flag, the product id, and the new state, which
 * ProductViewHolder treats as wishlisted when it is 1.
 */
package app.adapters;

public interface WishlistCallback {
    void onWishlistUpdated(final Boolean b, final String s, final Integer n);
}
