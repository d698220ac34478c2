/*
 * Wraps one result value of an action. ActionType is a closed set of four instances created in its
 * static block: TOPIC and TRANSLATE are exposed as constants, and all four are reachable through
 * getAll().
 */
package app.paper.result;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

public class ActionResult {

    private final Object value;

    /**
     * Only value is stored; the key, executor and type arguments are not kept, so getValue is the
     * only data a result carries.
     */
    public ActionResult(ActionExecutor.ActionKey2 actionKey2, ActionExecutor actionExecutor, @NonNull ActionType type, Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public static class ActionType {
        public static final ActionType TOPIC;

        public static final ActionType TRANSLATE;

        private static final Set<ActionType> ALL_TYPES;

        /**
         * The name is not stored, so ActionType instances differ only by identity.
         */
        private ActionType(String name) {
        }

        /**
         * Returns the HashSet filled in the static block. Its iteration order follows identity
         * hashes, not declaration order.
         */
        public static Set<ActionType> getAll() {
            return ALL_TYPES;
        }

        static {
            ActionType ERASE = new ActionType("erase");
            ActionType OCR = new ActionType("ocr");
            TOPIC = new ActionType("topic");
            TRANSLATE = new ActionType("translate");
            ALL_TYPES = new HashSet<>();
            ALL_TYPES.add(ERASE);
            ALL_TYPES.add(OCR);
            ALL_TYPES.add(TOPIC);
            ALL_TYPES.add(TRANSLATE);
        }
    }
}
