/*
 * Contract for an operation on a PaperPageGroup that reports its outcome as a ManipulateResult.
 * isSuccess is true only for code SUCCESS (0), and OVER_MAX_COUNT is -1.
 */
package com.alrivik.feature.study.edit.result;

import app.paper.edit.PaperPageGroup;

/**
 * 处理页面管理的模块
 */
public interface PagesManageManipulator {

    @interface Code {
        int SUCCESS = 0;
        int OVER_MAX_COUNT = -1;
    }

    ManipulateResult manipulate(PaperPageGroup pageGroup);

    class ManipulateResult {
        @Code
        private final int code;

        public ManipulateResult(@Code int code) {
            this.code = code;
        }

        @Code
        public int getCode() {
            return code;
        }

        public boolean isSuccess() {
            return code == Code.SUCCESS;
        }
    }
}
