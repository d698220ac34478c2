package app.live.stub;

/**
 * Declares no members; AlohaModuleStub implements it as a plain marker.
 */
public interface TransformListener {}
