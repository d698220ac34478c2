/*
 * Base for a request that runs a named handler class either in this process or in the peer
 * process. send builds the subclass Bundle, adds a parcelable holding the handler class name under
 * handler_producer, and either passes the Message to MediaPlayerMessenger or, with no bridge,
 * creates the handler locally and calls it. The receiver rebuilds the handler from the class name
 * through a no-argument constructor. Each request owns a main-looper reply Messenger that is set
 * as the message's replyTo.
 */
package com.alrivik.feature.video.web.remote.bridge;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.io.InvalidClassException;

public abstract class RemoteRequest {

    private Handler handler = null;
    private Messenger messenger = null;

    /**
     * 请求
     * 需要实现该方法, 构建请求Bundle包
     * */
    public abstract Bundle buildBundle();

    /**
     * 指定执行的类
     * */
    public abstract Class getHandlerClass();

    /**
     * Handler and Messenger are made per request, so replies sent to this request's replyTo arrive
     * on the main thread.
     */
    public RemoteRequest() {
        handler = new RequestReplyHandler(this);
        messenger = new Messenger(handler);
    }

    /**
     * 包裹执行类, 用于IPC通信
     * */
    protected static class RequestHandlerProducer implements Parcelable {

        /**
         * Only the class name crosses the process boundary, so the class must be loadable in the
         * receiving process.
         */
        private String mHandlerClassName;

        /**
         * Rejects classes that do not implement IRemoteRequestHandler; send then returns false
         * without sending anything.
         */
        public RequestHandlerProducer(Class handlerClass) throws InvalidClassException {
            if (!isAssignableFromIRequestHandler(handlerClass)) {
                throw new InvalidClassException("Invalid class, without implements IRemoteRequestHandler");
            }
            mHandlerClassName = handlerClass.getName();
        }

        private boolean isAssignableFromIRequestHandler(Class cls) {
            return IRemoteRequestHandler.class.isAssignableFrom(cls);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The type is checked again after loading because a parcel can carry any name; newInstance
         * needs an accessible no-argument constructor.
         */
        public IRemoteRequestHandler getInstance() throws Exception {
            Class cls = Class.forName(mHandlerClassName);
            if (isAssignableFromIRequestHandler(cls)) {
                return (IRemoteRequestHandler) cls.newInstance();
            } else {
                throw new InvalidClassException("Invalid class, without implements IRemoteRequestHandler");
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mHandlerClassName);
        }

        public static final Creator<RequestHandlerProducer> CREATOR = new Creator<RequestHandlerProducer>() {
            @Override
            public RequestHandlerProducer createFromParcel(Parcel in) {
                return new RequestHandlerProducer(in);
            }

            @Override
            public RequestHandlerProducer[] newArray(int size) {
                return new RequestHandlerProducer[size];
            }
        };

        protected RequestHandlerProducer(Parcel in) {
            // Reads back the single string written by writeToParcel; a null string leaves the name
            // unset.
            String className = in.readString();
            if (className != null) {
                mHandlerClassName = className;
            }
        }
    }

    /**
     * 返回是否处理成功
     * */
    public boolean send(@Nullable IMessengerBridge bridge) {
        // The Message's target is this request's reply handler.
        Message msg = Message.obtain(handler);
        Bundle bundle = buildBundle();

        RequestHandlerProducer producer = null;
        try {
            // An invalid handler class leaves producer null, and send returns false.
            producer = new RequestHandlerProducer(getHandlerClass());
        } catch (InvalidClassException e) {
        }
        if (producer != null) {
            bundle.putParcelable("handler_producer", producer);
            msg.setData(bundle);
            msg.replyTo = messenger;
            if (bridge != null) {
                // The result tells whether at least one peer accepted the message, not whether the
                // handler ran.
                return ((MediaPlayerMessenger) bridge).sendMessage(msg);
            } else {
                try {
                    // Without a bridge the handler runs synchronously on the calling thread; any
                    // exception, including a class loading failure, returns false.
                    producer.getInstance().handle(msg);
                    return true;
                } catch (Exception e) {
                }
            }
        }
        return false;
    }

    private static class RequestReplyHandler extends Handler {
        @Nullable
        private RemoteRequest request;

        public RequestReplyHandler(@androidx.annotation.Nullable RemoteRequest request) {
            // Bound to the main Looper whatever thread creates the request.
            super(Looper.getMainLooper());
            this.request = request;
        }

        @Override
        public void handleMessage(Message msg) {
            if (request != null) {
                msg.getData();
            }
            // The request reference is dropped after the first reply, so later replies find it
            // null.
            request = null;
        }
    }
}
