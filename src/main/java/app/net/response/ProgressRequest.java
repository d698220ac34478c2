/*
 * Abstract FileSource subclass that only passes its source object to the superclass constructor.
 */
package app.net.response;

import app.file.FileSource;

public abstract class ProgressRequest extends FileSource {

    public ProgressRequest(Object source) {
        super(source);
    }
}
