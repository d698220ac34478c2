/*
 * Reads a file line by line when constructed, feeding each line to an M3uLineProcessor until the
 * file ends or the processor returns false, then keeps the list it handed that processor as lines.
 */
package com.bririlin.publish.business.base.thumbnail;

import app.io2.IoUtils2;

import com.bririlin.publish.framework.tools.MyVideoUtil;
import com.uc.util.base.assistant.ExceptionReporter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class LineListReader {
    public static final byte[] headerBytes = {35, 69, 88, 84, 77, 51, 85};
    /**
     * Starts as an empty list. After a readable file it is the same list object given to the
     * processor, so it holds whatever the processor put there.
     */
    protected ArrayList<String> lines = null;

    public LineListReader(String path) {
        this.lines = null;
        this.lines = new ArrayList<>();
        // A null path or a missing file reads nothing and leaves lines as an empty list.
        if (path != null) {
            File playlistFile = new File(path);
            if (playlistFile.exists()) {
                StringBuilder text = new StringBuilder();
                ArrayList<String> newlines2 = new ArrayList<>();
                M3uLineProcessor processor = new M3uLineProcessor(this, text, newlines2);
                int i = MyVideoUtil.ZERO;
                BufferedReader reader = null;
                try {
                    try {
                        reader = new BufferedReader(new FileReader(playlistFile));
                        while (true) {
                            String nextLine = reader.readLine();
                            // Reading stops at end of file, or as soon as parseLine returns false;
                            // lines after that point are never read.
                            if (nextLine == null || !processor.parseLine(nextLine)) {
                                break;
                            }
                        }
                        IoUtils2.closeQuietly(reader);
                        this.lines = newlines2;
                    } catch (IOException e) {
                        ExceptionReporter.report(e);
                        // On a read error, whatever was collected before the error is still kept.
                        this.lines = newlines2;
                        IoUtils2.closeQuietly(reader);
                    }
                } catch (Throwable th) {
                    // Any other throwable closes the reader before it propagates.
                    IoUtils2.closeQuietly(reader);
                    throw th;
                }
            }
        }
    }
}
