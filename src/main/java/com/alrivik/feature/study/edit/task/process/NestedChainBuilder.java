package com.alrivik.feature.study.edit.task.process;

import androidx.annotation.NonNull;

/**
 * Hands a finished chain back as one sub-chain: it starts at the inner chain's head, and steps
 * added to it follow the inner chain's last link.
 */
public class NestedChainBuilder<Input, Output, Global> extends ProcessChainBuilder<Input, Output, Global> {

    public NestedChainBuilder(@NonNull ProcessChainBuilder<Input, Output, Global> inner) {
        super(inner.tail);
        this.head = inner.head;
    }
}
