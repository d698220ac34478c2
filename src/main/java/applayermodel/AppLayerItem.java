package applayermodel;

/**
 * The configuration of one app layer (a pop-up web layer) as the layer manager passes it around;
 * the config item read from CMS is the implementation.
 */
public interface AppLayerItem {
}
