package com.uc.compass.export.module;

import java.util.Map;

/**
 * HA attribution module
 */
public interface IHAStatHandler extends IModuleService {
    /**
     * Whether the event collection allows free sampling
     *
     * @param key        module name
     * @param subType    subtype of the collected item
     * @param sampleRate sampling rate
     * @return true: The sampling conditions are met
     */
    boolean shouldSample(String key, String subType, double sampleRate);

    /**
     * Stat log, output various log types according to configuration
     *
     * @param type    log type, such as click, custom
     * @param details log details
     */
    void logJson(String type, Map<String, String> details);

    /**
     * Stat log, output various log types according to configuration
     *
     * @param eventId event ID
     * @param details log details
     * @param pageName  page name
     * @param type    log type, such as click, custom
     */
    void logJson(String eventId, Map<String, String> details, String pageName, String type);
}
