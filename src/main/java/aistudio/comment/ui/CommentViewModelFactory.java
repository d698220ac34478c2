/*
 * Builds a CommentViewModelObserver whose callbacks pass view-model events to static handlers on
 * CommentView, each bound to the captured view. The observer routes lists of added, updated and
 * deleted comments, plus loading-state changes that carry an id string. The fourth constructor
 * slot gets null, so no handler is set for it.
 */
package aistudio.comment.ui;

import com.talvovex.home.comment.view.CommentView;
import com.bririlin.kmp_ai_studio.comment.viewmodel.CommentViewModel;
import com.bririlin.kmp_ai_studio.comment.viewmodel.CommentViewModelObserver;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CommentViewModelFactory implements Function0 {

    public final CommentView commentView;

    public CommentViewModelFactory(CommentView commentView) {
        this.commentView = commentView;
    }

    @Override
    public final Object invoke() {
        int i = CommentView.NONE;
        CommentView view = commentView;

        // Each invoke returns a fresh observer; nothing is cached here, so a caller that needs one
        // observer per view must keep the result.
        return new CommentViewModelObserver(
                (Function2<CommentViewModel, List, Unit>) (vm, comments) -> CommentView.onCommentsAdded(view, vm, comments),
                (Function2<CommentViewModel, List, Unit>) (vm, comments) -> CommentView.onCommentsUpdated(view, vm, comments),
                (Function2<CommentViewModel, List, Unit>) (vm, comments) -> CommentView.onCommentsDeleted(view, vm, comments),
                null,
                (Function3<CommentViewModel, String, CommentViewModel.LoadingState, Unit>) (vm, id, state) -> CommentView.onLoadingStateChanged(view, vm, id, state)
        );
    }
}
