package com.uc.compass.page.singlepage;

import com.uc.compass.export.annotation.Api;

import java.util.HashMap;

/**
 * UI 层分发的消息
 */
@Api
public class UIMsg {
    /**
     * EventHolder
     */
    public static class EventHolder {
        private Event event;

        /**
         * get Event
         * @return Event
         */
        public Event getEvent() {
            return event;
        }

        /**
         * set Event
         */
        public void setEvent(Event event) {
            this.event = event;
        }

        /**
         * emit Event
         * @param cmd event key
         * @param params {@link Params}
         */
        public void emitEvent(int cmd, Params params) {
            // Passes a null result map to the handler.
            emitEvent(cmd, params, null);
        }

        /**
         * emit Event
         * @param cmd event key
         * @param params {@link Params}
         * @param resultParam {@link Params}
         */
        public void emitEvent(int cmd, Params params, Params resultParam) {
            // With no event set, emits are dropped silently.
            if (event != null) {
                event.handleEvent(cmd, params, resultParam);
            }
        }

        /**
         * emit Event
         * @param cmd event key
         */
        public void emitEvent(int cmd) {
            emitEvent(cmd, null);
        }
    }

    /**
     * Params
     */
    public static class Params extends HashMap<String, Object> {
        public static Params obtain() {
            return new Params();
        }

        /**
         * Example: obtain("enable", true) gives a one-entry map.
         */
        public static Params obtain(String key, Object value) {
            Params params = obtain();
            params.put(key, value);
            return params;
        }

        /**
         * Returns defaultValue when params is null, the key is absent, the value is null, or the
         * value is not an instance of clazz. The cast is unchecked, so isInstance is what enforces
         * the type.
         */
        public static <T> T fetch(Params params, String key, Class<T> clazz, T defaultValue) {
            T value = defaultValue;
            if (params != null && params.containsKey(key)) {
                value = (T) params.get(key);
            }

            if (value != null && clazz.isInstance(value)) {
                return value;
            } else {
                return defaultValue;
            }
        }
    }

    /**
     * 事件注册器
     */
    public interface EventRegistry {
        /**
         * 激活事件，即注册相应的事件处理
         * @param event {@link Event}
         */
        void setEvent(Event event);
    }

    /**
     * 命令注册器
     */
    public interface CommandRegistry {
        /**
         * 添加命令
         *
         * @param command 命令
         */
        void addCommand(Command command);

        /**
         * 移除命令
         *
         * @param command 命令
         */
        void removeCommand(Command command);
    }

    /**
     * Command
     */
    public interface Command {
        /**
         * handle command
         */
        void handleCommand(int cmd, Params params, Params resultParams);
    }

    /**
     * Event
     */
    public interface Event {
        /**
         * handle event
         */
        void handleEvent(int cmd, Params params, Params resultParams);
    }
}
