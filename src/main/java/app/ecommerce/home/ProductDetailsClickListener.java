/*
 * Handles the taps on the product details screen, with the action code given at construction
 * choosing what to do. The codes open reviews, open the rating sheet, add the variant to the cart,
 * step the cart quantity up or down, or start a ResponseTask in one of two modes. Each branch
 * reads its ids from the activity's views at tap time.
 */
package app.ecommerce.home;

import app.common.ApiUrls;

import app.adapters.AddToCartRequest;
import app.capture.ResponseTask;

import app.util.ValidationUtils;

import android.content.Intent;
import android.view.View;

import com.fennotro.ecommerce.ProductDetailsActivity;
import com.fennotro.ecommerce.ReviewActivity;

public final class ProductDetailsClickListener implements View.OnClickListener {
    public final int action;
    public final ProductDetailsActivity activity;

    public ProductDetailsClickListener(ProductDetailsActivity productDetailsActivity, int i2) {
        this.action = i2;
        this.activity = productDetailsActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ProductDetailsActivity productDetailsActivity = this.activity;
        // Values other than 0 to 5 all take the default branch.
        switch (this.action) {
            case 0:
                Intent intent = new Intent(productDetailsActivity, ReviewActivity.class);
                intent.putExtra("ProductID", productDetailsActivity.productID);
                productDetailsActivity.startActivity(intent);
                return;
            case 1:
                Boolean bool = Boolean.TRUE;
                String valueOf = String.valueOf(productDetailsActivity.ratingBar.getRating());
                String text = ValidationUtils.getText(productDetailsActivity.reviewText);
                String str = productDetailsActivity.productID;
                String text2 = ValidationUtils.getText(productDetailsActivity.reviewIdText);
                // The rating sheet opens in edit mode, prefilled from the activity's current
                // rating bar, review text and review id.
                new RatingSubmitter(productDetailsActivity, productDetailsActivity, bool, valueOf, text, str, text2).showReviewDialog();
                return;
            case 2:
                // The add button is made invisible rather than gone, so it keeps its space while
                // the quantity stepper shows; the request asks for a quantity of "1".
                productDetailsActivity.addToCartButton.setVisibility(View.INVISIBLE);
                productDetailsActivity.quantityLayout.setVisibility(View.VISIBLE);
                String str1 = ApiUrls.baseUrl;
                String text3 = ValidationUtils.getText(productDetailsActivity.productIdText);
                String text4 = ValidationUtils.getText(productDetailsActivity.variantIdText);
                // The activity fills the context, caller and listener arguments alike.
                new AddToCartRequest(productDetailsActivity, productDetailsActivity, text3, text4, "1", productDetailsActivity, 4576).addToCart();
                return;
            case 3:
                Integer num = 0;
                try {
                    // The new quantity comes from the text on screen, not a stored count. Text
                    // that does not parse counts as 0, so the request then asks for 1. This branch
                    // leaves quantityText itself unchanged.
                    num = Integer.parseInt(productDetailsActivity.quantityText.getText().toString().trim());
                } catch (Exception e2) {
                }
                Integer valueOf2 = Integer.valueOf(num.intValue() + 1);
                String str2 = ApiUrls.baseUrl;
                String text5 = ValidationUtils.getText(productDetailsActivity.productIdText);
                String text6 = ValidationUtils.getText(productDetailsActivity.variantIdText);
                String num2 = valueOf2.toString();
                new AddToCartRequest(productDetailsActivity, productDetailsActivity, text5, text6, num2, productDetailsActivity, 4576).addToCart();
                return;
            case 4:
                Integer num3 = 0;
                try {
                    num3 = Integer.parseInt(productDetailsActivity.quantityText.getText().toString().trim());
                } catch (Exception e3) {
                }
                // Only quantities above 1 are decreased, so this path never requests less than 1.
                // It passes 3127 where the increment passes 4576.
                if (num3.intValue() > 1) {
                    Integer valueOf3 = Integer.valueOf(num3.intValue() - 1);
                    String str3 = ApiUrls.baseUrl;
                    String text7 = ValidationUtils.getText(productDetailsActivity.productIdText);
                    String text8 = ValidationUtils.getText(productDetailsActivity.variantIdText);
                    String num4 = valueOf3.toString();
                    new AddToCartRequest(productDetailsActivity, productDetailsActivity, text7, text8, num4, productDetailsActivity, 3127).addToCart();
                    return;
                }
                return;
            case 5:
                String str4 = ApiUrls.baseUrl;
                String text9 = ValidationUtils.getText(productDetailsActivity.productIdText);
                // The two ResponseTask calls differ only in the mode they pass: 1 here and 2 in
                // the default branch.
                new ResponseTask(productDetailsActivity, productDetailsActivity, text9, productDetailsActivity, 1).execute();
                return;
            default:
                String str5 = ApiUrls.baseUrl;
                String text10 = ValidationUtils.getText(productDetailsActivity.productIdText);
                new ResponseTask(productDetailsActivity, productDetailsActivity, text10, productDetailsActivity, 2).execute();
        }
    }
}
