package com.alrivik.feature.selsara.docconversion;

import com.alrivik.feature.selsara.model.CommonResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the conversion task-info query (DocConversionConstants.TASK_INFO) that
 * DocConversionManager polls: the state of the queued conversion tasks and how many seconds to
 * wait before asking again.
 */
public class DocConversionQueryResult extends CommonResponse {
    private Data data;

    public Data getData() {
        return this.data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private List<DocConversionTaskData> taskInfoList;
        private int nextDuration;

        public List<DocConversionTaskData> getTaskInfoList() {
            return this.taskInfoList;
        }

        public void setTaskInfoList(List<DocConversionTaskData> taskInfoList) {
            this.taskInfoList = taskInfoList;
        }

        /** Seconds until the next poll. */
        public int getNextDuration() {
            return this.nextDuration;
        }

        public void setNextDuration(int nextDuration) {
            this.nextDuration = nextDuration;
        }
    }
}
