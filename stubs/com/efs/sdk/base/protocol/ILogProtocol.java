// Stand-in for the maker's log-reporting SDK (not served by any registry): a log ready to be packed: its type, protocol,
// and a body either generated in memory (body type 0) or in a file (body type 1).
package com.efs.sdk.base.protocol;

public interface ILogProtocol {
    int BODY_TYPE_BYTES = 0;
    int BODY_TYPE_FILE = 1;

    String getLogType();

    byte getLogProtocol();

    int getBodyType();

    String getFilePath();

    byte[] generate();
}
