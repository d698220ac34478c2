/*
 * Empty interface; UpgradeDialogPresenter holds its UpgradeDialogImpl through this type.
 */
package app.upgrade.dialog2;

public interface UpgradeDialog{

}
