/*
 * Carries a widget add config and its result callback. The nested builder's install() creates the
 * params and hands them to the DesktopWidgetManager singleton, which starts the install.
 */
package widget.install;

import app.widget.ResultCallback;
import com.bririlin.desktop_widget.config.WidgetAddConfig;

public class WidgetAddParams {
    private WidgetAddConfig config;
    public ResultCallback callback;

    /**
     * Fields are copied from the builder through its static accessors.
     */
    WidgetAddParams(WidgetAddParamsBuilder builder) {
        config = WidgetAddParamsBuilder.getConfig(builder);
        callback = WidgetAddParamsBuilder.getCallback(builder);
    }

    public WidgetAddConfig getConfig() {
        return config;
    }

    public static class WidgetAddParamsBuilder {
        private WidgetAddParams params;
        private WidgetAddConfig config;
        private ResultCallback callback;

        static WidgetAddConfig getConfig(WidgetAddParamsBuilder builder) {
            return builder.config;
        }

        static ResultCallback getCallback(WidgetAddParamsBuilder builder) {
            return builder.callback;
        }

        public void install() {
            // Params are built only on the first install(), so setConfig or setCallback calls made
            // after it do not change later install() calls on the same builder.
            if (params == null) {
                params = new WidgetAddParams(this);
            }
            DesktopWidgetManager.getInstance().startInstall(params);
        }

        public WidgetAddParamsBuilder setConfig(WidgetAddConfig config) {
            this.config = config;
            return this;
        }

        public WidgetAddParamsBuilder setCallback(ResultCallback callback) {
            this.callback = callback;
            return this;
        }
    }
}
