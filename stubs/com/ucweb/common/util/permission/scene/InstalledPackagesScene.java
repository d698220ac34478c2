// Stand-in for the maker's permission scenes (not served by any registry): the features that ask for installed-apps list.
package com.ucweb.common.util.permission.scene;

public enum InstalledPackagesScene implements IScene {
    FILE_MANAGER, CLOUD_DRIVE
}
