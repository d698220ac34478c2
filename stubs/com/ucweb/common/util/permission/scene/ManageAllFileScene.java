// Stand-in for the maker's permission scenes (not served by any registry): the features that ask for all-files access.
package com.ucweb.common.util.permission.scene;

public enum ManageAllFileScene implements IScene {
    FILE_MANAGER, CAMERA, CLOUD_DRIVE, NOVEL
}
