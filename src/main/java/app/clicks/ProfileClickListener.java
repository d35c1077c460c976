/*
 * Routes a tap on one profile menu row to an action picked by the index fixed at construction.
 * Indexes 0 to 3 each start a profile screen from the fragment's context. Index 4 builds a logout
 * confirmation dialog with a confirm and a decline button. Any other index opens the store listing
 * through AppHelper.openPlayStore. Each branch looks up the fragment's context or activity only
 * when tapped, so these calls throw IllegalStateException if the fragment has been detached.
 */
package app.clicks;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.dialog.DismissHandler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.common.AppHelper;
import app.core.MultiCallback;

import com.fennotro.profile.ChangePIN;
import com.fennotro.profile.ChangePassword;
import com.fennotro.profile.EKYCProfile;
import com.fennotro.profile.ReferAndEarn;
import com.fennotro.ui.ProfileFragment;

import app.dialog.AlertDialogBuilder;
import com.fennotro.R;

public final class ProfileClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick; values above 4 and negative values both take the default
     * branch.
     */
    public final int index;
    public final ProfileFragment fragment;

    public ProfileClickListener(ProfileFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                {
                    // The local shadows the field with the base Fragment type, which is all these
                    // branches need.
                    Fragment fragment = this.fragment;
                    Context context = fragment.requireContext();
                    fragment.startActivity(new Intent(context, EKYCProfile.class));
                    return;
                }
            case 1:
                {
                    Fragment fragment = this.fragment;
                    Context context = fragment.requireContext();
                    fragment.startActivity(new Intent(context, ChangePassword.class));
                    return;
                }
            case 2:
                {
                    Fragment fragment = this.fragment;
                    Context context = fragment.requireContext();
                    fragment.startActivity(new Intent(context, ChangePIN.class));
                    return;
                }
            case 3:
                {
                    Fragment fragment = this.fragment;
                    Context context = fragment.requireContext();
                    fragment.startActivity(new Intent(context, ReferAndEarn.class));
                    return;
                }
            case 4:
                {
                    Fragment fragment = this.fragment;
                    FragmentActivity host = fragment.requireActivity();
                    // The builder is tied to the host activity, not the fragment's context, so the
                    // dialog lives in that activity's window.
                    AlertDialogBuilder builder = new AlertDialogBuilder(host);
                    builder.setTitle(fragment.getResources().getString(R.string.logout));
                    builder.setMessage(fragment.getResources().getString(R.string.logout_confirmation));
                    // Set before build() so the built dialog picks up the non-cancelable setting;
                    // a later change would not reach it.
                    builder.cancelable = false;
                    // The confirm button reuses the logout string as its label and hands the
                    // fragment to a MultiCallback, which carries the logout step when the button
                    // is pressed.
                    builder.setPositiveButton(fragment.getResources().getString(R.string.logout), R.drawable.ic_logout, new MultiCallback(fragment, 28));
                    // The decline button gets a DismissHandler and the fragment is not passed to
                    // it.
                    builder.setNegativeButton(fragment.getResources().getString(R.string.no), R.drawable.ic_wrong, new DismissHandler(17));
                    // All title, message and button settings must already be on the builder, since
                    // build() turns them into the dialog that is shown.
                    builder.build().show();
                    return;
                }
            default:
                {
                    Fragment fragment = this.fragment;
                    Context context = fragment.requireContext();
                    // The result is ignored, but requireActivity throws if the fragment has no
                    // host activity, so the store is only opened from an attached fragment.
                    fragment.requireActivity();
                    AppHelper.openPlayStore(context);
                    return;
                }
        }
    }
}
