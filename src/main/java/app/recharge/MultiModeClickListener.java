/*
 * Serves as one click handler for four screens, picking its behaviour from mode, with the four
 * Object fields holding whatever that mode needs. Mode 0 returns a tapped plan's description and
 * amount through the activity hosting a PlansFragment. Mode 1 returns an operator and the customer
 * number checked in a dialog. Mode 2 stores a chosen promo code on a PromocodeAdapter and sends an
 * encrypted promo request. The two-argument constructor sets mode 3, which works like an
 * android:onClick binding: it finds a public method taking a View on the view's context chain,
 * caches it and invokes it; any mode above 2 takes that path.
 */
package app.recharge;

import app.adapter.ReportListAdapter;
import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.OperatorItem;
import app.util.ValidationUtils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ApiRequest;

import com.fennotro.home.MobileToDTHID;
import com.fennotro.home.Service;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public final class MultiModeClickListener implements View.OnClickListener {
    /**
     * What these fields hold depends on mode; each case casts them to the types it expects, so a
     * mismatched combination fails with ClassCastException.
     */
    public final Object secondary;
    /**
     * target and extra are not final because the default branch fills them in on first use,
     * caching the resolved handler and its context.
     */
    public Object target;
    public Object extra;
    public final Object primary;
    public final int mode;

    public MultiModeClickListener(Object projectListAdapter, Object context, Object operatorClickListener, Object method, int x) {
        this.mode = x;
        this.target = projectListAdapter;
        this.primary = context;
        this.secondary = operatorClickListener;
        this.extra = method;
    }

    /**
     * target and extra start null here, which makes the default branch search for the method on
     * the first click.
     */
    public MultiModeClickListener(View localView, String localMethodName) {
        this.mode = 3;
        this.primary = localView;
        this.secondary = localMethodName;
    }

    @Override
    public final void onClick(View view) {

        String empty = "";

        switch (this.mode) {

            case 0: // ReportListAdapter
                ReportListAdapter adapter = (ReportListAdapter) this.target;

                // The reply goes to the activity hosting the adapter's PlansFragment, which gets
                // RESULT_OK with this intent and is then finished.
                Intent intent1 = new Intent(adapter.context, Service.class);
                // The two trimmed texts are joined by a newline, e.g. "A" and "B" become "A\nB".
                intent1.putExtra("Description", ((TextView) this.primary).getText().toString().trim() + "\n" + ((TextView) this.secondary).getText().toString().trim());
                ValidationUtils.putTextExtra(((TextView) this.extra), intent1, "Amount");

                ((PlansFragment) adapter.host).requireActivity().setResult(Activity.RESULT_OK, intent1);
                ((PlansFragment) adapter.host).requireActivity().finish();
                return;

            case 1: // MobileToDTHID
                ((AlertDialog) this.primary).dismiss();
                RadioGroup radioGroup1 = (RadioGroup) this.secondary;
                int radioButtonId1 = radioGroup1.getCheckedRadioButtonId();
                RadioButton customerNumberRadio = (RadioButton) radioGroup1.findViewById(radioButtonId1);

                String customerNumber = customerNumberRadio.getText().toString().trim();
                // Blank text or the literal string "null" means there is no usable number, so only
                // the dialog closes and the activity stays open.
                if (!customerNumber.equals("") && !customerNumber.equals("null")) {

                    MobileToDTHID mobileToDTHID = (MobileToDTHID) this.target;

                    Intent intent2 = new Intent(mobileToDTHID, Service.class);
                    OperatorItem item = (OperatorItem) this.extra;
                    intent2.putExtra("OperatorID", item.id);
                    intent2.putExtra("OperatorName", item.name);
                    intent2.putExtra("CustomerNumber", customerNumber);

                    mobileToDTHID.setResult(Activity.RESULT_OK, intent2);
                    mobileToDTHID.finish();
                }
                return;

            case 2: // PromocodeAdapter
                PromocodeAdapter activity = (PromocodeAdapter) this.target;
                // The selection is stored on the adapter before the request is sent, so it is
                // already set when the reply comes back.
                activity.selectedPromocodeId = (String) this.primary;
                activity.selectedPromocode = (String) this.secondary;
                activity.selectedDescription = (String) this.extra;

                HashMap params = new HashMap<>();
                // Each parameter is encrypted with AppHelper.encryptAes; the amount and the
                // operator id come from the adapter's activity.
                params.put("promocode_id", AppHelper.encryptAes(activity.selectedPromocodeId));
                params.put("amount", AppHelper.encryptAes(activity.activity.rechargeAmount));
                params.put("operator_id", AppHelper.encryptAes(activity.activity.operatorId));
                new ApiRequest(activity.context, activity.activity, ApiUrls.PROMO_URL, params, activity, Boolean.TRUE).send();
                return;

            default: // Any Context
                // With no Method cached yet, the context chain is searched once; the result is
                // stored in extra and target, so later clicks skip the search.
                if (extra == null) {
                    View sourceView = (View) this.primary;
                    Context localContext = sourceView.getContext();

                    // Search the context chain for a public method with the given name
                    while (true) {
                        String methodName = (String) this.secondary;
                        // Reaching null means the whole chain was tried; the error names the
                        // method, the view's class and, when the view has an id, that id's
                        // resource entry name.
                        if (localContext == null) {
                            int viewId = sourceView.getId();
                            // -1 is View.NO_ID, which has no resource entry name to look up.
                            String idDescription = viewId != -1
                                    ? " with id \'" + sourceView.getContext().getResources().getResourceEntryName(viewId) + "\'"
                                    : empty;

                            throw new IllegalStateException(new StringBuilder("Could not find method ").append(methodName).append("(View) in a parent or ancestor Context for android:onClick attribute defined on view ").append(sourceView.getClass()).append(idDescription).toString());
                        }

                        try {
                            // Restricted contexts are skipped, and getMethod only finds public
                            // methods, inherited ones included, whose single parameter is a View.
                            if (!localContext.isRestricted()) {
                                Method handler = localContext.getClass().getMethod(methodName, View.class);
                                if (handler != null) {
                                    this.extra = handler;
                                    this.target = localContext;
                                    break;
                                }
                            }
                        } catch (NoSuchMethodException ignored) {
                        }

                        // Without a match the search moves to the wrapper's base context; a
                        // context that is not a ContextWrapper ends the chain.
                        if (localContext instanceof ContextWrapper) {
                            localContext = ((ContextWrapper) localContext).getBaseContext();
                            continue;
                        }

                        // Setting null makes the next pass of the loop throw.
                        localContext = null;
                    }
                }

                // The handler is invoked on the context where it was found, with the clicked view;
                // access and invocation failures are rethrown as IllegalStateException carrying
                // the cause.
                try {
                    ((Method) this.extra).invoke((Context) this.target, view);
                } catch (IllegalAccessException accessException) {
                    throw new IllegalStateException("Could not execute non-public method for android:onClick", accessException);
                } catch (InvocationTargetException invocationException) {
                    throw new IllegalStateException("Could not execute method for android:onClick", invocationException);
                }

        }
    }
}
