/*
 * Supplies, as a Function0, the URL ResourceUtil resolves for the bundled default avatar image,
 * resolved again on every invoke.
 */
package app.card2;

import com.alrivik.ui.resource.ResourceUtil;
import kotlin.jvm.functions.Function0;

public final class DefaultAvatarUrlProvider implements Function0<String> {

    public DefaultAvatarUrlProvider() {
    }

    @Override
    public String invoke() {
        return ResourceUtil.getImageUrl("template_interact_default_avatar.webp");
    }
}
