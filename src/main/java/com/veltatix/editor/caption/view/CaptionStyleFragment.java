/*
 * Shows the caption text-style controls (bold, italic, underline, spell) and a color selector,
 * mirrors the current caption or watermark text style in them, and forwards the user's changes.
 * getLayoutId reads the "is_water_caption" argument to pick the layout, and initViews binds the
 * views and then sets viewReady. After that, updateStyleViews can rebuild the toggle states from
 * the editor's caption, or from the first text style of the "workMark" effect in watermark mode. A
 * click toggles the item's look, then pushes the new state through the attached StyleListener to
 * its panel's listener and asks the panel presenter to update the caption; color-panel events
 * follow the same route.
 */
package com.veltatix.editor.caption.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mvp.BasePresenterFragment;

import com.veltatix.editor.caption.presenter.CaptionBasePresenter;
import com.veltatix.editor.caption.presenter.CaptionStylePresenter;
import com.veltatix.editor.common.view.colorpick.ColorMultiSelectLayout;
import com.veltatix.editor.common.view.colorpick.ColorPanelLayout;
import com.veltatix.engine.bean.CaptionEditData;
import com.veltatix.engine.bean.EffectColor;
import com.veltatix.engine.core.EffectEditorManager;
import com.veltatix.engine.core.data.WorkMarkData;
import com.veltatix.engine.effect.fx.EffectCaption;
import com.veltatix.engine.effect.fx.EffectFx;
import com.bririlin.browser.R;

public class CaptionStyleFragment extends BasePresenterFragment<CaptionStylePresenter> implements View.OnClickListener {

    /**
     * Null until initViews runs, which is why setColorSelectVisible and selectColor check it
     * before use.
     */
    private ColorMultiSelectLayout colorSelectLayout;
    private TextView boldText;
    private TextView spellText;
    private TextView italicText;
    private TextView underlineText;
    private ImageView boldIcon;
    private ImageView spellIcon;
    private ImageView italicIcon;
    private ImageView underlineIcon;
    private View boldLayout;
    private View spellLayout;
    private View italicLayout;
    private View underlineLayout;

    ColorPanelLayout colorPanelLayout;

    /**
     * When false, updateStyleViews makes every item unclickable and shows them all unselected; a
     * change takes effect only on the next updateStyleViews call.
     */
    private boolean editable = true;
    /**
     * Set inside getLayoutId from the fragment arguments; it chooses the watermark layout, hides
     * the spell item and makes bold, italic, underline and color come from the watermark data.
     */
    private boolean isWaterCaption;
    /**
     * Becomes true only at the end of initViews, so updateStyleViews never touches view fields
     * before they are bound.
     */
    private boolean viewReady = false;

    ColorListener colorListener;
    StyleListener listener;

    // Closes the color picker if it is open and tells the caption panel about it.
    static void dismissColorSelect(CaptionStyleFragment style) {
        if (style.colorSelectLayout.isPicking()) {
            style.colorSelectLayout.setPicking(false);
            if (style.listener != null) {
                // The listener must be a CaptionAdjustHandler; any other StyleListener makes this
                // cast throw ClassCastException.
                CaptionFragment captionFragment = ((CaptionAdjustHandler) style.listener).panel;
                if (captionFragment.listener != null) {
                    captionFragment.listener.onVisibilityChanged(false);
                }
            }
        }
    }

    public void setColorSelectVisible(boolean visible) {
        if (colorSelectLayout != null) {
            colorSelectLayout.setPicking(visible);
        }
    }

    public void setEditable(boolean edit) {
        editable = edit;
    }

    public void setListener(StyleListener listener) {
        this.listener = listener;
    }

    /**
     * Forces the unselected look whatever the current state: the plain background with text and
     * icon at full opacity.
     */
    protected void resetStyleItem(View layout, TextView textView, ImageView icon) {
        layout.setSelected(false);
        layout.setBackgroundResource(R.drawable.bg_rectangle_round_1affffff_d8);
        textView.setAlpha(1.0f);
        icon.setAlpha(1.0f);
    }

    /**
     * The view's selected flag is the only record of the style state; onClick reads it back after
     * toggling. For example, an unselected bold item becomes selected, gets the brighter
     * background, and its text and icon drop to 0.6 alpha.
     */
    protected void toggleStyleItem(View layout, TextView textView, ImageView icon) {
        if (layout.isSelected()) {
            layout.setSelected(false);
            layout.setBackgroundResource(R.drawable.bg_rectangle_round_1affffff_d8);
            textView.setAlpha(1.0f);
            icon.setAlpha(1.0f);
        } else {
            layout.setSelected(true);
            layout.setBackgroundResource(R.drawable.bg_rectangle_round_4dffffff_d8);
            textView.setAlpha(0.6f);
            icon.setAlpha(0.6f);
        }
    }

    public void selectColor(EffectColor color) {
        if (colorSelectLayout != null) {
            colorSelectLayout.applyEffectColor(color);
        }
    }

    @Override
    protected int getLayoutId() {
        // Getting the layout id also sets isWaterCaption, so the flag is only valid once the
        // layout has been chosen; a missing bundle or key leaves it false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isWaterCaption = bundle.getBoolean("is_water_caption");
        }
        if (isWaterCaption) {
            return R.layout.fragment_watermark_caption_style;
        } else {
            return R.layout.fragment_caption_style;
        }
    }

    @Override
    protected void updateStyleViews() {
        // Skipped until the fragment is attached and initViews has bound the views, since the view
        // fields would still be null.
        if (!isAdded() || !viewReady) {
            return;
        }

        if (spellLayout != null) {
            if (isWaterCaption) {
                spellLayout.setVisibility(View.GONE);
            } else {
                spellLayout.setVisibility(View.VISIBLE);
            }
        }

        if (editable) {
            boldLayout.setClickable(true);
            italicLayout.setClickable(true);
            underlineLayout.setClickable(true);
            if (spellLayout != null) {
                spellLayout.setClickable(true);
                resetStyleItem(spellLayout, spellText, spellIcon);
            }
            colorSelectLayout.setEditAble(true);

            // Every item is reset before the matching ones are toggled, so the toggles below end
            // up selected exactly when the style is on; toggling without the reset would turn a
            // previously selected item off.
            resetStyleItem(boldLayout, boldText, boldIcon);
            resetStyleItem(italicLayout, italicText, italicIcon);
            resetStyleItem(underlineLayout, underlineText, underlineIcon);

            boolean isBold = false;
            // In watermark mode the value comes from the first CaptionEditData of the WorkMarkData
            // attached under "water_mark" to the effect tagged "workMark"; a missing effect,
            // another attachment type, or a null or empty array leaves the value false.
            if (isWaterCaption) {
                EffectFx fx = EffectEditorManager.getInstance().getEditor().getEffectByTag("workMark");
                if (fx != null) {
                    Object attachment = fx.getAttachment("water_mark");
                    if (attachment instanceof WorkMarkData) {
                        CaptionEditData[] textStyles = ((WorkMarkData) attachment).textStyles;
                        if (textStyles != null && textStyles.length > 0) {
                            isBold = textStyles[0].bold;
                        }
                    }
                }
            } else {
                EffectCaption caption = EffectEditorManager.getInstance().getEditor().getCaption();
                if (caption != null) {
                    isBold = caption.isBold();
                }
            }
            if (isBold) {
                toggleStyleItem(boldLayout, boldText, boldIcon);
            }

            boolean isItalic = false;
            if (isWaterCaption) {
                EffectFx fx = EffectEditorManager.getInstance().getEditor().getEffectByTag("workMark");
                if (fx != null) {
                    Object attachment = fx.getAttachment("water_mark");
                    if (attachment instanceof WorkMarkData) {
                        CaptionEditData[] textStyles = ((WorkMarkData) attachment).textStyles;
                        if (textStyles != null && textStyles.length > 0) {
                            isItalic = textStyles[0].italic;
                        }
                    }
                }
            } else {
                EffectCaption caption = EffectEditorManager.getInstance().getEditor().getCaption();
                if (caption != null) {
                    isItalic = caption.isItalic();
                }
            }
            if (isItalic) {
                toggleStyleItem(italicLayout, italicText, italicIcon);
            }

            boolean isUnderline = false;
            if (isWaterCaption) {
                EffectFx fx = EffectEditorManager.getInstance().getEditor().getEffectByTag("workMark");
                if (fx != null) {
                    Object attachment = fx.getAttachment("water_mark");
                    if (attachment instanceof WorkMarkData) {
                        CaptionEditData[] textStyles = ((WorkMarkData) attachment).textStyles;
                        if (textStyles != null && textStyles.length > 0) {
                            isUnderline = textStyles[0].underline;
                        }
                    }
                }
            } else {
                EffectCaption caption = EffectEditorManager.getInstance().getEditor().getCaption();
                if (caption != null) {
                    isUnderline = caption.isUnderline();
                }
            }
            if (isUnderline) {
                toggleStyleItem(underlineLayout, underlineText, underlineIcon);
            }

            // Spell is always read from the editor's caption, even in watermark mode, where the
            // spell item is hidden.
            EffectCaption spellCaption = EffectEditorManager.getInstance().getEditor().getCaption();
            boolean isSpell = spellCaption != null && spellCaption.isSpelled();
            if (isSpell && spellLayout != null) {
                toggleStyleItem(spellLayout, spellText, spellIcon);
            }

            EffectColor effectColor = null;
            if (isWaterCaption) {
                EffectFx fx = EffectEditorManager.getInstance().getEditor().getEffectByTag("workMark");
                if (fx != null) {
                    Object attachment = fx.getAttachment("water_mark");
                    if (attachment instanceof WorkMarkData) {
                        CaptionEditData[] textStyles = ((WorkMarkData) attachment).textStyles;
                        if (textStyles != null && textStyles.length > 0) {
                            effectColor = textStyles[0].color;
                        }
                    }
                }
            } else {
                EffectCaption caption = EffectEditorManager.getInstance().getEditor().getCaption();
                if (caption != null) {
                    effectColor = caption.getTextColor();
                }
            }
            // Clears the selection first so that a null color leaves no swatch highlighted instead
            // of a stale one from an earlier caption.
            colorSelectLayout.setSelect(null);
            if (effectColor != null) {
                colorSelectLayout.setSelect(effectColor);
            }
        } else {
            // Read-only mode: all items are unclickable and shown unselected, and the color
            // selector is not editable.
            colorSelectLayout.setEditAble(false);
            boldLayout.setClickable(false);
            italicLayout.setClickable(false);
            underlineLayout.setClickable(false);
            if (spellLayout != null) {
                spellLayout.setClickable(false);
                resetStyleItem(spellLayout, spellText, spellIcon);
            }
            resetStyleItem(boldLayout, boldText, boldIcon);
            resetStyleItem(italicLayout, italicText, italicIcon);
            resetStyleItem(underlineLayout, underlineText, underlineIcon);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews(View view) {
        colorSelectLayout = view.findViewById(R.id.color_select_layout);
        boldText = view.findViewById(R.id.tv_bold);
        spellText = view.findViewById(R.id.tv_spell);
        italicText = view.findViewById(R.id.tv_italic);
        underlineText = view.findViewById(R.id.tv_underline);

        boldIcon = view.findViewById(R.id.iv_bold);
        spellIcon = view.findViewById(R.id.iv_spell);
        italicIcon = view.findViewById(R.id.iv_italic);
        underlineIcon = view.findViewById(R.id.iv_underline);

        boldLayout = view.findViewById(R.id.cl_bold);
        spellLayout = view.findViewById(R.id.cl_spell);
        italicLayout = view.findViewById(R.id.cl_italic);
        underlineLayout = view.findViewById(R.id.cl_underline);

        boldLayout.setOnClickListener(this);
        spellLayout.setOnClickListener(this);
        italicLayout.setOnClickListener(this);
        underlineLayout.setOnClickListener(this);

        // ColorSelectListener gets this fragment so that color events can reach the fragment's
        // listener and views.
        colorSelectLayout.setOnEventChangedListener(new ColorSelectListener(this));

        // Set last, after every findViewById and listener assignment, so updateStyleViews only
        // runs with the views fully bound.
        viewReady = true;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Each branch toggles first so that isSelected() already holds the new state when it is
        // passed on. The presenter's updateCaption runs even when the panel has no listener.
        if (vId == R.id.cl_bold) {
            toggleStyleItem(boldLayout, boldText, boldIcon);
            if (listener != null) {
                boolean isSelect = boldLayout.isSelected();
                CaptionFragment captionFragment = ((CaptionAdjustHandler) listener).panel;
                if (captionFragment.listener != null) {
                    captionFragment.listener.setBold(isSelect);
                }
                ((CaptionBasePresenter) captionFragment.presenter).updateCaption();
            }
        } else if (vId == R.id.cl_spell) {
            toggleStyleItem(spellLayout, spellText, spellIcon);
            if (listener != null) {
                boolean isSelect = spellLayout.isSelected();
                CaptionFragment captionFragment = ((CaptionAdjustHandler) listener).panel;
                if (captionFragment.listener != null) {
                    captionFragment.listener.setSpell(isSelect);
                }
                ((CaptionBasePresenter) captionFragment.presenter).updateCaption();
            }
        } else if (vId == R.id.cl_italic) {
            toggleStyleItem(italicLayout, italicText, italicIcon);
            if (listener != null) {
                boolean isSelect = italicLayout.isSelected();
                CaptionFragment captionFragment = ((CaptionAdjustHandler) listener).panel;
                if (captionFragment.listener != null) {
                    captionFragment.listener.setItalic(isSelect);
                }
                ((CaptionBasePresenter) captionFragment.presenter).updateCaption();
            }
        } else if (vId == R.id.cl_underline) {
            toggleStyleItem(underlineLayout, underlineText, underlineIcon);
            if (listener != null) {
                boolean isSelect = underlineLayout.isSelected();
                CaptionFragment captionFragment = ((CaptionAdjustHandler) listener).panel;
                if (captionFragment.listener != null) {
                    captionFragment.listener.setUnderline(isSelect);
                }
                ((CaptionBasePresenter) captionFragment.presenter).updateCaption();
            }
        }
    }

    /**
     * Handles color-panel callbacks. A change or selection notifies the adjust handler, a drag
     * sets the text color directly on the panel listener, and only onTouchEnded asks the presenter
     * to update the caption, so dragging changes the color without a caption update on each move.
     */
    class ColorListener implements ColorPanelLayout.OnColorPanelEventListener {

        @Override
        public void onColorChanged(float red, float green, float blue, float opacity) {
            EffectColor color = new EffectColor(green, blue, opacity, red);
            colorPanelLayout.setSelectedColor(color);
            if (listener != null) {
                ((CaptionAdjustHandler) listener).onColorChanged(green, blue, opacity, red);
            }
            colorSelectLayout.showPicker();
            // The grid highlight is cleared before the picked color is applied through
            // selectColor, so only the picked color stays marked.
            colorSelectLayout.setSelect(null);
            selectColor(color);
        }

        @Override
        public void onColorSelected(float red, float green, float blue, float opacity) {
            if (listener != null) {
                ((CaptionAdjustHandler) listener).onColorChanged(green, blue, opacity, red);
            }
            colorSelectLayout.setSelect(null);
        }

        @Override
        public void onTouchEnded() {
            if (listener != null) {
                ((CaptionBasePresenter) ((CaptionAdjustHandler) listener).panel.presenter).updateCaption();
            }
        }

        @Override
        public void onColorDragged(float red, float green, float blue, float opacity) {
            if (listener != null) {
                CaptionFragment captionFragment = ((CaptionAdjustHandler) listener).panel;
                if (captionFragment.listener != null) {
                    captionFragment.listener.setTextColor(green, blue, opacity, red);
                }
            }
            colorSelectLayout.setSelect(null);
        }
    }

    /**
     * Declares no methods; implementations are cast to CaptionAdjustHandler wherever they are
     * used.
     */
    public interface StyleListener {
    }
}
