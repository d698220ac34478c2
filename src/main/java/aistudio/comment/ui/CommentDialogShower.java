/*
 * Kotlin no-argument function that builds a bottom dialog with its title, cancel and confirm
 * hidden. It fills the dialog with delete-dialog content bound to the stored comment view and
 * comment data, then shows it.
 */
package aistudio.comment.ui;

import com.talvovex.home.comment.view.CommentView;
import com.talvovex.home.comment.view.DeleteDialogContent;
import com.alrivik.feature.mellazo2.widget.BaseBottomDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import commentdata.CommentData;

public final class CommentDialogShower implements Function0 {

    public final CommentData dialogListener;
    public final CommentView commentView;

    public CommentDialogShower(CommentView commentView, CommentData dialogListener) {
        this.commentView = commentView;
        this.dialogListener = dialogListener;
    }

    @Override
    public final Object invoke() {
        int i = CommentView.NONE;
        // A new dialog is built on every invoke, so calling this twice shows two separate dialogs.
        BaseBottomDialog dialog = new BaseBottomDialog();
        dialog.setShowTitle(false);
        dialog.setShowCancel(false);
        dialog.setShowConfirm(false);

        CommentView view = commentView;
        CommentData listener = dialogListener;
        DeleteDialogContent content = new DeleteDialogContent(dialog, view, listener);
        // The content object goes in as a Kotlin one-argument function.
        dialog.addContent((kotlin.jvm.functions.Function1) content);
        dialog.show();
        // Returns Unit to meet the Kotlin function contract.
        return Unit.INSTANCE;
    }
}
