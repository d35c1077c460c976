/*
 * Handles clicks on the controls of one product row, with the action number from ProductViewHolder
 * choosing the behaviour. Action 0 opens product details, 1 adds one unit, 2 and 3 step the cart
 * quantity up or down, 4 starts a ResponseTask in mode 1, and any other number starts one in mode
 * 2. Each action reads the product id from titleText and the chosen variant id from subtitleText
 * when the click happens, so it acts on whatever product and variant the holder shows at that
 * moment.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.capture.ResponseTask;

import com.fennotro.ecommerce.ProductDetailsActivity;

import app.util.ValidationUtils;

public final class ItemActionListener implements View.OnClickListener {
    public final int action;
    public final ProductViewHolder holder;

    public ItemActionListener(ProductViewHolder holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        ProductViewHolder holder = this.holder;
        switch (this.action) {
            case 0:
                Context context = holder.adapter.context;
                Intent intent = new Intent(holder.adapter.context, ProductDetailsActivity.class);
                // titleText holds the product id, which is passed with the key ProductID to the
                // details screen.
                ValidationUtils.putTextExtra(holder.titleText, intent, "ProductID");
                context.startActivity(intent);
                break;
            case 1:
                // The quantity controls replace the add button as soon as the request is sent,
                // before any reply arrives.
                holder.addToCartButton.setVisibility(View.INVISIBLE);
                holder.quantityLayout.setVisibility(View.VISIBLE);
                new AddToCartRequest(holder.adapter.context, holder.adapter.activity, ValidationUtils.getText(holder.titleText), ValidationUtils.getText(holder.subtitleText), "1", holder, 4576).addToCart();
                break;
            case 2:
                // A blank or non-numeric quantity counts as 0, so increase sends "1". A shown "3"
                // sends "4".
                Integer num = 0;
                try {
                    Integer valueOf = Integer.parseInt(holder.quantityText.getText().toString().trim());
                    num = valueOf;
                } catch (Exception e) {
                }
                new AddToCartRequest(holder.adapter.context, holder.adapter.activity, ValidationUtils.getText(holder.titleText), ValidationUtils.getText(holder.subtitleText), Integer.valueOf(num.intValue() + 1).toString(), holder, 4576).addToCart();
                break;
            case 3:
                Integer num2 = 0;
                try {
                    Integer valueOf2 = Integer.parseInt(holder.quantityText.getText().toString().trim());
                    num2 = valueOf2;
                } catch (Exception e2) {
                }
                // Decrease sends only when the quantity is above 1: "2" sends "1", while "1" or
                // unreadable text sends nothing. This request uses code 3127 instead of 4576.
                if (num2.intValue() > 1) {
                    new AddToCartRequest(holder.adapter.context, holder.adapter.activity, ValidationUtils.getText(holder.titleText), ValidationUtils.getText(holder.subtitleText), Integer.valueOf(num2.intValue() - 1).toString(), holder, 3127).addToCart();
                    break;
                }
                break;
            case 4:
                // Action 4 comes from wishlistOffIcon and sends mode 1. The default case, reached
                // from wishlistOnIcon's action 5, sends mode 2.
                new ResponseTask(holder.adapter.context, holder.adapter.activity, ValidationUtils.getText(holder.titleText), holder, 1).execute();
                break;
            default:
                new ResponseTask(holder.adapter.context, holder.adapter.activity, ValidationUtils.getText(holder.titleText), holder, 2).execute();
                break;
        }
    }
}
