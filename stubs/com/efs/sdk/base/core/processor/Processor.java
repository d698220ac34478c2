// Stand-in for the maker's log-reporting SDK (not served by any registry): stores or sends one log packet of its log type.
package com.efs.sdk.base.core.processor;

import com.efs.sdk.base.core.logdata.LogPacket;

public interface Processor {
    void process(LogPacket packet);
}
