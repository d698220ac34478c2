/*
 * Holds a page URL, a title and an enabled switch that starts true; the options are valid only
 * when both title and URL are non-blank.
 */
package app.launch;

import androidx.annotation.NonNull;

import app.util5.StringUtils2;

public class LaunchOptions {

    private String pageUrl;

    private String title;

    private boolean enabled = true;

    public String getPageUrl() {
        return pageUrl;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isValid() {
        if (StringUtils2.isBlank(title)) {
            return false;
        }
        if (StringUtils2.isBlank(pageUrl)) {
            return false;
        }
        return true;
    }

    public static class Builder {

        /**
         * The builder creates a WebLaunchOptions, which lets WebLaunchOptions.Builder cast its
         * result. build returns this same instance each time, so setters called after build still
         * change it.
         */
        private final LaunchOptions options = new WebLaunchOptions();

        @NonNull
        public LaunchOptions build() {
            return options;
        }

        public Builder pageUrl(String url) {
            options.pageUrl = url;
            return this;
        }

        public Builder title(String title) {
            options.title = title;
            return this;
        }

        public Builder enabled(boolean enabled) {
            options.enabled = enabled;
            return this;
        }
    }
}
