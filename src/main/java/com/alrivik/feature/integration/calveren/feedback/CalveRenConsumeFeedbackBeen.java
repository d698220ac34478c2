package com.alrivik.feature.integration.calveren.feedback;

import java.util.List;

/**
 * Body of the card consume-feedback report, serialized with fastjson by field name: the client
 * params, the reported actions and who reported them.
 */
public class CalveRenConsumeFeedbackBeen {
    public ParamsBean params;
    public List<ActionsBean> actions;
    public String uid;
    public String user_type;
    public String source;
    public String business;

    /** Client and request info. */
    public static class ParamsBean {
        public String bidf;
        public String fr;
        public String prd;
        public String reqTime;
        public String sver;
        public String ver;
        public String rom;
        public String ucId;
    }

    /** One consumed action: what, when and of which kind. */
    public static class ActionsBean {
        public String actionContent;
        public long actionTime;
        public String actionType;
    }
}
