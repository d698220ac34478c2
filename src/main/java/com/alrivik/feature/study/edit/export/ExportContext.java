/*
 * Plain holder of mutable export inputs (typed data, result type, share holder, dialog options,
 * callback), with no logic of its own.
 */
package com.alrivik.feature.study.edit.export;

import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.AssetLiveDataHolder;

import app.export2.ExportOptions;

/**
 * All fields are public and unset until assigned, so readers must allow for null.
 */
public class ExportContext<T> {

    public T data;

    public IExportManager.ExportResultType resultType;

    public AssetLiveDataHolder shareParam;

    public ExportOptions dialogParam;


    public ExportCallback callback;
}
