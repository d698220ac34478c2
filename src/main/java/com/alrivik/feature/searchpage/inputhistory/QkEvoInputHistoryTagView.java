/*
 * Shows a single search-history entry as a chip. After the text it can show a fixed
 * frequent-search tag (tagMode 1), a remotely loaded flag image (tagMode 2) or nothing. In edit
 * mode it shows a background and a delete button that scales in. Each change of mode or edit state
 * calls adjustTextWidth, which caps the text width so it leaves room for whatever is shown beside
 * it and waits for layout when sizes are still zero. Clicks, long presses and touch-downs pass the
 * bound bean and the shown text to the TagViewCallback.
 */
package com.alrivik.feature.searchpage.inputhistory;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;
import app.sysinfo.DimenUtil;

@SuppressLint("ViewConstructor")
public class QkEvoInputHistoryTagView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener, ThemeChangeListener {

    private TextView contentText = null;
    private View bgView = null;
    private ImageView deleteBtn = null;
    private ImageView aiFlagView;
    private TextView tagView;
    private TagViewCallback callback = null;
    private InputHistoryTagBean tagBean;
    /**
     * -1 means not yet set, 0 means no tag, 1 the text tag and 2 the flag image; adjustTextWidth
     * handles -1 the same as 0.
     */
    private int tagMode = -1;
    /**
     * Set by showDeleteButton and cleared only at the end of the hide animation or by
     * resetState(true); both show and hide check it first.
     */
    private boolean editing = false;

    public QkEvoInputHistoryTagView(Context context) {
        super(context);

        LayoutInflater.from(getContext()).inflate(R.layout.qkevo_search_input_history_tag, this, true);
        bgView = this.findViewById(R.id.view_bg);
        contentText = (TextView) this.findViewById(R.id.tv_content);
        deleteBtn = (ImageView) this.findViewById(R.id.iv_delete);
        aiFlagView = (ImageView) this.findViewById(R.id.iv_ai_flag);
        tagView = (TextView) this.findViewById(R.id.tv_tag);
        deleteBtn.setOnClickListener(this);
        this.setOnClickListener(this);
        this.setOnLongClickListener(this);
        onThemeChanged();
    }

    /**
     * Content width is the view width minus the text and item margins. Example: a width of 300
     * with margins of 12 and 16 gives 272; while editing, with a 20 px delete button and 8 px
     * margins, the cap becomes 272 - 20 - 16 = 236.
     */
    private void adjustTextWidth() {
        // A width of zero means the view has not been laid out; posting the call again retries
        // once layout has run, and it keeps retrying until the width is nonzero.
        if (getWidth() == 0) {
            this.contentText.post(() -> adjustTextWidth());
            return;
        }
        int margin = (int) ResourceUtil.getDimension(R.dimen.search_input_history_item_margin_h);
        int textMargin = (int) ResourceUtil.getDimension(R.dimen.search_input_history_text_margin);
        int contentWidth = getWidth() - textMargin - margin;
        // Editing is checked before tag mode because the tag and the flag are hidden while the
        // delete button shows.
        if (editing){
            int deleteMargin = (int) ResourceUtil.getDimension(R.dimen.search_input_history_delete_btn_margin_h);
            int deleteWidth = (int) ResourceUtil.getDimension(R.dimen.search_input_history_delete_btn_size);
            int maxWidth = contentWidth - deleteWidth - (2 * deleteMargin);
            this.contentText.setMaxWidth(maxWidth);
        } else if (tagMode == 1) {
            // The tag's width is read from the view itself, so it too must be laid out before the
            // cap can be computed.
            if (tagView.getWidth() == 0) {
                this.tagView.post(() -> adjustTextWidth());
                return;
            }
            int tagMargin = (int) ResourceUtil.getDimension(R.dimen.search_input_history_tag_margin);
            int tagWidth = tagView.getWidth();
            this.contentText.setMaxWidth(contentWidth - tagWidth - tagMargin);
        } else if (tagMode == 2) {
            int aiFlagWidth = (int) ResourceUtil.getDimension(R.dimen.search_input_history_ai_flag_size);
            this.contentText.setMaxWidth(contentWidth - aiFlagWidth);
        } else {
            this.contentText.setMaxWidth(contentWidth);
        }
    }

    public ImageView getDeleteBtn() {
        return deleteBtn;
    }

    public InputHistoryTagBean getTagBean() {
        return tagBean;
    }

    /**
     * Hides the tag and the flag, then grows the delete button from scale 0 to 1 over animTime;
     * the width is capped before the animation starts so the text already leaves room for the
     * button.
     */
    public void showDeleteButton(long animTime) {
        if (editing) {
            return;
        }
        bgView.setVisibility(VISIBLE);
        tagView.setVisibility(View.GONE);
        aiFlagView.setVisibility(View.GONE);
        deleteBtn.setVisibility(VISIBLE);
        deleteBtn.setScaleX(0);
        deleteBtn.setScaleY(0);
        editing = true;
        adjustTextWidth();
        // Clearing the listener removes the end action that hideDeleteButton may have left on this
        // animator; otherwise it would run when this animation ends and undo edit mode.
        deleteBtn.animate()
            .scaleX(1)
            .scaleY(1)
            .setDuration(animTime)
            .setListener(null);
    }

    /**
     * The background disappears at once, but editing stays true until the shrink ends, so a
     * showDeleteButton call made during the animation is ignored.
     */
    public void hideDeleteButton(long animTime) {
        if (!editing) {
            return;
        }
        bgView.setVisibility(INVISIBLE);
        deleteBtn.animate()
            .scaleX(0)
            .scaleY(0)
            .setDuration(animTime)
            .setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Restores whichever tag or flag the current tagMode calls for before widening
                    // the text again.
                    if (tagMode == 1) {
                        tagView.setVisibility(VISIBLE);
                    } else if (tagMode == 2) {
                        aiFlagView.setVisibility(VISIBLE);
                    }
                    deleteBtn.setVisibility(GONE);
                    editing = false;
                    adjustTextWidth();
                }
            });
    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * With clearEditing set, edit mode ends at once with no animation; in every case the tag and
     * flag are hidden and the mode becomes 0, and the width is recomputed only when the mode
     * actually changes.
     */
    public void resetState(boolean clearEditing) {
        if (clearEditing) {
            bgView.setVisibility(INVISIBLE);
            deleteBtn.setVisibility(GONE);
            editing = false;
        }
        tagView.setVisibility(View.GONE);
        aiFlagView.setVisibility(View.GONE);
        if (tagMode != 0) {
            tagMode = 0;
            adjustTextWidth();
        }
    }

    /**
     * The image is loaded from the given URL with Glide; the width is recomputed only on a change
     * of mode.
     */
    public void showAiFlag(String url) {
        aiFlagView.setVisibility(VISIBLE);
        Glide.with(getContext()).load(url).into(aiFlagView);
        if (tagMode != 2) {
            tagMode = 2;
            adjustTextWidth();
        }
    }

    /**
     * Sets the fixed tag label and switches to mode 1; the tag's width is then measured in
     * adjustTextWidth.
     */
    public void showNormalTag() {
        tagView.setText("常搜");
        tagView.setVisibility(View.VISIBLE);
        if (tagMode != 1) {
            tagMode = 1;
            adjustTextWidth();
        }
    }

    /**
     * Does nothing without a callback; the delete button reports a delete, and a tap on the chip
     * reports a click with the text as currently shown.
     */
    public void onClick(View v) {
        if (callback == null) {
            return;
        }
        if (v == deleteBtn) {
            callback.onTagDelete(tagBean);
        } else if (v == this) {
            callback.onTagClick(tagBean, contentText.getText().toString());
        }
    }

    /**
     * Dispatches exactly like a click and always returns true, which consumes the long press so
     * Android does not also fire a click.
     */
    public boolean onLongClick(View v) {
        if (callback == null) {
            return true;
        }
        if (v == deleteBtn) {
            callback.onTagDelete(tagBean);
        } else if (v == this) {
            callback.onTagClick(tagBean, contentText.getText().toString());
        }
        return true;
    }

    /**
     * Reapplies every color and drawable from the current theme; the constructor calls it once so
     * a new chip starts themed, and the background corners use a 6 dp radius.
     */
    public void onThemeChanged() {
        setBackgroundColor(Color.TRANSPARENT);
        contentText.setTextColor(ResourceUtil.getColor("Text_Black", 1.0F));
        deleteBtn.setImageDrawable(ResourceUtil.getTintedDrawable("qkevo_searchpage_input_delete_icon.png", "Text_Black"));
        int radius = DimenUtil.dpToPx(6.0F);
        bgView.setBackground(ResourceUtil.getRoundRectDrawable(
            radius, radius, radius, radius,
            ResourceUtil.getColor("OnPage_Bg_White", 1.0F)
        ));
        tagView.setBackground(ResourceUtil.getDrawable("qkevo_searchpage_input_history_frequent.xml"));
        tagView.setTextColor(ResourceUtil.getColor("Quark_Blue", 1.0F));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reports the finger going down before any click is decided, then still passes the event
        // to super so click and long-press detection go on working.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (callback != null) {
                callback.onTagTouch(tagBean, contentText.getText().toString());
            }
        }
        return super.onTouchEvent(event);
    }

    public void setCallback(TagViewCallback callback) {
        this.callback = callback;
    }

    public void setTagBean(InputHistoryTagBean info) {
        tagBean = info;
    }

    public void setText(CharSequence text) {
        contentText.setText(text);
    }
}
