/*
 * Handles two clicks on the home screen, picked by action code. Code 0 either opens the money
 * transfer screen or starts a data load, and any other code tells the in-app update manager to
 * complete a downloaded update.
 */
package app.callbacks;

public final class HomeClickListener implements android.view.View.OnClickListener
{
    private final int action;
    private final com.fennotro.HomeActivity activity;

    public HomeClickListener(com.fennotro.HomeActivity activity, int action)
    {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(android.view.View view)
    {
        com.fennotro.HomeActivity home = this.activity;
        switch (this.action)
        {
            case 0:
                // This branch runs only when both DMT and AePS are inactive in HomeActivity's
                // shared serviceStatus; if either is active, MoneyTransferAEPS opens instead. The
                // loader gets an empty parameter map and the activity for three of its arguments.
                if (!app.common.ServiceStatus.isServiceActivated("DMT", com.fennotro.HomeActivity.serviceStatus) && !app.common.ServiceStatus.isServiceActivated("AePS", com.fennotro.HomeActivity.serviceStatus))
                {
                    java.util.HashMap<java.lang.String, java.lang.String> params = new java.util.HashMap<>();
                    new loaders.DataLoader(home, home, params, home).load();
                }
                else
                {
                    android.content.Intent intent = new android.content.Intent(home, com.fennotro.banking.MoneyTransferAEPS.class);
                    home.startActivity(intent);
                }
                return;
            default:
                home.appUpdateManager.completeUpdate();
        }
    }
}
