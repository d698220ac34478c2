/*
 * Lists the bottom panel states, each with a name used for statistics and a flag telling whether
 * it is a topic panel. NULL has neither a name nor the flag.
 */
package com.alrivik.feature.study.edit.view;

public interface BottomPanel {

    enum Type{

        /**
         * 空状态
         */

        NULL(null,false),

        /**
         * 新增题目
         */
        ADD_WRONG("incorquestbook",true),

        /**
         * 调整题目数量
         */
        TOPIC_ADJUST("questreorgan",true),

        /**
         * 新增题目时，裁边调整结束
         */
        CROP_ADD_FINISH("addquest",true);

        /**
         * Null only for NULL.
         */
        private final String mStatName;

        private final boolean mTopicPanel;

        Type(String statName,boolean topicPanel) {
            this.mStatName = statName;
            this.mTopicPanel = topicPanel;
        }

        public String getStatName() {
            return mStatName;
        }

        public boolean isTopicPanel() {
            return mTopicPanel;
        }
    }
}
