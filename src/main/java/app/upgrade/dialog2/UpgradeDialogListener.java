/*
 * Binds UpgradePage's UpgradeListener to UpgradePageAdapter pages without adding members;
 * UpgradeDialogPresenter implements it.
 */
package app.upgrade.dialog2;

import app.upgrade.dialog.UpgradePageAdapter;

import com.alrivik.feature.upgrade.dialog.view.UpgradePage;

public interface UpgradeDialogListener extends UpgradePage.UpgradeListener<UpgradePageAdapter> {
}
