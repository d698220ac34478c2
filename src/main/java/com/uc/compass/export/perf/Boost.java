/*
 * Parameter types for boost (preload) requests. It has constant groups for scene, policy bit flags
 * and device level, interfaces for a boost request and for each prefetch within it, and two
 * abstract bases that supply defaults. BoostManifestTask reads IBoostParams and checks getScene
 * for INTENT. An AbstractBoostParams subclass has to supply only the bundle name, main resource
 * id, main URL and precache list. A MainFramePrefetchParams subclass supplies only the URL, the
 * expanded URL and the user agent.
 */
package com.uc.compass.export.perf;

import android.util.Pair;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 预加载
 */
public class Boost {

    public @interface Scene {
        int UNKNOWN = 0;
        int NU = 1;
        int INTENT = 2;
    }

    /**
     * Each policy is a separate bit, so policies can be ORed and tested with AND; for example,
     * DISABLE_DATA_PREFETCH | PREFETCH_MAIN_WHEN_RES_NOT_FOUND is 2 | 4 = 6.
     */
    public @interface Policy {
        int DEFAULT_POLICY = 0;

        /**
         * 强制预拉主页面
         * @deprecated 该策略已废弃
         */
        @Deprecated
        int FORCE_MAIN_RES_PREFETCH = 1 << 0;
        int DISABLE_DATA_PREFETCH = 1 << 1;

        /**
         * 当本地离线包命中不了时, 则预拉主页面
         */
        int PREFETCH_MAIN_WHEN_RES_NOT_FOUND = 1 << 2;
    }

    /**
     * Known levels start at 3, not 0. UNKNOWN is -1, which AbstractBoostParams reports unless a
     * subclass overrides it.
     */
    public @interface DeviceLevel {
        int UNKNOWN = -1;

        /**
         * 低端机
         */
        int LOW_END = 3;

        /**
         * 中端机
         */
        int MID_END = 4;

        /**
         * 高端机
         */
        int HIGH_END = 5;
    }

    public interface IBoostParams {
        String getBundleName();

        String getMainResourceId();

        String getMainUrl();

        List<IPrefetchParams> getPrefetchParams();

        @Scene
        int getScene();

        int getPolicy();

        @DeviceLevel
        int getDeviceLevel();

        List<Pair<String, String>> getPrecacheList();
    }

    public interface IPrefetchParams {
        boolean isForMainFrame();
        boolean enableCookie();
        boolean enableDeepPrefetch();
        boolean enableFuzzyMatch();
        boolean skipDeepPrefetchHeaderCheck();
        boolean skipDeepPrefetchResponseHeaderCheck();

        String getUrl();
        String getExpandedUrl();
        String getUserAgent();
        Map<String, String> getHeaders();
        List<String> getMatchParams();
        List<String> getRequestToResponseHeaders();
        Map<String, String> getExtraInfo();
        String getReferer();
    }

    public abstract static class AbstractBoostParams implements IBoostParams {

        @Override
        public int getDeviceLevel() {return DeviceLevel.UNKNOWN;}

        @Override
        public int getPolicy() {return Policy.DEFAULT_POLICY;}

        /**
         * This returns null rather than an empty list, so callers that read prefetch params must
         * handle null.
         */
        @Override
        public List<IPrefetchParams> getPrefetchParams() {return null;}

        @Override
        public int getScene() {return Scene.UNKNOWN;}

    }

    public abstract static class MainFramePrefetchParams implements IPrefetchParams {

        @Override
        public boolean isForMainFrame() {
            return true;
        }

        @Override
        public boolean enableCookie() {
            return false;
        }

        @Override
        public boolean enableDeepPrefetch() {
            return false;
        }

        @Override
        public boolean enableFuzzyMatch() {
            return false;
        }

        @Override
        public boolean skipDeepPrefetchHeaderCheck() {
            return false;
        }

        @Override
        public boolean skipDeepPrefetchResponseHeaderCheck() {
            return false;
        }

        @Override
        public List<String> getRequestToResponseHeaders() {
            return null;
        }

        @Override
        public Map<String, String> getHeaders() {
            return null;
        }

        /**
         * The other collection getters in this class return null, but this one returns an
         * immutable empty list, so callers can iterate over it without checking.
         */
        @Override
        public List<String> getMatchParams() {
            return Collections.emptyList();
        }

        @Override
        public Map<String, String> getExtraInfo() {
            return null;
        }

        @Override
        public String getReferer() {
            return null;
        }
    }

}
