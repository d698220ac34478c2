/*
 * A runnable parser step that can take other tasks as dependencies.
 */
package com.uc.pars.parser;

public interface IParserTask {
    void run();

    void addDependency(IParserTask task);
}
