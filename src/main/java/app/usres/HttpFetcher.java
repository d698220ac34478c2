package app.usres;

import com.uc.pars.upgrade.pb.quake.protobuf.Message;

/**
 * Reads a fetched update-service payload into its message.
 */
public class HttpFetcher {

    /** Parses data into target; false when there is no data or it does not parse. */
    public static boolean readInto(byte[] data, Message target) {
        if (data == null || data.length == 0 || target == null) {
            return false;
        }
        return target.parseFrom(data);
    }
}
