/*
 * Contract supplying a report's name and code as two strings.
 */
package app.http3;

public interface ReportInfo {
    String getReportName();

    String getReportCode();
}
