// Stand-in for the maker's process-interaction library (not taken from any registry): a remote method call's target,
// method and arguments.
package com.taobao.process.interaction.data;

import android.os.Parcel;
import android.os.Parcelable;

public class RemoteCallArgs implements Parcelable {
    private final String className;
    private final String methodName;
    private final Object[] args;

    public RemoteCallArgs(String className, String methodName, Object[] args) {
        this.className = className;
        this.methodName = methodName;
        this.args = args;
    }

    protected RemoteCallArgs(Parcel in) {
        className = in.readString();
        methodName = in.readString();
        args = in.readArray(RemoteCallArgs.class.getClassLoader());
    }

    public static final Creator<RemoteCallArgs> CREATOR = new Creator<RemoteCallArgs>() {
        @Override
        public RemoteCallArgs createFromParcel(Parcel in) {
            return new RemoteCallArgs(in);
        }

        @Override
        public RemoteCallArgs[] newArray(int size) {
            return new RemoteCallArgs[size];
        }
    };

    public String getClassName() {
        return className;
    }

    public String getMethodName() {
        return methodName;
    }

    public Object[] getArgs() {
        return args;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(className);
        dest.writeString(methodName);
        dest.writeArray(args);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
