/*
 * Declares an executor that turns an ActionKey2 into an ActionResult. The key is a value type
 * pairing a name with an ActionResult.ActionType. Its equality and hash cover both fields, so it
 * can be used as a map or set key.
 */
package app.paper.result;

import androidx.annotation.NonNull;

import java.util.Objects;

public interface ActionExecutor {
    ActionResult execute(ActionKey2 key);

    final class ActionKey2 {
        private final String name;
        @NonNull
        private final ActionResult.ActionType type;

        public ActionKey2(@NonNull String name, @NonNull ActionResult.ActionType type) {
            this.name = name;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        @NonNull
        public ActionResult.ActionType getType() {
            return type;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ActionKey2)) return false;
            ActionKey2 that = (ActionKey2) o;
            // Objects.equals tolerates a null name. ActionType does not override equals, so types
            // match only when they are the same instance.
            return Objects.equals(name, that.name) && Objects.equals(type, that.type);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, type);
        }
    }
}
