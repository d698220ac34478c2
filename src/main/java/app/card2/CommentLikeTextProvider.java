/*
 * Supplies the comment-like label on demand as a Kotlin Function0; each invoke looks up the string
 * resource again and nothing is cached.
 */
package app.card2;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import kotlin.jvm.functions.Function0;

public final class CommentLikeTextProvider implements Function0<String> {

    public CommentLikeTextProvider() {
    }

    @Override
    public String invoke() {
        return ResourceUtil.getString(R.string.ai_studio_detail_ugc_comment_like);
    }
}
