// Stand-in for the maker's log-reporting SDK (not served by any registry): a text log made of sections, generated in memory.
package com.efs.sdk.base.protocol.file;

import com.efs.sdk.base.protocol.ILogProtocol;
import com.efs.sdk.base.protocol.file.section.KVSection;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class EfsTextFile implements ILogProtocol {
    private final String mLogType;
    private final List<KVSection> mSections = new ArrayList<>();
    private String mFilePath;

    public EfsTextFile(String logType) {
        mLogType = logType;
    }

    public KVSection createAndAddKVSection(String name) {
        KVSection section = new KVSection(name);
        synchronized (mSections) {
            mSections.add(section);
        }
        return section;
    }

    /** Where the text is kept once written to a file; null while it lives in memory. */
    public String getAbsolutePath() {
        return mFilePath == null ? null : new File(mFilePath).getAbsolutePath();
    }

    @Override
    public String getLogType() {
        return mLogType;
    }

    @Override
    public byte getLogProtocol() {
        return 2;
    }

    @Override
    public int getBodyType() {
        return BODY_TYPE_BYTES;
    }

    @Override
    public String getFilePath() {
        return mFilePath;
    }

    @Override
    public byte[] generate() {
        StringBuilder sb = new StringBuilder();
        synchronized (mSections) {
            for (KVSection s : mSections) {
                sb.append(s.toText());
            }
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }
}
