/*
 * When the permission dialog fires its settings action, passes the retry activity for the owner's
 * fragment and the value 130 to SettingsPageUtils.open.
 */
package app.clean.junk.ui;

import app.dialog.PermissionDialog;
import app.util.SettingsPageUtils;

import com.fennotix.clean.home.clean.CleanFragment;

public class CleanTipOneCallback implements PermissionDialog.SettingListener {
    /**
     * Check callback whose fragment is looked up on each tap.
     */
    public final CleanFragment.PermissionCheckCallback owner;

    public CleanTipOneCallback(CleanFragment.PermissionCheckCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onGoSetting() {

        SettingsPageUtils.open(CleanFragment.getPermissionDialogRetryActivity(owner.fragment),
                130);
    }
}
