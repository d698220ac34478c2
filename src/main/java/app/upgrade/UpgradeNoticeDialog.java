/*
 * Shows a paged upgrade introduction inside a fixed-height UpgradePage and reports button clicks
 * as stat events. bindData must run first: it stores the introduction, shows page 0 and registers
 * this dialog as the page listener. The secondary action moves to the next page, and on the last
 * page it acts as close. The primary action reports, calls the ConfirmListener and dismisses;
 * close reports and dismisses.
 */
package app.upgrade;

import android.content.Context;
import android.widget.LinearLayout;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.upgrade.data.UpgradeIntroduction;
import com.alrivik.feature.upgrade.data.UpgradePageViewModel;
import com.alrivik.feature.upgrade.dialog.view.UpgradePage;
import com.alrivik.feature.upgrade.dialog.view.UpgradePageView;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.HashMap;

import upgrade.data.UpgradeUiInfo;

public class UpgradeNoticeDialog extends UpgradeDialogBase implements UpgradePage.UpgradeListener<UpgradePageViewModel> {
    private UpgradeIntroduction introduction;
    private UpgradePage<UpgradePageViewModel> upgradePage;

    /**
     * Both events share the page name and spm prefix and differ only in their button name.
     */
    public static final StatEvent upgradeButtonStat = StatEvent.create("Page_update-notice", "button1", SpmUtils.withPrefixAndTwoParts("12591724", "update_window", "button1"));
    public static final StatEvent closeButtonStat = StatEvent.create("Page_update-notice", "button0", SpmUtils.withPrefixAndTwoParts("12591724", "update_window", "button0"));

    public UpgradeNoticeDialog(Context context) {
        super(context);
        this.upgradePage = new UpgradePage<>(getContext());
        // -1 is MATCH_PARENT for the width; the height is a fixed 478 dp converted to pixels.
        addNewRow().addView(upgradePage, new LinearLayout.LayoutParams(-1,   (int) ResourceUtil.dpToPx(getContext(), 478f )));
    }

    @Override
    public void onPrimaryClick(int position, UpgradePageViewModel model) {
        UpgradePageViewModel vm = (UpgradePageViewModel) model;
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "update_window");
        args.put("button1", "upgrade");
        StatAgent.trackEvent(upgradeButtonStat, args);

        // Confirmation runs before dismiss and is skipped when no listener was set.
        if (listener != null) {
            listener.onConfirm();
        }
        dismiss();
    }

    @Override
    public void onClose(int position) {
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "update_window");
        args.put("button0", "close");
        StatAgent.trackEvent(closeButtonStat, args);

        dismiss();
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
    }

    @Override
    public void onSecondaryClick(int position, UpgradePageViewModel model) {
        UpgradePageViewModel vm = (UpgradePageViewModel) model;

        if (introduction != null) {
            if (introduction.getItems() != null) {
                // With 3 items, position 0 shows page 1 built as (1, 3, item 1) and position 1
                // shows page 2. Position 2, the last, falls through to onClose.
                if (position < introduction.getItems().size() - 1) {
                    HashMap<String, String> args = new HashMap<>();
                    args.put("ev_ct", "update_window");
                    args.put("button0", "next_page");
                    // Paging is reported through closeButtonStat with button0 set to next_page,
                    // distinct from the close value.
                    StatAgent.trackEvent(closeButtonStat, args);

                    upgradePage.updateData(position + 1, new UpgradePageViewModel(position + 1, introduction.getItems().size(), introduction.getItems().get(position + 1)));
                } else if (position == introduction.getItems().size() -1) {
                    onClose(position);
                }
            }
        }
    }

    @Override
    public boolean bindData(UpgradeUiInfo info) {
        introduction = info.getIntroduction();
        // Requires an introduction with at least one item; a null introduction or an empty list
        // throws here. The listener is registered only after page 0 is set.
        upgradePage.updateData(0, new UpgradePageViewModel(0, introduction.getItems().size(), introduction.getItems().get(0)));
        upgradePage.setListener(this);

        show();
        return true;
    }
}
