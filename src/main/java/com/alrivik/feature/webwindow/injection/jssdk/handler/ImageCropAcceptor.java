/*
 * Once an image file is ready, opens the image crop screen for it and routes the crop result back
 * to page JavaScript. The constructor only stores the crop settings. accept receives an Optional
 * file, decodes it into a bitmap, packs the settings into a CropRequest and sends it as a
 * MSG_OPEN_IMAGE_CROP message. CropResultHandler then gets the controller, quad points, rotation,
 * bitmap and callback to finish the reply.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.graphics.Bitmap;

import com.alrivik.feature.study.edit.crop.CropRequest;
import com.alrivik.brivanix.utils.ProImageUtils;

import func.ErrorConsumer;
import jssdk.JsCallback;
import message.EventDispatcher;
import message.MessageIds;
import util.optional.Optional;

import java.io.File;

public final class ImageCropAcceptor implements ErrorConsumer {
	public final String sourcePath;
	public final String title;
	public final float[] cropRect;
	public final float[] quadPoints;
	public final int rotation;
	public final String bizTag;
	public final boolean skipEditor;
	public final JsCallback callback;
	public final ImageCropController cropHandler;

	public ImageCropAcceptor(ImageCropController controller, String str, String str2, float[] fArr, float[] fArr2, int i, String str3, boolean z, JsCallback jsCallback) {
		this.cropHandler = controller;
		this.sourcePath = str;
		this.title = str2;
		this.cropRect = fArr;
		this.quadPoints = fArr2;
		this.rotation = i;
		this.bizTag = str3;
		this.skipEditor = z;
		this.callback = jsCallback;
	}

	@Override
	public final void accept(Object obj) {
		float[] fArr = this.quadPoints;
		int i = this.rotation;
		JsCallback jsCallback = this.callback;
		Optional optional = (Optional) obj;
		ImageCropController imageCropController = this.cropHandler;
		// An empty Optional does nothing, so the callback is not answered from here.
		if (optional.isPresent()) {
			Bitmap decodeScaled = ProImageUtils.decodeScaled(((File) optional.get()).getAbsolutePath(), -1L);
			CropRequest cropRequest = new CropRequest();
			cropRequest.setTitle(this.sourcePath);
			cropRequest.setOriginalPath(this.title);
			float[] fArr2 = this.cropRect;
			cropRequest.setCropRect(fArr2);
			cropRequest.setQuad(fArr);
			cropRequest.setMode(i);
			cropRequest.setHint("edit");
			// The screen closes when done only if cropRect is non-null and holds exactly 8 values;
			// null or any other length keeps it open.
			cropRequest.setCloseOnFinish(fArr2 != null && fArr2.length == 8);
			cropRequest.setMaxCount(1);
			cropRequest.setPageName(this.bizTag);
			cropRequest.setFileName("default");
			cropRequest.setBitmap(decodeScaled);
			// skipEditor set to true hides the border.
			cropRequest.setShowBorder(!this.skipEditor);
			cropRequest.setResultCallback(new CropResultHandler(imageCropController, fArr, i, decodeScaled, jsCallback));
			EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_IMAGE_CROP, 0, 0, cropRequest);
		}
	}
}
