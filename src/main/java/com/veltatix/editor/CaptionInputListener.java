/*
 * Keeps the caption in step with the input view. Each text change is shown on the caption, with
 * the default text standing in for empty input, and the visible bottom fragment is then refreshed.
 * Confirm restores the default text for non-watermark captions that hold only line breaks, hides
 * the back container and refreshes the toolbar.
 */
package com.veltatix.editor;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.veltatix.editor.caption.view.CaptionFragment;
import com.veltatix.editor.caption.view.CaptionInputView;
import com.veltatix.editor.splice.SpliceFunctionFragment;
import com.veltatix.editor.utils.CaptionEventHelper;
import com.veltatix.engine.core.EffectEditorManager;
import com.veltatix.engine.operation.command.CaptionCommand;

/**
 * Listener for caption input view events.
 * Handles text changes and confirm action for the caption text input field.
 */
class CaptionInputListener implements CaptionInputView.CaptionInputListener {

    final PictureEditorPage page;
    final String defaultText;

    CaptionInputListener(PictureEditorPage page, String defaultText) {
        this.page = page;
        this.defaultText = defaultText;
    }

    @Override
    public void onTextChange(String text) {
        // TextUtils.isEmpty treats null and "" alike, so both show defaultText.
        String toShow = TextUtils.isEmpty(text) ? defaultText : text;
        page.captionHelper.setText(toShow);

        Fragment fragment = page.bottomContainer.getShowFragment();
        if (fragment instanceof CaptionFragment) {
            ((CaptionFragment) fragment).applyChanges();
        } else if (fragment instanceof SpliceFunctionFragment) {
            SpliceFunctionFragment spliceFragment = (SpliceFunctionFragment) fragment;
            // A splice fragment updates only while its caption is selected, and other fragment
            // types get no refresh.
            if (spliceFragment.isCaptionSelected()) {
                spliceFragment.updateCaption();
            }
        }
    }

    @Override
    public void onConfirm() {
        CaptionEventHelper helper = page.captionHelper;
        // When isWorkMarkSelected is true the check is skipped and the current text is kept.
        if (!helper.isWorkMarkSelected()) {
            CaptionCommand command = (CaptionCommand) EffectEditorManager.getInstance().getCurrentEditor().getCaption();
            // Fall back to the default text when only line breaks were entered
            if (command != null && TextUtils.isEmpty(command.getText().replace("\n", ""))) {
                // For example, "\n\n" becomes "" after the replace and gets the default text,
                // while " \n" keeps a space and does not.
                helper.setText(defaultText);
            }
        }
        page.bottomContainerBack.setVisible(false);
        // The flag is read after any setText above, so the toolbar reflects the final selection.
        PictureEditorPage.updateToolbarState(page, false, page.captionHelper.isWorkMarkSelected());
    }
}
