/*
 * Creates a chain step's node from that step's runtime input and node context.
 */
package com.alrivik.feature.study.edit.task.process;

/**
 * 节点构造工厂
 */
public interface NodeFactory<Input, Output, Global> {

    IProcessNode<Input, Output, Global> createNode(Input input, IProcessNode.NodeContext<Global> globalNodeContext);
}
