/*
 * Options subtype whose builder presets the page URL to word, so a built instance passes isValid
 * once it is given a non-blank title.
 */
package app.launch;

import androidx.annotation.NonNull;

public class WebLaunchOptions extends LaunchOptions {
    public static class Builder {

        private final LaunchOptions.Builder builder = new LaunchOptions.Builder() {};

        {
            builder.pageUrl("word");
        }

        @NonNull
        public WebLaunchOptions build() {
            return (WebLaunchOptions) builder.build();
        }

        public Builder title(String title) {
            builder.title(title);
            return this;
        }

        public Builder enabled(boolean enabled) {
            builder.enabled(enabled);
            return this;
        }
    }
}
