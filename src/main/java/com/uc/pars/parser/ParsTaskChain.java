/*
 * Runs the head task on construction; then() adds each later task as a dependency of that head.
 */
package com.uc.pars.parser;

public class ParsTaskChain {

    public IParserTask head;

    public ParsTaskChain(IParserTask head) {
        this.head = head;
        this.head.run();
    }

    public void then(IParserTask task) {
        head.addDependency(task);
    }
}
