package download.apollo;

/**
 * Per-backend settings holder of the Apollo download backend; its values are read from
 * ZennoBexConfig where a request is built.
 */
public class ApolloDownloadConfig {
}
