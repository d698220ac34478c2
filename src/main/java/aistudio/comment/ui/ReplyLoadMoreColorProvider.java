/*
 * Resolves the constant_white75 color resource through ResourceUtil on every invoke and returns it
 * boxed as an Integer.
 */
package aistudio.comment.ui;

import com.talvovex.home.comment.view.CommentReplyLoadMoreView;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import kotlin.jvm.functions.Function0;

public final class ReplyLoadMoreColorProvider implements Function0<Integer> {

    @Override
    public final Integer invoke() {
        int i = CommentReplyLoadMoreView.DEFAULT_CODE;
        return ResourceUtil.getColor(R.color.constant_white75);
    }
}
