/*
 * Writer whose close, flush and write all throw UnsupportedOperationException; LogWriter hands it
 * to PrintWriter so any inherited path reaching the underlying writer fails loudly.
 */
package com.uc.media.util;

import java.io.Writer;

public final class NullWriter extends Writer
{
    @Override
    public void close()
    {
        throw new UnsupportedOperationException("Shouldn't be here");
    }

    @Override
    public void flush()
    {
        throw new UnsupportedOperationException("Shouldn't be here");
    }

    @Override
    public void write(char[] buf, int off, int len)
    {
        throw new UnsupportedOperationException("Shouldn't be here");
    }
}
