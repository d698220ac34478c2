package com.alrivik.feature.study.edit.result.test.presenter;

import java.util.HashMap;

/**
 * The types of the paper-edit test cases (developer test page): a case's name and key, the parameters a
 * run starts with (export_dir, import_files ...), the result of importing one file and the listener a run
 * reports progress, messages and its end to. Each case implements it: start runs the case, getInfo names it,
 * release frees what it holds.
 */
public interface CaseProcessor {

    void start(CaseExtras extras, ProcessListener listener);

    CaseInfo getInfo();

    void release();

    /** A test case: its name, what it does (summary) and its short key. */
    public static class CaseInfo {
        public final String name;
        public String summary;
        public final String caseKey;

        public CaseInfo(String name, String caseKey) {
            this.name = name;
            this.summary = name;
            this.caseKey = caseKey;
        }

        @Override
        public String toString() {
            return caseKey + " " + summary;
        }
    }

    /** The parameters of a run; params, extras and values name the same map. */
    public static class CaseExtras {
        public final HashMap<String, Object> params = new HashMap<>();
        public final HashMap<String, Object> extras = params;
        public final HashMap<String, Object> values = params;

        public Object get(String key) {
            return params.get(key);
        }

        public void put(String key, Object value) {
            params.put(key, value);
        }
    }

    /** The outcome of importing one file. */
    public static class ImportResult {
        public final boolean success;
        public final String message;

        public ImportResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }
    }

    public interface ProcessListener {
        void onProgress(int current, int total, String message, ImportResult result);

        void onMessage(String message);

        void onFinish(boolean success, String exportDir);
    }
}
