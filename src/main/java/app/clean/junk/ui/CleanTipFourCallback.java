/*
 * Hands the activity that CleanFragment returns for the owner's fragment, together with the value
 * 130, to SettingsPageUtils.open when the dialog reports its settings action.
 */
package app.clean.junk.ui;

import app.dialog.PermissionDialog;
import app.util.SettingsPageUtils;

import com.fennotix.clean.home.clean.CleanFragment;

public class CleanTipFourCallback implements PermissionDialog.SettingListener {
    /**
     * Request callback whose fragment supplies that activity.
     */
    public final CleanFragment.PermissionRequestCallback owner;

    public CleanTipFourCallback(CleanFragment.PermissionRequestCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onGoSetting() {
        SettingsPageUtils.open(
                CleanFragment.getPermissionDialogRetryActivity(owner.fragment),
                130);
    }
}
