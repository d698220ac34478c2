package app.http3;

import connection.ConnectionFactory;

/**
 * How the report channel opens its HTTP connections: ReportRecord carries it and UploadSettings
 * installs it on HttpConnectionFactory (null there means the plain URLConnection wrapper).
 */
public interface ReportConfig extends ConnectionFactory {
}
