package com.uc.apollo.media.dlna;

import com.uc.apollo.annotation.KeepForRuntime;

/**
 * Events of the DLNA controller: devices found and lost, the outcome of each action sent to a device
 * (DLNAMediaController.ActionName) and updates of a device's status.
 */
@KeepForRuntime
public interface DLNAMediaControllerListener {
	/** Which field of the DLNADevInfo an update changed (GUESS: one per updatable field). */
	@KeepForRuntime
	enum StatusType {
		URL,
		DURATION,
		POSITION,
		STATE
	}

	void onDevAdded(DLNADevInfo devInfo);

	void onDevRemoved(DLNADevInfo devInfo);

	void onDevExecuteActionSuccess(String devID, String actionName);

	void onDevExecuteActionFailure(String devID, String actionName, int arg);

	void onDevStatusUpdate(DLNADevInfo devInfo, StatusType type);
}
