// Stand-in for the maker's casting SDK (not taken from any registry): request, states and listener types.
package com.yunos.tvhelper.youku.dlna.api;

import com.youku.multiscreen.Client;

import java.util.List;
import java.util.Map;

public class DlnaPublic {
    public enum DlnaPlayerStat {
        IDLE,
        TRANSITIONING,
        STOP,
        PLAYING,
        PAUSE
    }

    public enum DlnaProjMode {
        NORMAL,
        NORMAL_2
    }

    public static class DlnaProjReq {
        public Client client;
        public String url;
        public String title;
        public String vid;
        public String definition;
        public DlnaProjMode mode;
        public int duration;
        public int startPos;
    }

    public static class DlnaProjReqBuilder {
        private final DlnaProjReq req = new DlnaProjReq();

        public DlnaProjReqBuilder setClient(Client client) {
            req.client = client;
            return this;
        }

        public DlnaProjReqBuilder setUrl(String url) {
            req.url = url;
            return this;
        }

        public DlnaProjReqBuilder setTitle(String title) {
            req.title = title;
            return this;
        }

        public DlnaProjReqBuilder setProjMode(DlnaProjMode mode) {
            req.mode = mode;
            return this;
        }

        public DlnaProjReqBuilder setVid(String vid) {
            req.vid = vid;
            return this;
        }

        public DlnaProjReqBuilder setDuration(int duration) {
            req.duration = duration;
            return this;
        }

        public DlnaProjReqBuilder setStartPos(int startPos) {
            req.startPos = startPos;
            return this;
        }

        public DlnaProjReqBuilder setDefinition(String definition) {
            req.definition = definition;
            return this;
        }

        public DlnaProjReq build() {
            return req;
        }
    }

    public static class DlnaProjTransaction {
    }

    public interface IDlnaDevsListener {
        void onDevsChanged(String devType, List<Client> devs);

        void onDevSearchStart(String devType);
    }

    public interface IDlnaDevsListenerEx extends IDlnaDevsListener {
        void onSimulatedDevSearchStop(String devType);
    }

    public interface IDlnaProjListener {
        void onDlnaProjPlayerStat(String devType, DlnaPlayerStat stat);

        void onDlnaProjCurMediaMeta(String devType, String url, String title, String vid, String definition);

        void onDlnaProjQuality4ExtProps(String devType, Map<String, Object> props, String definition);

        void onDlnaProjQuality(String devType, String definition);

        void onDlnaProjReq(String devType, DlnaProjReq req);

        void onDlnaProjTransaction(String devType, DlnaProjTransaction transaction);
    }
}
