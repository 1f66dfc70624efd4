/*
 * Responds to the dialog's settings action by resolving the retry activity from the owner's
 * fragment and passing it, with the value 130, to SettingsPageUtils.open.
 */
package app.clean.junk.ui;

import app.dialog.PermissionDialog;
import app.util.SettingsPageUtils;

import com.fennotix.clean.home.clean.CleanFragment;

public class CleanTipTwoCallback implements PermissionDialog.SettingListener {
    /**
     * Check callback whose fragment is read on every tap.
     */
    public final CleanFragment.PermissionCheckCallback owner;

    public CleanTipTwoCallback(CleanFragment.PermissionCheckCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onGoSetting() {
        SettingsPageUtils.open(
                CleanFragment.getPermissionDialogRetryActivity(owner.fragment),
                130);
    }
}
