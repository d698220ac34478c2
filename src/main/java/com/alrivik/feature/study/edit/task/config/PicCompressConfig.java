/*
 * Holds one picture-compression rule whose fields are filled from the JSON keys named in their
 * JSONField annotations, so the JSON key ratio fills compressRatio. The source field has no JSON
 * key and takes one of the two Source strings.
 */
package com.alrivik.feature.study.edit.task.config;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class PicCompressConfig extends BaseCMSBizData
{
	@JSONField(name = "biz_name")
	public String bizName;

	@JSONField(name = "pic_type")
	public String picType;

	/**
	 * This field is not read from JSON. PicCompressConfigManager writes Source.CMS on entries from
	 * the CMS list and Source.HARDCODE on some built-in ones.
	 */
	@Source
	public String source;

	@JSONField(name = "ratio")
	public float compressRatio;

	@JSONField(name = "max_long_length")
	public int maxLongLength;

	@JSONField(name = "max_short_length")
	public int maxShortLength;

	@JSONField(name = "max_file_size")
	public long maxFileSize;

	/**
	 * This starts at -1 rather than 0, so an entry whose JSON lacks the key keeps -1.
	 * smallerLongSideLimit below does the same, while the other numeric fields default to 0.
	 */
	@JSONField(name = "in_sample_length")
	public long inSampleLength = -1L;

	@JSONField(name = "smaller_long_side_limit")
	public int smallerLongSideLimit = -1;

	@JSONField(name = "smaller_long_side_compress_ratio")
	public float smallerLongSideCompressRatio;

	@JSONField(name = "capture_mode")
	public String captureMode;

	@JSONField(name = "maxAlbumPixelSize")
	public long maxAlbumPixelSize;

	@JSONField(name = "maxShootPixelSize")
	public long maxShootPixelSize;


	@Override
	@NonNull
	public String toString() {
		return "PicCompressConfig{" +
				"bizName='" + bizName + '\'' +
				", picType='" + picType + '\'' +
				", source='" + source + '\'' +
				", compressRatio=" + compressRatio +
				", maxLongLength=" + maxLongLength +
				", maxShortLength=" + maxShortLength +
				", maxFileSize=" + maxFileSize +
				", inSampleLength=" + inSampleLength +
				", smallerLongSideLimit=" + smallerLongSideLimit +
				", smallerLongSideCompressRatio=" + smallerLongSideCompressRatio +
				", captureMode='" + captureMode + '\'' +
				", maxAlbumPixelSize=" + maxAlbumPixelSize +
				", maxShootPixelSize=" + maxShootPixelSize +
				'}';
	}

	@StringDef({
			Source.CMS,
			Source.HARDCODE
	})
	public @interface Source
	{
		String CMS = "cms";
		String HARDCODE = "hardcode";
	}
}
