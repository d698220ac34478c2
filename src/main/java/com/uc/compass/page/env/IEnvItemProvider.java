package com.uc.compass.page.env;

public interface IEnvItemProvider<T> {

    /**
     * Get the name of envitem that needs to be obtained from JS
     */
    String getJSItemName();

    /**
     * Current value of the item, later converted by the methods below.
     */
    T getEnvItemValue();

    /**
     * Convert data to JS form, including event dispatchEvent
     *
     * @param value
     */
    String envItemDispatchEventJs(T value);

    /**
     * Converts an item to its JavaScript value form.
     */
    String getJSItemValue(T item);
}
