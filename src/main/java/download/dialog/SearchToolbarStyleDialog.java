/*
 * Shows a two-choice dialog for the search-page toolbar style, one tile with the toolbox and one
 * without, and reports a change through StyleChangeListener. The constructor builds the rows,
 * sizes both tiles and applies theme colors and images. It then reads the saved setting to decide
 * which tile's border is shown. onClick swaps the borders, notifies the listener and updates
 * styleType, while onThemeChange repaints the text and images.
 */
package download.dialog;

import static com.alrivik.feature.webwindow.addressbar.SearchAddressBarType.SEARCH_PAGE_NO_TOOLBOX_STYLE;
import static com.alrivik.feature.webwindow.addressbar.SearchAddressBarType.SEARCH_PAGE_WITH_TOOLBOX_STYLE;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.webwindow.addressbar.AddressBarConfigs;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;

import settings.SettingsManager;

public class SearchToolbarStyleDialog extends BaseProDialog {

    /**
     * Type of the tile now marked as selected; it starts as the with-toolbox type and the
     * constructor replaces it with the saved setting.
     */
    private int styleType = SEARCH_PAGE_WITH_TOOLBOX_STYLE.getType();

    /**
     * Read once at construction; a toolbar style of 3 makes onThemeChange load the home-icon
     * images instead of the go-back ones.
     */
    private final boolean isHomeIcon = AddressBarConfigs.getToolbarStyle() == 3;

    private View newContainer = null;
    private View newBorder = null;
    private TextView newText = null;
    private ImageView newImage = null;

    private View oldContainer = null;
    private View oldBorder = null;
    private TextView oldText = null;
    private ImageView oldImage = null;

    private StyleChangeListener styleListener = null;

    public SearchToolbarStyleDialog(Context context) {
        super(context);
        addNewRow().addTitle(ResourceUtil.getString(R.string.common_toolbar_style_dialog_title));
        
        // Tile height in pixels is the screen width minus 60 dp, divided by 6.3 and truncated; for
        // example, a 1080 px screen at density 3 gives (1080 - 180) / 6.3 = 142.
        int itemSize = (int) ((ScreenMetrics.INSTANCE.getScreenWidth() - DimenUtil.dpToPxInt(60.0F)) / 6.3);

        View content = getLayoutInflater().inflate(R.layout.toolbar_style_search_dialog, null);

        newContainer = content.findViewById(R.id.toolbar_style_dialog_toolbox_new_container);
        LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) newContainer.getLayoutParams();
        containerParams.height = itemSize;
        newContainer.setLayoutParams(containerParams);
        newContainer.setOnClickListener(this);
        newBorder = content.findViewById(R.id.toolbar_style_dialog_toolbox_new_border);
        newText = (TextView) content.findViewById(R.id.toolbar_style_dialog_toolbox_new_text);
        newText.setText(ResourceUtil.getString(R.string.common_search_toolbar_style_new_text));
        newImage = (ImageView) content.findViewById(R.id.toolbar_style_dialog_toolbox_new_image);

        oldContainer = content.findViewById(R.id.toolbar_style_dialog_toolbox_old_container);
        containerParams = (LinearLayout.LayoutParams) oldContainer.getLayoutParams();
        containerParams.height = itemSize;
        oldContainer.setLayoutParams(containerParams);
        oldContainer.setOnClickListener(this);
        oldBorder = content.findViewById(R.id.toolbar_style_dialog_toolbox_old_border);
        oldText = (TextView) content.findViewById(R.id.toolbar_style_dialog_toolbox_old_text);
        oldText.setText(ResourceUtil.getString(R.string.common_search_toolbar_style_text));
        oldImage = (ImageView) content.findViewById(R.id.toolbar_style_dialog_toolbox_old_image);

        addNewRow().addView(content);

        addNewRow().addNoButton();

        // Must run after the text and image fields are assigned, since onThemeChange dereferences
        // them.
        onThemeChange();

        // The saved value defaults to the with-toolbox type, so any stored value other than the
        // no-toolbox type shows the old tile as selected.
        styleType = SettingsManager.getInstance().getInt("setting_search_toolbar_style", SEARCH_PAGE_WITH_TOOLBOX_STYLE.getType());
        if (SEARCH_PAGE_NO_TOOLBOX_STYLE.getType() == styleType) {
            oldBorder.setVisibility(View.GONE);
            newBorder.setVisibility(View.VISIBLE);
        } else {
            oldBorder.setVisibility(View.VISIBLE);
            newBorder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (newContainer == v) {
            // Clicking the tile that is already selected changes nothing and does not call the
            // listener.
            if (styleType != SEARCH_PAGE_NO_TOOLBOX_STYLE.getType()) {
                newBorder.setVisibility(View.VISIBLE);
                oldBorder.setVisibility(View.GONE);
                if (styleListener != null) {
                    styleListener.onNoToolboxSelected();
                    styleType = SEARCH_PAGE_NO_TOOLBOX_STYLE.getType();
                }

            }
        } else if (oldContainer == v) {
            if (styleType != SEARCH_PAGE_WITH_TOOLBOX_STYLE.getType()) {
                newBorder.setVisibility(View.GONE);
                oldBorder.setVisibility(View.VISIBLE);
                if (styleListener != null) {
                    styleListener.onWithToolboxSelected();
                    styleType = SEARCH_PAGE_WITH_TOOLBOX_STYLE.getType();
                }
            }
        }
        // Checked for every clicked view after the tile branches; only a view whose id equals
        // ProDialog4.thirdSlotId closes the dialog.
        if (v.getId() == ProDialog4.thirdSlotId) {
            dismiss();
        }
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        newText.setTextColor(ResourceUtil.getColor("default_maintext_gray", 1.0f));
        oldText.setTextColor(ResourceUtil.getColor("default_maintext_gray", 1.0f));

        // Both images are chosen together, so the two previews always show the same home or
        // go-back icon.
        if (isHomeIcon) {
            newImage.setImageDrawable(ResourceUtil.getDrawable("toolbar_style_search_toolbox_home.png"));
            oldImage.setImageDrawable(ResourceUtil.getDrawable("toolbar_style_toolbox_home_v2.png"));
        } else {
            newImage.setImageDrawable(ResourceUtil.getDrawable("toolbar_style_search_toolbox_go_back.png"));
            oldImage.setImageDrawable(ResourceUtil.getDrawable("toolbar_style_toolbox_go_back_v2.png"));
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and null stops
     * notifications.
     */
    public void setStyleChangeListener(StyleChangeListener listener) {
        this.styleListener = listener;
    }

    public interface StyleChangeListener {

        void onWithToolboxSelected();

        void onNoToolboxSelected();
    }
}
