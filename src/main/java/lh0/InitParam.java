package lh0;

/**
 * Construction parameter of the lazily built CMS models (e.g. CameraHomeNaviModel); it carries
 * nothing, the models read their configuration themselves.
 */
public final class InitParam {
}
