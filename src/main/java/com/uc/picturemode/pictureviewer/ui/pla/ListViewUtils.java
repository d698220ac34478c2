/*
 * Final, empty utility class in the pla package with no members.
 */
package com.uc.picturemode.pictureviewer.ui.pla;

public final class ListViewUtils {}
