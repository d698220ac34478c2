/*
 * Plain bean with a no-argument constructor and a getter and setter for the single bucket_id
 * string.
 */
package com.alrivik.feature.webwindow.error.bean;

import androidx.annotation.Keep;

@Keep
public class Global {
    private String bucket_id;

    public Global() {
    }

    public String getBucket_id() {
        return bucket_id;
    }

    public void setBucket_id(String bucket_id) {
        this.bucket_id = bucket_id;
    }
}
