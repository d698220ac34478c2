/*
 * Wraps the base data service's load and save calls for DataObject2 values stored under an entity
 * and key. Loading turns each of its three checked failures into a QuakeException, while saving
 * reports invalid arguments or an I/O failure as a false return.
 */
package com.uc.browser;

import com.uc.base.data.core.DataObject2;

import java.io.IOException;

/**
 * Deprecated facade over the base data service. Load failures are wrapped into a
 * QuakeException, save failures are reported as false.
 */
@Deprecated
public class DataService {

	public static class QuakeException extends Exception {
		private static final long serialVersionUID = -2432773412806163983L;

		public QuakeException(String message) {
			super(message);
		}

		public QuakeException(Throwable ex) {
			super(ex);
		}
	}

	public static <T extends DataObject2> T loadObject(String entity, String key, Class<T> clazz) throws QuakeException {
		try {
			// Uses the same two byte arguments as saveObject.
			return com.uc.base.data.service.DataService.loadData(entity, key, clazz, (byte) 2, (byte) 0);
		} catch (com.uc.base.data.service.DataService.InvalidArgumentException e) {
			// Each wrapped exception carries only a fixed message naming the kind of failure; the
			// caught exception is not attached as its cause.
			throw new QuakeException("Invalid Argument Exception");
		} catch (IOException e) {
			throw new QuakeException("IO Exception");
		} catch (com.uc.base.data.service.DataService.ParseException e) {
			throw new QuakeException("Parse Exception");
		}
	}

	public static boolean saveObject(String entity, String key, DataObject2 object) {
		try {
			com.uc.base.data.service.DataService.saveData(entity, key, object, (byte) 2, (byte) 0);
			return true;
		} catch (com.uc.base.data.service.DataService.InvalidArgumentException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
	}
}
