/*
 * Supplies, as a Kotlin Function0, a list of three comment tag labels read from string resources.
 */
package app.card2;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import java.util.List;

public final class CommentTagsProvider implements Function0<List<String>> {

    public CommentTagsProvider() {
    }

    @Override
    public List<String> invoke() {
        // Order is fixed by the array: the author, author-liked and your-fans resources. Each call
        // builds a fresh list from the current resources.
        return CollectionsKt.listOf(new String[]{
                ResourceUtil.getString(R.string.ai_studio_detail_ugc_comment_tag_author),
                ResourceUtil.getString(R.string.ai_studio_detail_ugc_comment_tag_author_liked),
                ResourceUtil.getString(R.string.ai_studio_detail_ugc_comment_tag_your_fans)
        });
    }
}
