/*
 * Extends EditorContext with one settable EventReporter slot. The constructor passes its two
 * executor services, bitmap decoder, string and disk cache through to the superclass unchanged.
 */
package com.bririlin.qieditorui.business.asset;

import com.bririlin.qieditorui.EventReporter;

import app.imagecache.BitmapDiskCache;

import editor.EditorContext;

import imagecodec.BitmapDecoder;

import java.util.concurrent.ExecutorService;

public class AssetLoader extends EditorContext {
  private EventReporter editor;
  public AssetLoader(ExecutorService executorService, ExecutorService executorService1, BitmapDecoder bitmapDecoder, String s, BitmapDiskCache bitmapDiskCache) {
    super(executorService, executorService1, bitmapDecoder, s, bitmapDiskCache);
  }

  public void setEditor(EventReporter editor) {
    this.editor = editor;
  }

  public EventReporter getEditor() {
    return editor;
  }
}
