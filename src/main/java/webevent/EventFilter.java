package webevent;

import app.event5.RegistrationTable;

import web.view.BrowserWebView;

/**
 * 回调注册时使用的过滤条件：目标webview、事件类型、事件名。
 */
public class EventFilter extends RegistrationTable {

    public static class Builder {
        private final EventFilter filter;
        private final RegistrationTable.RegistrationBuilder builder;

        public Builder(EventFilter filter) {
            this.filter = filter;
            this.builder = new RegistrationTable.RegistrationBuilder(filter);
        }

        /**
         * Restricts the filter to events of this web view.
         */
        public Builder setWebView(BrowserWebView webView) {
            builder.withTargets(webView);
            return this;
        }

        /**
         * Matches every event dispatched with this type, whatever its name.
         */
        public Builder setEventType(int type) {
            builder.withCode(type);
            return this;
        }

        /**
         * Matches the named events of this type; names not of the type are dropped.
         */
        public Builder addEvents(int type, String... events) {
            builder.withNamesForVersion(type, events);
            return this;
        }

        /**
         * Adds the web view, type and names set so far to the filter.
         */
        public EventFilter build() {
            builder.addRegistration();
            return filter;
        }

        public EventFilter getFilter() {
            return filter;
        }
    }
}
