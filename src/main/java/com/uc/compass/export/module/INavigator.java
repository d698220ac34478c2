/*
 * Navigation contract for opening, stacking, popping and detaching pages, with results passed to
 * ValueCallbacks. IRoute is a navigable entry that is also a JS event target and can be destroyed,
 * and NavigationEntry fixes the route id when it is constructed. ERROR holds message strings,
 * StatusCode holds status ints, and Result pairs a success flag, a status and data through its two
 * factories.
 */
package com.uc.compass.export.module;

import android.content.Context;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.compass.export.annotation.Api;
import com.uc.compass.export.module.message.IJSEventTarget;

import java.util.Map;

/**
 * 导航接口，用于打开页面，返回等处理
 */
@Api
public interface INavigator {

    /**
     * 创建
     */
    void create(Context context, String url, Map<String, Object> params, ValueCallback<Object> callback);


    /**
     * 压入
     */
     void push(Context context, String url, Map<String, Object> params, ValueCallback<Object> callback);

    /**
     * 打开
     */
    void pushPanel(Context context, String url, Map params);

    /**
     * 移除栈顶
     */
     void pop(Map<String, Object> params);

    /**
     * 推出
     */
     void detach(Map<String, Object> params, ValueCallback<Object> callback);

    /**
     * 应用滑动响应
     */
     void scrollAppTo(float offset, long duration, Map<String, String> params);

    @Api
    interface IRoute extends IJSEventTarget, Destroyable {
        void open(Map<String, Object> params, ValueCallback<Object> callback);
        /**
         * 退出stack，但是View还继续存在
         */
        void detach(Map<String, Object> params, ValueCallback<Object> callback);

        @Nullable String getUrl();
        @NonNull int getId();
    }

    /**
     * Base for routes that supplies only the id; open, detach, getUrl, destroy and the
     * event-target methods are left to subclasses.
     */
    abstract class NavigationEntry implements IRoute {
        /**
         * Set once in the constructor and never reassigned in this class.
         */
        private int routeId;

        public NavigationEntry(int routeId) {
            this.routeId = routeId;
        }

        @Override
        public int getId() {
            return routeId;
        }
    }

    /**
     * 错误信息
     */
    @interface ERROR {
        /**
         * Human-readable error messages, kept separate from the numeric StatusCode values.
         */
        String EXISTED = "Existed";
        String NOT_ALLOWED = "Not allowed";
        String INVALID_PARAMS = "Invalid params";
        String NOT_IMPLEMENT = "Not implement";
        String UNKNOWN_ERROR = "Unknown error";
    }

    /**
     * 状态码
     */
    @interface StatusCode {
        /**
         * 成功
         */
        int SUCCESS = 1;

        /**
         * 已存在
         */
         int EXISTED = -2;

        /**
         * 不支持
         */
         int NOT_SUPPORTED = -4;

        /**
         * 参数校验失败
         */
         int INVALID_PARAM = -3;

        /**
         * 未知错误
         */
        int UNKNOWN_ERROR = -1;

        /**
         * 超时
         */
         int TIME_OUT = -5;
    }

    /**
     * 回调结果
     */
    class Result {
         /**
          * These fields are package-private, so code outside this package reads them only through
          * the getters.
          */
         boolean success;
         int status;
         Object data;

        /**
         * 创建成功的结果封装
         */
        public static Result obtainSuccess(Object data) {
            // A success result always has status 1 and the given data, which may be null.
            Result result = new Result();
            result.success = true;
            result.status = StatusCode.SUCCESS;
            result.data = data;
            return result;
        }

        /**
         * 创建失败的结果封装
         */
        public static Result obtainFail(@StatusCode int statusCode) {
            // A failure result keeps data null. Any int is accepted as statusCode, and the
            // negative StatusCode values from -1 to -5 are the defined failures.
            Result result = new Result();
            result.success = false;
            result.status = statusCode;
            return result;
        }

        /**
         * 获取结果
         */
         public Object getData() {
            return data;
        }

        /**
         * 获取状态码
         */
         public int getStatus() {
            return status;
        }

        public boolean isSuccess() {
            return success;
        }

    }
}
