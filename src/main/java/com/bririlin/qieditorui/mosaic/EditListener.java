package com.bririlin.qieditorui.mosaic;

/** Listener handed to the paintings view for its drawing edits. */
public interface EditListener {
}
