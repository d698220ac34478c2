/*
 * Builds the bottom editing panel for the anti-theft watermark, with three tabs (style, color,
 * text) that switch which content container is visible, two seek bars, a horizontal color list and
 * buttons that forward clicks to the view model as events. initContent inflates the layout and
 * binds the views, and the constructor then configures them from AntiTheftContext and subscribes
 * to the view model's LiveData, so it relies on initContent having run first. The clear button's
 * icon and label and the modify button follow whether a config is present, and the watermark text
 * view mirrors the view model's watermark text.
 */
package com.alrivik.feature.study.edit.antitheftwm.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftContext;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftViewModel;
import com.alrivik.feature.study.edit.view.Level3BottomPanel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import java.util.List;

import app.sysinfo.DimenUtil;

@SuppressLint("ViewConstructor")
public class AntiTheftLevel3BottomPanel extends Level3BottomPanel {
    private final AntiTheftContext antiTheftContext;
    private final AntiTheftViewModel controller;
    private final LifecycleOwner lifecycleOwner;
    private LinearLayout styleContainer;
    private FrameLayout colorContainer;
    private LinearLayout textContainer;
    private LinearLayout clearBtn;
    private TextView styleText;
    private TextView colorText;
    private TextView textText;
    private AppCompatSeekBar fontSizeSeekBar;
    private TextView fontSizeText;
    private AppCompatSeekBar alphaSeekBar;
    private TextView alphaText;
    private ImageView clearBtnIcon;
    private TextView clearBtnText;
    private TextView modifyBtn;

    private TextView watermarkText;

    private RecyclerView colorList;

    /**
     * Uses colorList, both seek bars and their labels right after super(context), so those fields
     * must already have been assigned by initContent at that point, or these calls throw
     * NullPointerException.
     */
    public AntiTheftLevel3BottomPanel(@NonNull Context context, AntiTheftContext antiTheftContext, AntiTheftViewModel controller, LifecycleOwner lifecycleOwner) {
        super(context);
        this.antiTheftContext = antiTheftContext;
        this.controller = controller;
        this.lifecycleOwner = lifecycleOwner;

        setTitle(ResourceUtil.getString(R.string.sk_add_watermark));

        ColorAdapter colorAdapter = new ColorAdapter(getContext(), antiTheftContext.getColorOptions());
        colorList.setAdapter(colorAdapter);

        // Each range array is read as {minimum, maximum}; for example {10, 80} limits the bar to
        // 10..80 where setMin is available.
        int[] spacingRange = antiTheftContext.getSpacingRange();
        // Progress is set before the range changes, so it is clamped first against the 0..100
        // range from initContent and then again by the setMax call below.
        fontSizeSeekBar.setProgress(antiTheftContext.getAlpha());
        fontSizeText.setText(antiTheftContext.getAlpha() + "%");
        // SeekBar.setMin exists only from API 26, so on older devices the lower bound stays 0 and
        // only the maximum from the range takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            fontSizeSeekBar.setMin(spacingRange[0]);
        }
        // Replaces the maximum of 100 that initContent set as a default.
        fontSizeSeekBar.setMax(spacingRange[1]);
        fontSizeSeekBar.setOnSeekBarChangeListener(new SizeSeekBarListener(this));
        int[] sizeRange = antiTheftContext.getSizeRange();
        alphaSeekBar.setProgress(antiTheftContext.getSize());
        alphaText.setText(antiTheftContext.getSize() + "%");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            alphaSeekBar.setMin(sizeRange[0]);
        }
        alphaSeekBar.setMax(sizeRange[1]);
        alphaSeekBar.setOnSeekBarChangeListener(new AlphaSeekBarListener(this));

        // A dismiss event sets the watermark text to null, and the observer below turns that into
        // an empty text view.
        controller.getDismissEvent().observeEvent(lifecycleOwner, params -> controller.getWatermarkText().setValue(null));
        // With a config, the clear button shows the clear icon and label and the modify button
        // appears; with none, it shows the add icon and modify is hidden. onClick tests the same
        // null condition to pick which event a tap fires.
        controller.getConfig().observe(lifecycleOwner, config -> {
            if (config != null) {
                clearBtnIcon.setImageResource(R.drawable.anti_theft_clear);
                clearBtnText.setText(ResourceUtil.getString(R.string.AntiTheftLevel3BottomPanel_b25a7cc1));
                modifyBtn.setVisibility(VISIBLE);
            } else {
                clearBtnIcon.setImageResource(R.drawable.anti_theft_add);
                clearBtnText.setText(ResourceUtil.getString(R.string.AntiTheftLevel3BottomPanel_5ceb0543));
                modifyBtn.setVisibility(GONE);
            }
        });
        // Null and empty strings both become "", so the view is cleared the same way in either
        // case.
        controller.getWatermarkText().observe(lifecycleOwner, s -> {
            if (TextUtils.isEmpty(s)) {
                watermarkText.setText("");
            } else {
                watermarkText.setText(s);
            }
        });
    }

    /**
     * Static accessors let other classes in this package that hold only a panel reference reach
     * its private fields.
     */
    static TextView getAlphaText(AntiTheftLevel3BottomPanel panel) {
        return panel.alphaText;
    }

    static AntiTheftContext getAntiTheftContext(AntiTheftLevel3BottomPanel panel) {
        return panel.antiTheftContext;
    }

    static TextView getFontSizeText(AntiTheftLevel3BottomPanel panel) {
        return panel.fontSizeText;
    }

    static AntiTheftViewModel getController(AntiTheftLevel3BottomPanel panel) {
        return panel.controller;
    }

    /**
     * Shows only the container for the given index and makes its label bold and darker while the
     * other two labels go normal and lighter; 0 is style, 1 color, 2 text, and any other index
     * changes nothing.
     */
    private void setSelectedTab(int index) {
        if (index == 0) {
            styleContainer.setVisibility(VISIBLE);
            styleText.setTextColor(0xff222222);
            styleText.setTypeface(null, Typeface.BOLD);
            colorContainer.setVisibility(GONE);
            colorText.setTextColor(0xff666666);
            colorText.setTypeface(null, Typeface.NORMAL);
            textContainer.setVisibility(GONE);
            textText.setTextColor(0xff666666);
            textText.setTypeface(null, Typeface.NORMAL);
        } else if (index == 1) {
            styleContainer.setVisibility(GONE);
            styleText.setTextColor(0xff666666);
            styleText.setTypeface(null, Typeface.NORMAL);
            colorContainer.setVisibility(VISIBLE);
            colorText.setTextColor(0xff222222);
            colorText.setTypeface(null, Typeface.BOLD);
            textContainer.setVisibility(GONE);
            textText.setTextColor(0xff666666);
            textText.setTypeface(null, Typeface.NORMAL);
        } else if (index == 2) {
            styleContainer.setVisibility(GONE);
            styleText.setTextColor(0xff666666);
            styleText.setTypeface(null, Typeface.NORMAL);
            colorContainer.setVisibility(GONE);
            colorText.setTextColor(0xff666666);
            colorText.setTypeface(null, Typeface.NORMAL);
            textContainer.setVisibility(VISIBLE);
            textText.setTextColor(0xff222222);
            textText.setTypeface(null, Typeface.BOLD);
        }
    }

    @Override
    public void initContent() {
        // Inflated without attaching, then added with explicit MATCH_PARENT by WRAP_CONTENT
        // params, so those params decide its size in contentContainer.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.anti_theft_level3_bottom_panel, contentContainer, false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        contentContainer.addView(view, layoutParams);

        styleContainer = view.findViewById(R.id.style_container);
        colorContainer = view.findViewById(R.id.color_container);
        textContainer = view.findViewById(R.id.text_container);
        textContainer.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(10f), 0xfff8f8f8));
        // The whole text container acts as a button and is handled in onClick together with the
        // tab labels.
        textContainer.setOnClickListener(this);
        styleText = view.findViewById(R.id.tv_style);
        colorText = view.findViewById(R.id.tv_color);
        textText = view.findViewById(R.id.tv_text);
        clearBtn = view.findViewById(R.id.clear_btn);
        clearBtnIcon = view.findViewById(R.id.clear_btn_icon);
        clearBtnText = view.findViewById(R.id.clear_btn_text);
        modifyBtn = view.findViewById(R.id.modify_btn);
        styleText.setOnClickListener(this);
        colorText.setOnClickListener(this);
        textText.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        fontSizeSeekBar = view.findViewById(R.id.fontsize_seekbar);
        fontSizeText = view.findViewById(R.id.fontsize_text);
        alphaSeekBar = view.findViewById(R.id.alpha_seekbar);
        alphaText = view.findViewById(R.id.alpha_text);

        // Turning off the split track draws the track straight under the thumb; the maximum of 100
        // is only a default until the constructor applies the context ranges.
        fontSizeSeekBar.setSplitTrack(false);
        fontSizeSeekBar.setMax(100);
        alphaSeekBar.setSplitTrack(false);
        alphaSeekBar.setMax(100);

        // The color list is created in code, laid out horizontally and centered inside
        // colorContainer; its adapter is attached later, in the constructor.
        colorList = new RecyclerView(getContext());
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorList.setLayoutManager(llm);
        colorList.addItemDecoration(new WatermarkEditPanel.SpacingDecoration());
        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params3.gravity = Gravity.CENTER;
        colorContainer.addView(colorList, params3);

        watermarkText = view.findViewById(R.id.watermark_text);
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing the clicked view with each known view; the inherited
        // close button posts the bitmap event and the confirm button posts the reset event.
        if (v == closeButton) {
            controller.getBitmapEvent().postEvent(null);
        } else if (v == confirmButton) {
            controller.getResetEvent().postEvent(null);
        } else if (v == styleText) {
            setSelectedTab(0);
        } else if (v == colorText) {
            setSelectedTab(1);
        } else if (v == textText) {
            setSelectedTab(2);
        } else if (v == textContainer) {
            // Tapping the text area fires the clear event while no config exists and the refresh
            // event once one does.
            if (controller.getConfig().getValue() == null) {
                controller.getClearEvent().setEvent(null);
            } else {
                controller.getRefreshEvent().setEvent(null);
            }
        } else if (v == clearBtn) {
            // The clear button fires the clear event without a config and the dismiss event with
            // one, and the dismiss event also clears the watermark text through the constructor's
            // observer.
            if (controller.getConfig().getValue() == null) {
                controller.getClearEvent().setEvent(null);
            } else {
                controller.getDismissEvent().setEvent(null);
            }
        }
    }

    /**
     * Binds one ColorItemView per color option; selection state is kept on the option objects
     * themselves, not in the adapter.
     */
    public final class ColorAdapter extends RecyclerView.Adapter {
        private final Context context;
        private final List<WatermarkEditPanel.ColorOption> colors;

        public ColorAdapter(Context context, @NonNull List<WatermarkEditPanel.ColorOption> colors) {
            this.colors = colors;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return colors.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            WatermarkEditPanel.ColorViewHolder viewHolder = (WatermarkEditPanel.ColorViewHolder) holder;
            final WatermarkEditPanel.ColorOption colorOption = colors.get(position);
            ((WatermarkEditPanel.ColorItemView) viewHolder.itemView).bind(colorOption);
            ((WatermarkEditPanel.ColorItemView) viewHolder.itemView).setOnClickListener(v -> {
                // The loop selects only the tapped option and records the index selected before
                // and the one selected now; with B selected among A, B, C, tapping C gives
                // unselectIndex 1 and selectedIndex 2, and tapping B again gives 1 for both.
                int selectedIndex = -1;
                int unselectIndex = -1;
                int index = 0;
                for (WatermarkEditPanel.ColorOption option : colors) {
                    if (option.isSelected()) {
                        unselectIndex = index;
                    }
                    // An option counts as tapped only by reference identity with the bound option,
                    // not by an equal color.
                    option.setSelected(option == colorOption);
                    if (option.isSelected()) {
                        selectedIndex = index;
                    }
                    index++;
                }
                // The flag is set before setValue, so it is already in place when active observers
                // run synchronously inside that call.
                antiTheftContext.setFlag(AntiTheftContext.ACTION_FLAG.CHANGE_COLOR, true);
                controller.getAlpha().setValue(colorOption.getColor());
                // Only the previously selected row and the newly selected row are rebound, not the
                // whole list.
                notifyItemChanged(unselectIndex);
                notifyItemChanged(selectedIndex);
            });
        }

        @androidx.annotation.NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
            // Every row is the same ColorItemView type; viewType is not consulted.
            final WatermarkEditPanel.ColorItemView itemView = new WatermarkEditPanel.ColorItemView(context);
            return new WatermarkEditPanel.ColorViewHolder(itemView);
        }
    }
}
