/*
 * Buffers characters in a 256-char array and pushes them to the given writer on flush, on close or
 * when the array is full; MediaLog uses it to turn a stack trace into a string. PrintWriter is
 * given NULL_WRITER, which throws on any use, so the output methods are overridden to go through
 * print(char), writeString and writeChars instead. The inherited lock is that static NULL_WRITER,
 * so all instances synchronize on one object. IOException sets the error flag in print(String),
 * println, flush and close, but is dropped silently by the write methods, print(char) and
 * print(char[]).
 */
package com.uc.media.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;

public final class LogWriter extends PrintWriter
{
	/**
	 * Shared by every instance as PrintWriter's underlying writer and therefore as its lock.
	 */
	public static final NullWriter NULL_WRITER = new NullWriter();

	public final int bufferSize = 256;

    public final char[] buffer = new char[bufferSize];

    public final Writer out;

    /**
     * Count of pending chars in buffer; flushBuffer resets it to 0 after a successful write.
     */
    public int position = 0;

    public boolean error;

    public final boolean autoFlush;

    public final String lineSeparator;

    public final CharsetEncoder encoder;

    /**
     * The line separator is fixed to "\n" whatever the platform, and autoFlush is always false.
     */
    public LogWriter(StringWriter out) {
        super (NULL_WRITER, false);

        this.out = out;
        this.autoFlush = false;
        this.lineSeparator = "\n";
        this.encoder = Charset.defaultCharset().newEncoder();
        encoder.onMalformedInput(CodingErrorAction.REPLACE);
        encoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
    }

    @Override
    public boolean checkError()
    {
        // Flushing first lets a failure while writing pending chars show up in the returned flag.
        flush();
        synchronized (lock)
        {
            return error;
        }
    }

    @Override
    public void clearError()
    {
        synchronized (lock)
        {
            error = false;
        }
    }

    @Override
    public void close()
    {
        synchronized (lock)
        {
            try
            {
                // Pending chars are written out before out is closed.
                flushBuffer();
                if (out != null) {
                    out.close();
                }
            }
            catch (IOException e)
            {
                setError();
            }
        }
    }

    @Override
    public void flush()
    {
        synchronized (lock)
        {
            try
            {
                flushBuffer();
                if (out != null) {
                    out.flush();
                }
            }
            catch (IOException e)
            {
                setError();
            }
        }
    }

    public void flushBuffer() throws IOException
    {
        // When nothing is pending, nothing is written, and out is not flushed either.
        if (position <= 0)
        {
            return;
        }

        if (out != null)
        {
            // position is reset only after the write succeeds, so the chars stay pending if out
            // throws.
            out.write(buffer, 0, position);
            out.flush();
            position = 0;
            return;
        }

        int ignore = 0;

        while(ignore < lineSeparator.length() && ignore < position)
        {
            if(buffer[position -1 - ignore]!=lineSeparator.charAt(lineSeparator.length() -1 -ignore))
                break;
            ignore++;
        }
        // Without a target writer the buffered text cannot be flushed.
        if(ignore>=position)
            throw new NullPointerException();

        new String(buffer, 0, position - ignore);
        throw new NullPointerException();
    }

	@Override
	public void print(char[] charArray)
	{
        synchronized (lock)
        {
            try
            {
                writeChars (charArray, 0, charArray.length);
            }
            catch (IOException e)
            {
            }
        }
	}

	@Override
	public void println()
	{
        synchronized (lock)
        {
            try
            {
        	    // Because autoFlush is false, a finished line stays buffered until flush, close or
        	    // a full buffer.
        	    writeString(lineSeparator, 0, lineSeparator.length());
                if (autoFlush) {
                    flushBuffer();
                }
            }
            catch (IOException e)
            {
                setError();
            }
        }
	}

	@Override
	public void setError()
	{
        synchronized (lock)
        {
            error = true;
        }
	}

	@Override
	public void write(char[] buf, int offset, int count)
	{
        synchronized (lock)
        {
            try
            {
                writeChars (buf, offset, count);
            }
            catch (IOException task)
            {
            }
        }
	}

	@Override
	public PrintWriter append(CharSequence csq, int start, int end)
	{
		// A null sequence is treated as "null", so start and end then index into those four
		// characters.
		if (csq==null)
			csq="null";
		String output = csq.subSequence(start, end).toString();
		write(output, 0, output.length());
		return this;
	}

	@Override
	public void print(char c)
	{
        synchronized (lock)
        {
            try
            {
                // Flushing at 255 rather than 256 leaves the last slot unused on this path: at
                // position 255 the buffer is emptied and c lands at index 0. write(int) uses the
                // same threshold.
                if (position >= bufferSize - 1) {
                    flushBuffer();
                }
                buffer[position++] = c;
            }
            catch (IOException task)
            {
            }
        }
	}

	@Override
	public void write(int oneChar)
	{
        synchronized (lock)
        {
            final char c = (char) oneChar;
            try
            {
                if (position >= bufferSize - 1) {
                    flushBuffer();
                }
                buffer[position++] = c;
            }
            catch (IOException e)
            {
            }
        }
	}

	public void writeString(String str, int offset, int count) throws IOException
	{
        // Runs longer than 256 are cut into 256-char chunks, each written recursively: 600 chars
        // go as 256, 256 and 88.
        int splitSize = bufferSize;
        if (count > splitSize)
        {
            int offsetEnd = offset + count;
            while (offset < offsetEnd)
            {
                int newOffset = offset + splitSize;
                int charCount = newOffset < offsetEnd ? splitSize : offsetEnd
                    - offset;

                writeString(str, offset, charCount);
                offset = newOffset;
            }
        }
        else
        {
            // Each chunk is at most 256, so after a flush it always fits. For example, position
            // 200 plus 100 chars exceeds 256, so the buffer is flushed and the chars are copied to
            // index 0.
            if (this.position + count > this.buffer.length)
            {
                this.flushBuffer();
            }
            str.getChars(offset, offset + count, this.buffer, this.position);
            this.position += count;
        }
	}
	
    public void writeChars(char[] buf, int offset, int count) throws IOException
    {
        int splitSize = bufferSize;
        if (count > splitSize)
        {
            int offsetEnd = offset + count;
            while (offset < offsetEnd)
            {
                int newOffset = offset + splitSize;
                int charCount = newOffset < offsetEnd ? splitSize : offsetEnd
                    - offset;

                writeChars(buf, offset, charCount);
                offset = newOffset;
            }
        }
        else
        {
            // Same chunking and fit rule as writeString, applied to char arrays.
            if (this.position + count > this.buffer.length)
            {
                this.flushBuffer();
            }
            System.arraycopy(buf, offset, this.buffer, this.position, count);
            this.position += count;
        }
    }
    
	@Override
    public void println(char x)
    {
    	print (x);
        println();
    }

    @Override
    public void println(char[] x)
    {
    	print (x);
        println();
    }

    @Override
    public void println(int x)
    {
        // Zero goes through println(String). Other values use PrintWriter's own conversion, which
        // ends in the overridden write and println methods.
        if (x == 0) {
            println("0");
        } else {
            super.println(x);
        }
    }

    @Override
    public void println(long x)
    {
    	if (x == 0) {
            println("0");
        } else {
            super.println(x);
        }
    }

    @Override
    public void write(String str)
    {
        synchronized (lock)
        {
            try
            {
                writeString(str, 0, str.length());
            }
            catch (IOException e)
            {
            }
        }
    }

    @Override
    public void write(String buf, int offset, int count)
    {
        synchronized (lock)
        {
            try
            {
                writeString(buf, offset, count);
            }
            catch (IOException task)
            {
            }
        }
    }

    @Override
    public void print(String str)
    {
        if (str == null) {
            str = "null";
        }
        synchronized (lock)
        {
            try
            {
                writeString(str, 0, str.length());
            }
            catch (IOException e)
            {
                setError();
            }
        }
    }

    @Override
    public void print(int x)
    {
        if (x == 0) {
            print("0");
        } else {
            super.print(x);
        }
    }

    @Override
    public void print(long x)
    {
        if (x == 0) {
            print("0");
        } else {
            super.print(x);
        }
    }
}
