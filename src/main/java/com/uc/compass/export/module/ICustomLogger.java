package com.uc.compass.export.module;

/**
 * Output custom log
 */
public interface ICustomLogger extends IModuleService {
    /**
     * Output custom log
     *
     * @param logType Log category
     * @param msg   Log content
     * @param args  (optional) parameters of the log
     */
    void generateCustomLog(String logType, String msg, String... args);
}
