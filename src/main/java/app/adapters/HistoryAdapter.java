/*
 * Fills list rows of one of two kinds, picked once by the constructor through viewType: 0 for
 * HistoryItem rows shown in a HistoryViewHolder, and 1 for WrongRechargeItem rows shown in an
 * ItemViewHolder whose views are looked up here. canHandle, createViewHolder and bind each switch
 * on the same viewType, so an instance only accepts, inflates and fills rows of its own kind.
 * Dates arrive as text and are reformatted for display, and an empty string is shown when parsing
 * fails. For wrong-recharge rows, a numeric status code also picks the subtitle's label and color.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BindingViewHolder;
import app.base.ItemBinder;
import app.common.ApiUrls;
import app.common.AppHelper;
import app.recharge.ItemViewHolder;
import app.recharge.WrongRechargeItem;

import com.fennotro.home.DTHWrongRechargeList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.support.IpChecker;
import app.util.ValidationUtils;
import com.fennotro.R;

public final class HistoryAdapter extends ItemBinder {
    public Activity activity;
    public Context context;
    public int layoutId;
    /**
     * Set once by a constructor. Any value other than 0 takes the wrong-recharge branch of every
     * switch.
     */
    public final int viewType;

    /**
     * Selects history rows. It sets no activity, context or layoutId, so those keep their Java
     * default values.
     */
    public HistoryAdapter() {
        this.viewType = 0;
    }

    /**
     * Selects wrong-recharge rows. The activity is stored as a plain Activity and cast back to
     * DTHWrongRechargeList in bind, where its resources supply the status colors.
     */
    public HistoryAdapter(DTHWrongRechargeList activity, Context context) {
        this.viewType = 1;
        this.activity = activity;
        this.context = context;
        this.layoutId = R.layout.row_wrong_recharge;
    }

    @Override // app.base.ItemBinder
    public final boolean canHandle(Object item) {
        switch (this.viewType) {
            case 0:
                return item instanceof HistoryItem;
            default:
                return item instanceof WrongRechargeItem;
        }
    }

    @Override // app.base.ItemBinder
    public final BindingViewHolder createViewHolder(ViewGroup viewGroup) {
        switch (this.viewType) {
            case 0:
                return new HistoryViewHolder(this, ItemBinder.inflateView(viewGroup, this.layoutId));
            default: {
                // The holder's view fields are assigned after construction, and names do not match
                // ids one-to-one: subtitleView is bound to statusText, dateView to
                // transactionIdText and statusView to dateText. bind writes through these fields.
                View view = ItemBinder.inflateView(viewGroup, this.layoutId);
                ItemViewHolder binder = new ItemViewHolder(view);
                binder.iconView = (ImageView) view.findViewById(R.id.itemIcon);
                binder.titleView = (TextView) view.findViewById(R.id.wrongRechargeTitle);
                binder.subtitleView = (TextView) view.findViewById(R.id.statusText);
                binder.priceView = (TextView) view.findViewById(R.id.wrongRechargePrice);
                binder.amountView = (TextView) view.findViewById(R.id.wrongRechargeAmount);
                binder.detailView = (TextView) view.findViewById(R.id.descriptionText);
                binder.dateView = (TextView) view.findViewById(R.id.transactionIdText);
                binder.statusView = (TextView) view.findViewById(R.id.dateText);
                return binder;
            }
        }
    }

    @Override // app.base.ItemBinder
    public final void bind(BindingViewHolder bindingViewHolder, Object item) {
        switch (this.viewType) {
            case 0: {
                HistoryViewHolder historyViewHolder = (HistoryViewHolder) bindingViewHolder;
                HistoryItem historyItem = (HistoryItem) item;
                historyViewHolder.operatorText.setText(historyItem.operator);
                historyViewHolder.numberText.setText(historyItem.number);
                // The raw amount string goes through IpChecker.formatAmount with this adapter's
                // context before it is shown.
                String formatAmount = IpChecker.formatAmount(this.context, historyItem.amount);
                TextView textView = historyViewHolder.amountText;
                textView.setText(formatAmount);
                String str3 = historyItem.status;
                historyViewHolder.statusText.setText(str3);
                // Turns a year-month-day string into day-month with a two-digit year. A
                // ParseException is printed and leaves the date view blank.
                String str;
                try {
                    Date parse = new SimpleDateFormat("yyyy-MM-dd").parse(historyItem.date);
                    str = new SimpleDateFormat("dd-MM-yy").format(parse);
                } catch (ParseException e) {
                    e.printStackTrace();
                    str = "";
                }
                historyViewHolder.dateText.setText(str);
                return;
            }
            default: {
                ItemViewHolder itemViewHolder = (ItemViewHolder) bindingViewHolder;
                WrongRechargeItem wrongRechargeItem = (WrongRechargeItem) item;
                ImageView imageView = itemViewHolder.iconView;
                String imageUrl = ApiUrls.IMAGE_BASE_URL + wrongRechargeItem.icon;
                AppHelper.loadImage(this.context, imageView, imageUrl);
                itemViewHolder.titleView.setText(wrongRechargeItem.incorrectNumber);
                itemViewHolder.priceView.setText(wrongRechargeItem.correctNumber);
                itemViewHolder.amountView.setText(wrongRechargeItem.refNo);
                itemViewHolder.detailView.setText(wrongRechargeItem.description);
                itemViewHolder.dateView.setText(wrongRechargeItem.adminRemark);
                String str2;
                // Catching any Exception means a malformed createdAt also yields a blank date
                // rather than failing the bind. The output uses a 12-hour clock with an AM/PM
                // marker.
                try {
                    Date parse2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(wrongRechargeItem.createdAt);
                    str2 = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa").format(parse2);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    str2 = "";
                }
                itemViewHolder.statusView.setText(str2);
                // Status codes are tested in this order: "2" is approved (green), then 3 rejected,
                // 1 requested and 4 failed through ValidationUtils.matchesStatus, and finally "0"
                // initiated.
                String num = Integer.valueOf(2).toString();
                String str6 = wrongRechargeItem.status;
                boolean equals = str6.equals(num);
                DTHWrongRechargeList rechargeList = (DTHWrongRechargeList) this.activity;
                TextView textView2 = itemViewHolder.subtitleView;
                int i;
                if (equals) {
                    textView2.setTextColor(rechargeList.getResources().getColor(R.color.green));
                    i = R.string.approved;
                } else if (ValidationUtils.matchesStatus(3, str6)) {
                    textView2.setTextColor(rechargeList.getResources().getColor(android.R.color.holo_red_dark));
                    i = R.string.rejected;
                } else if (ValidationUtils.matchesStatus(1, str6)) {
                    textView2.setTextColor(rechargeList.getResources().getColor(R.color.pending));
                    i = R.string.requested;
                } else if (ValidationUtils.matchesStatus(4, str6)) {
                    textView2.setTextColor(rechargeList.getResources().getColor(android.R.color.holo_red_dark));
                    i = R.string.failed;
                } else {
                    // An unrecognised status returns here without touching the subtitle's text or
                    // color.
                    if (!str6.equals("0")) {
                        return;
                    }
                    textView2.setTextColor(rechargeList.getResources().getColor(R.color.initiated));
                    i = R.string.initiated;
                }
                // The label is applied by string resource id, after the color was set in the
                // chosen branch.
                textView2.setText(i);
                return;
            }
        }
    }
}
