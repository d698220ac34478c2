// Stand-in for the image-codec SDK (not served by any registry): decodes through android.graphics BitmapFactory/ImageDecoder; BPG has no platform decoder and yields nothing.
package com.uc.imagecodec.export.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Jni {
}
