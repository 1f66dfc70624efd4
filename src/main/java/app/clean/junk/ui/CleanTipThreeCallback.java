/*
 * Opens settings through SettingsPageUtils.open with the value 130 and the activity CleanFragment
 * resolves from the owner's fragment at the moment the dialog's settings action fires.
 */
package app.clean.junk.ui;

import app.dialog.PermissionDialog;
import app.util.SettingsPageUtils;

import com.fennotix.clean.home.clean.CleanFragment;

public class CleanTipThreeCallback implements PermissionDialog.SettingListener {
    /**
     * Request callback holding the fragment used for the lookup.
     */
    public final CleanFragment.PermissionRequestCallback owner;

    public CleanTipThreeCallback(CleanFragment.PermissionRequestCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onGoSetting() {
        SettingsPageUtils.open(
                CleanFragment.getPermissionDialogRetryActivity(owner.fragment),
                130);
    }
}
