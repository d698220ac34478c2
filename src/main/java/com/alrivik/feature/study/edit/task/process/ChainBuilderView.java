/*
 * Gives an existing builder's head and tail links a different Input type, sharing them rather than
 * copying.
 */
package com.alrivik.feature.study.edit.task.process;

public class ChainBuilderView<Input, Output, Global> extends ProcessChainBuilder<Input, Output, Global> {

    public ChainBuilderView(ProcessChainBuilder<?, Output, Global> builder) {
        super(builder.tail);
        this.head = builder.head;
    }
}
