// Stand-in for the maker's permission scenes (not served by any registry): the features that ask for storage.
package com.ucweb.common.util.permission.scene;

public enum StorageScene implements IScene {
    CLOUD_DRIVE, CAMERA, FILE_MANAGER, NOVEL, AVATAR_PHOTO
}
