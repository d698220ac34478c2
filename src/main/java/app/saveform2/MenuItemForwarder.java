/*
 * Carries the owning dialog so that MenuAdapter can route row clicks back to it.
 */
package app.saveform2;

public final class MenuItemForwarder implements FillFormMenuDialog.ItemClickListener {
    public MenuItemForwarder(FillFormMenuDialog dialog) {
        this.menu = dialog;
    }

    public final FillFormMenuDialog menu;
}
