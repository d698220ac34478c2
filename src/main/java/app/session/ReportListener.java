package app.session;

/**
 * Where a session's collected data is reported. Holders keep the listener under this type and
 * hand it to the reporting class they were given (the session manager or a session report
 * handler), which does the sending.
 */
public interface ReportListener {
}
