/*
 * Unwraps a JavaScript evaluation result read leniently as JSON. A string token yields its text;
 * any other token, or a read failure, yields an empty string. The result goes to resultCallback
 * unless it equals the marker "[error###un_get_element]", in which case nothing is delivered.
 */
package com.uc.nezha.plugin.velvalio;

import android.util.JsonReader;
import android.util.JsonToken;
import android.webkit.ValueCallback;

import java.io.IOException;
import java.io.StringReader;

class VelvaLioPlugin$4 implements ValueCallback<String> {
	final VelvaLioPlugin plugin;
	/**
	 * May be null, in which case no result is delivered.
	 */
	final ValueCallback resultCallback;
	VelvaLioPlugin$4(VelvaLioPlugin plugin, ValueCallback resultCallback) {
		this.plugin = plugin;
		this.resultCallback = resultCallback;
	}

	@Override
	public void onReceiveValue(String value) {
		String result = "";
		JsonReader jsonReader = new JsonReader(new StringReader(value));
		jsonReader.setLenient(true);
		try {
			// A raw value of "\"abc\"" yields abc; "null" or "42" yields an empty result.
			if (jsonReader.peek() != JsonToken.NULL
					&& jsonReader.peek() == JsonToken.STRING) {
				value = jsonReader.nextString();
			} else {
				value = null;
			}
		} catch (IOException e2) {
			// A read error delivers an empty string.
			value = null;
			try {
				jsonReader.close();
			} catch (IOException e3) {
			}
			if (value != null) {
				result = value;
			}
			if ("[error###un_get_element]".equals(result)) {
				return;
			}
			if (resultCallback != null) {
				resultCallback.onReceiveValue(result);
			}
			return;
		} catch (Throwable ex) {
			// For any other throwable, the empty result is still delivered before the throwable is
			// rethrown.
			value = null;
			try {
				jsonReader.close();
			} catch (IOException e4) {
			}
			if (value != null) {
				result = value;
			}
			if ("[error###un_get_element]".equals(result)) {
				return;
			}
			if (resultCallback != null) {
				resultCallback.onReceiveValue(result);
			}
			throw ex;
		}
		// Success path: close the reader, then apply the same marker check and delivery as the
		// failure paths.
		try {
			jsonReader.close();
		} catch (IOException e) {
		}
		if (value != null) {
			result = value;
		}
		if ("[error###un_get_element]".equals(result)) {
			return;
		}
		if (resultCallback != null) {
			resultCallback.onReceiveValue(result);
		}
	}
}
