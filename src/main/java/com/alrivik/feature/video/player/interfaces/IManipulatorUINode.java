/*
 * Describes one node in a tree of player overlay UI, where each node exposes its Android view, a
 * type-and-name NodeInfo, its parent node and a lookup of NodeInfo by Type.
 */
package com.alrivik.feature.video.player.interfaces;

public interface IManipulatorUINode {

    enum Type {
        /**
         * 一级Manipulator
         */
        Manipulator,
        /**
         * 容器的内容区块
         */
        Block,
        /**
         * 普通view
         */
        View,
        Unknown
    }

    class NodeInfo {
        public Type type;
        public String name;

        /**
         * The fields are public and mutable, and create only assigns them without checking for
         * null.
         */
        public static NodeInfo create(Type type, String name) {
            NodeInfo info = new NodeInfo();
            info.type = type;
            info.name = name;
            return info;
        }
    }

    android.view.View getView();

    NodeInfo getInfo();

    IManipulatorUINode getParent();

    NodeInfo findInfo(Type type);

}
