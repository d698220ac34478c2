// Stand-in for the API gateway SDK's per-request statistics (mtopsdk, the maker's, not taken from a registry): the
// trace ids of one call, read from the response headers.
package mtopsdk.mtop.util;

public class MtopStatistics {
    public String eagleEyeTraceId;
    public String fullTraceId;
    public String clientTraceId;
}
