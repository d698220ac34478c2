/*
 * Table and column names for the web error SQLite table. WebErrorDbHelper builds its CREATE TABLE
 * statement from these package-private constants.
 */
package app.weberror;

public final class WebErrorConstants {
    static final String WEB_ERROR_RECORD_TABLE_NAME = "web_error";

    static final String COLUMN_NAME_ID = "id";
    static final String COLUMN_NAME_URL = "url";
    static final String COLUMN_NAME_ORIGIN_URL = "origin_url";
    static final String COLUMN_NAME_ERROR_TIME = "error_time";
    static final String COLUMN_NAME_ERROR_CODE = "error_code";
    static final String COLUMN_NAME_ERROR_MSG = "error_msg";
}
