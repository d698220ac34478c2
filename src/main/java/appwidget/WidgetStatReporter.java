/*
 * Reports a widget statistics event through the environment returned by WidgetRegistry, with a
 * parameter map built from a StatParams builder. Callers fill StatParams with chained setters, and
 * reportEvent reads it back through package-level static accessors. It adds the device brand, the
 * OS version and a business name looked up by receiver name, then merges any extras. Any exception
 * while building or reporting is swallowed.
 */
package appwidget;

import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;

import widget.install.WidgetRegistry;

public class WidgetStatReporter {
    public static void reportEvent(String type, String event, String arg, StatParams stateParams) {
        try {
            HashMap<String, String> args = null;
            // Without StatParams, the event is reported with a null argument map.
            if (stateParams != null) {
                String channelName = StatParams.getChannel(stateParams);
                String receiverName = StatParams.getReceiverName(stateParams);
                args = new HashMap<>(8);
                // A widget id that was never set becomes the text "null" through String.valueOf.
                args.put("widget_id", String.valueOf(StatParams.getWidgetId(stateParams)));
                args.put("type_id", StatParams.getTypeId(stateParams));
                // An empty or null channel is reported as "desktop".
                args.put("channel", TextUtils.isEmpty(channelName) ? "desktop" : channelName);
                args.put("receiver_name", StatParams.getReceiverName(stateParams));
                args.put("ev_ct", "basic_function");
                args.put("widget_brand", Build.BRAND);
                args.put("widget_os_version", Build.VERSION.RELEASE);
                String business = WidgetRegistry.channelNames.get(receiverName);
                args.put("business", business);

                HashMap<String, String> extras = StatParams.getExtras(stateParams);
                // Extras go in last, so an extra with the same key as a base field replaces it.
                if (extras != null) {
                    args.putAll(extras);
                }
            }

            WidgetRegistry.getEnvironment().report(type, event, arg, args);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Builder for per-event fields. String fields default to empty, the widget id defaults to
     * null, and the extras map is created only on the first putExtra.
     */
    public static class StatParams {

        static String getChannel(StatParams statParams) {
            return statParams.channel;
        }

        static String getTypeId(StatParams statParams) {
            return statParams.typeId;
        }

        static String getReceiverName(StatParams statParams) {
            return statParams.receiverName;
        }

        static HashMap getExtras(StatParams statParams) {
            return statParams.extras;
        }

        static Integer getWidgetId(StatParams statParams) {
            return statParams.widgetId;
        }

        private Integer widgetId;
        private String typeId = "";
        private String channel = "";
        private String receiverName = "";
        private HashMap<String, String> extras;

        public StatParams setWidgetId(Integer widgetId) {
            this.widgetId = widgetId;
            return this;
        }

        public StatParams setTypeId(String typeId) {
            this.typeId = typeId;
            return this;
        }

        public StatParams setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public StatParams setReceiverName(String receiverName) {
            this.receiverName = receiverName;
            return this;
        }

        public StatParams putExtra(String key, String value) {
            if (extras == null) {
                extras = new HashMap<>();
            }

            extras.put(key, value);
            return this;
        }
    }
}
