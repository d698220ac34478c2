/*
 * Defines the stat hook. CustomStat holds one process-wide implementation in a static field that
 * callers set and read. StatData carries one event's category, event category, action and two
 * string maps to that implementation's stat method.
 */
package com.uc.pars.util;

import java.util.HashMap;

public interface IParsStat {

    abstract class CustomStat {

        /**
         * Starts as null and stays null until setInstance is called, so callers of getInstance
         * must check for null.
         */
        public static CustomStat instance = null;

        public static CustomStat getInstance() {
            return instance;
        }

        public static void setInstance(CustomStat instance) {
            CustomStat.instance = instance;
        }

        abstract public void stat(StatData data);
    }

    class StatData {
        public HashMap<String, String> extValues;
        public HashMap<String, String> values;
        public String category;
        public String eventCategory;
        public String eventAction;

        public StatData(String category, String eventCategory, String eventAction, HashMap<String, String> values, HashMap<String, String> extValues) {
            this.category = category;
            this.eventCategory = eventCategory;
            this.eventAction = eventAction;
            this.values = values;
            this.extValues = extValues;
        }
    }
}
