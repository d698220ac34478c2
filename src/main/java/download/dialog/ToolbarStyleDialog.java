/*
 * Dialog that lets the user pick a toolbar style from option rows, where each row has a container,
 * a border, a label and an image. The constructor runs initView. initView inflates the layout,
 * gives every row the same height, shows only the two toolbox rows, and appends the title, content
 * and No-button rows. It then applies theme colours and highlights the row for the stored style.
 * onClick moves the single visible border to the tapped row, reports the choice to the listener,
 * and dismisses the dialog on the No button. selectedStyle holds the current style code, which is
 * one of 0, 1, 2, 3 or 5.
 */
package download.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.webwindow.addressbar.AddressBarConfigs;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialogIds;
import com.alrivik.ui.resource.ResourceUtil;
import app.sysinfo.DimenUtil;

public class ToolbarStyleDialog extends BaseProDialog {

    /**
     * Style code of the highlighted row, matching the branches below: 0 three-button, 1
     * five-button, 2 voice, 3 toolbox, 5 toolbox-back. initView loads it from AddressBarConfigs.
     */
    private int selectedStyle = 0;

    /**
     * Each row has four views: the container receives clicks, the border marks the selection, and
     * the text and image are filled in by initView and onThemeChange.
     */
    private View btn3Container = null;
    private View btn3Border = null;
    private TextView btn3Text = null;
    private ImageView btn3Image = null;

    private View btn5Container = null;
    private View btn5Border = null;
    private TextView btn5Text = null;
    private ImageView btn5Image = null;

    private View voiceContainer = null;
    private View voiceBorder = null;
    private TextView voiceText = null;
    private ImageView voiceImage = null;

    private View toolboxContainer = null;
    private View toolboxBorder = null;
    private TextView toolboxText = null;
    private ImageView toolboxImage = null;

    private View toolboxBackContainer = null;
    private View toolboxBackBorder = null;
    private TextView toolboxBackText = null;
    private ImageView toolboxBackImage = null;

    /**
     * selectedStyle changes only inside the listener null checks, so taps update it only while a
     * listener is set.
     */
    private ToolbarStyleListener listener = null;

    /**
     * Pixel height shared by all five option containers.
     */
    private int rowHeight;

    private void initView() {
        addNewRow().addTitle(ResourceUtil.getString(R.string.common_toolbar_style_dialog_title));

        // The division is done in double and then truncated. For example, with a 1080 px wide
        // screen and 60 dp equal to 180 px, (1080 - 180) / 6.3 = 142.86, which becomes 142.
        rowHeight = (int) ((ScreenMetrics.INSTANCE.getScreenWidth() - DimenUtil.dpToPx(60.0F)) / 6.3);

        View contentView = getLayoutInflater().inflate(R.layout.toolbar_style_dialog, null);

        btn3Container = contentView.findViewById(R.id.toolbar_style_dialog_3btn_container);
        // The cast requires each container's parent in the inflated layout to be a LinearLayout;
        // any other parent type throws ClassCastException.
        LinearLayout.LayoutParams container3Lp = (LinearLayout.LayoutParams) btn3Container.getLayoutParams();
        container3Lp.height = rowHeight;
        // Setting the params back, rather than only mutating them, makes the view lay itself out
        // again with the new height.
        btn3Container.setLayoutParams(container3Lp);
        // Clicks go to this dialog's onClick, which tells the rows apart by view identity.
        btn3Container.setOnClickListener(this);
        btn3Border = contentView.findViewById(R.id.toolbar_style_dialog_3btn_border);
        btn3Text = contentView.findViewById(R.id.toolbar_style_dialog_3btn_text);
        btn3Text.setText(ResourceUtil.getString(R.string.common_toolbar_style_dialog_3btn_text));
        btn3Image = contentView.findViewById(R.id.toolbar_style_dialog_3btn_image);

        btn5Container = contentView.findViewById(R.id.toolbar_style_dialog_5btn_container);
        LinearLayout.LayoutParams container5Lp = (LinearLayout.LayoutParams) btn5Container.getLayoutParams();
        container5Lp.height = rowHeight;
        btn5Container.setLayoutParams(container5Lp);
        btn5Container.setOnClickListener(this);
        btn5Border = contentView.findViewById(R.id.toolbar_style_dialog_5btn_border);
        btn5Text = contentView.findViewById(R.id.toolbar_style_dialog_5btn_text);
        btn5Text.setText(ResourceUtil.getString(R.string.common_toolbar_style_dialog_5btn_text));
        btn5Image = contentView.findViewById(R.id.toolbar_style_dialog_5btn_image);

        voiceContainer = contentView.findViewById(R.id.toolbar_style_dialog_voice_container);
        LinearLayout.LayoutParams containerVoiceLp = (LinearLayout.LayoutParams) voiceContainer.getLayoutParams();
        containerVoiceLp.height = rowHeight;
        voiceContainer.setLayoutParams(containerVoiceLp);
        voiceContainer.setOnClickListener(this);
        voiceBorder = contentView.findViewById(R.id.toolbar_style_dialog_voice_border);
        voiceText = contentView.findViewById(R.id.toolbar_style_dialog_voice_text);
        voiceText.setText(ResourceUtil.getString(R.string.common_toolbar_style_dialog_voice_text));
        voiceImage = contentView.findViewById(R.id.toolbar_style_dialog_voice_image);

        toolboxContainer = contentView.findViewById(R.id.toolbar_style_dialog_toolbox_container);
        LinearLayout.LayoutParams containerToolboxLp = (LinearLayout.LayoutParams) toolboxContainer.getLayoutParams();
        containerToolboxLp.height = rowHeight;
        toolboxContainer.setLayoutParams(containerToolboxLp);
        toolboxContainer.setOnClickListener(this);
        toolboxBorder = contentView.findViewById(R.id.toolbar_style_dialog_toolbox_border);
        toolboxText = contentView.findViewById(R.id.toolbar_style_dialog_toolbox_text);
        toolboxText.setText(ResourceUtil.getString(R.string.common_toolbar_style_dialog_toolbox_text));
        toolboxImage = contentView.findViewById(R.id.toolbar_style_dialog_toolbox_image);

        toolboxBackContainer = contentView.findViewById(R.id.toolbar_style_dialog_toolbox_back_container);
        LinearLayout.LayoutParams containerToolboxBackLp = (LinearLayout.LayoutParams) toolboxBackContainer.getLayoutParams();
        containerToolboxBackLp.height = rowHeight;
        toolboxBackContainer.setLayoutParams(containerToolboxBackLp);
        toolboxBackContainer.setOnClickListener(this);
        toolboxBackBorder = contentView.findViewById(R.id.toolbar_style_dialog_toolbox_back_border);
        toolboxBackText = contentView.findViewById(R.id.toolbar_style_dialog_toolbox_back_text);
        toolboxBackText.setText(ResourceUtil.getString(R.string.common_toolbar_style_dialog_toolbox_back_text));
        toolboxBackImage = contentView.findViewById(R.id.toolbar_style_dialog_toolbox_back_image);

        // Only the two toolbox rows stay shown; the three-button, five-button and voice rows are
        // set to GONE, so they take no space and receive no taps.
        toolboxContainer.setVisibility(View.VISIBLE);
        toolboxText.setVisibility(View.VISIBLE);
        toolboxBackContainer.setVisibility(View.VISIBLE);
        toolboxBackText.setVisibility(View.VISIBLE);

        voiceContainer.setVisibility(View.GONE);
        voiceText.setVisibility(View.GONE);
        btn5Container.setVisibility(View.GONE);
        btn5Text.setVisibility(View.GONE);
        btn3Container.setVisibility(View.GONE);
        btn3Text.setVisibility(View.GONE);

        // This overrides the toolbox label set a few steps earlier with its home variant.
        toolboxText.setText(ResourceUtil.getString(R.string.common_toolbar_style_dialog_toolbox_home_text));

        // Rows are appended in this order: title, option content, then a row holding only the No
        // button.
        addNewRow().addView(contentView);
        addNewRow().addNoButton();
        // This must come after every text and image view is assigned, because onThemeChange sets
        // colours and drawables on all five rows.
        onThemeChange();

        // Each matched branch makes exactly one border visible. A stored value outside 0 to 3 and
        // 5 matches no branch and leaves every border as inflated.
        selectedStyle = AddressBarConfigs.getToolbarStyle();
        if (selectedStyle == 0) {
            // 三键模式
            btn3Border.setVisibility(View.VISIBLE);
            btn5Border.setVisibility(View.GONE);
            voiceBorder.setVisibility(View.GONE);
            toolboxBackBorder.setVisibility(View.GONE);
            toolboxBorder.setVisibility(View.GONE);
        } else if (selectedStyle == 1) {
            // 五键模式
            btn3Border.setVisibility(View.GONE);
            btn5Border.setVisibility(View.VISIBLE);
            voiceBorder.setVisibility(View.GONE);
            toolboxBackBorder.setVisibility(View.GONE);
            toolboxBorder.setVisibility(View.GONE);
        } else if (selectedStyle == 2) {
            // 语音模式
            btn3Border.setVisibility(View.GONE);
            btn5Border.setVisibility(View.GONE);
            toolboxBorder.setVisibility(View.GONE);
            toolboxBackBorder.setVisibility(View.GONE);
            voiceBorder.setVisibility(View.VISIBLE);
        } else if (selectedStyle == 3) {
            // 工具箱模式
            btn3Border.setVisibility(View.GONE);
            btn5Border.setVisibility(View.GONE);
            voiceBorder.setVisibility(View.GONE);
            toolboxBackBorder.setVisibility(View.GONE);
            toolboxBorder.setVisibility(View.VISIBLE);
        } else if (selectedStyle == 5) {
            // 工具箱返回模式
            if (toolboxBackContainer.getVisibility() == View.VISIBLE) {
                btn3Border.setVisibility(View.GONE);
                btn5Border.setVisibility(View.GONE);
                voiceBorder.setVisibility(View.GONE);
                toolboxBackBorder.setVisibility(View.VISIBLE);
                toolboxBorder.setVisibility(View.GONE);
            } else {
                btn3Border.setVisibility(View.GONE);
                btn5Border.setVisibility(View.GONE);
                voiceBorder.setVisibility(View.GONE);
                toolboxBackBorder.setVisibility(View.GONE);
                toolboxBorder.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (btn3Container == v) {
            // A tap on the row that is already selected skips both the redraw and the callback.
            if (selectedStyle != 0) {
                btn3Border.setVisibility(View.VISIBLE);
                btn5Border.setVisibility(View.GONE);
                voiceBorder.setVisibility(View.GONE);
                toolboxBackBorder.setVisibility(View.GONE);
                toolboxBorder.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onThreeButtonSelected();
                    // The style code is updated after the callback returns, inside the listener
                    // check.
                    selectedStyle = 0;
                }
            }
        } else if (btn5Container == v) {
            if (selectedStyle != 1) {
                btn3Border.setVisibility(View.GONE);
                btn5Border.setVisibility(View.VISIBLE);
                voiceBorder.setVisibility(View.GONE);
                toolboxBorder.setVisibility(View.GONE);
                toolboxBackBorder.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onFiveButtonSelected();
                    selectedStyle = 1;
                }
            }
        } else if (voiceContainer == v) {
            if (selectedStyle != 2) {
                btn3Border.setVisibility(View.GONE);
                btn5Border.setVisibility(View.GONE);
                voiceBorder.setVisibility(View.VISIBLE);
                toolboxBorder.setVisibility(View.GONE);
                toolboxBackBorder.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onVoiceSelected();
                    selectedStyle = 2;
                }
            }
        } else if (toolboxContainer == v) {
            if (selectedStyle != 3) {
                btn3Border.setVisibility(View.GONE);
                btn5Border.setVisibility(View.GONE);
                voiceBorder.setVisibility(View.GONE);
                toolboxBorder.setVisibility(View.VISIBLE);
                toolboxBackBorder.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onToolboxSelected();
                    selectedStyle = 3;
                }
            }
        } else if (toolboxBackContainer == v) {
            if (selectedStyle != 5) {
                btn3Border.setVisibility(View.GONE);
                btn5Border.setVisibility(View.GONE);
                voiceBorder.setVisibility(View.GONE);
                toolboxBorder.setVisibility(View.GONE);
                toolboxBackBorder.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onToolboxBackSelected();
                    selectedStyle = 5;
                }
            }
        }
        // This check is separate from the option branches, so it runs for every click, and it
        // matches by id rather than by view reference.
        if (v.getId() == ProDialogIds.ID_BUTTON_NO) {
            this.dismiss();
        }
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        btn3Text.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        btn5Text.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        voiceText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        toolboxText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        toolboxBackText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        btn3Image.setImageDrawable(ResourceUtil.getDrawable("toolbar_style_3btn_new.png"));
        btn5Image.setImageDrawable(ResourceUtil.getDrawable("toolbar_style_5btn_new.png"));
        voiceImage.setImageDrawable(ResourceUtil.getDrawable("toolbar_style_5btn_new.png"));
        toolboxImage.setImageDrawable(ResourceUtil.getDrawable("toolbar_style_toolbox_home_v2.png"));
        toolboxBackImage.setImageDrawable(ResourceUtil.getDrawable("toolbar_style_toolbox_go_back_v2.png"));
    }

    public ToolbarStyleDialog(Context context) {
        // initView runs inside the constructor, so a listener can only be attached afterwards, and
        // the initial highlight never triggers a callback.
        super(context);
        initView();
    }

    /**
     * Replaces any earlier listener; passing null stops both the callbacks and the selectedStyle
     * updates on taps.
     */
    public void setListener(ToolbarStyleDialog.ToolbarStyleListener listener) {
        this.listener = listener;
    }

    /**
     * Has one callback per option row, called from onClick when that row becomes newly selected.
     */
    public interface ToolbarStyleListener {
        void onThreeButtonSelected();

        void onFiveButtonSelected();

        void onVoiceSelected();

        void onToolboxSelected();

        void onToolboxBackSelected();
    }

}
