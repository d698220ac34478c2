/*
 * Serializable key naming the effect that a recorded command acts on.
 */
package com.veltatix.engine.operation.command;

import java.io.Serializable;

public class CommandTag implements Serializable {
    public String id;
    public String key;
    public String tag;

    public String parentId;
}
