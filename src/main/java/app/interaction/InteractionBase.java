package app.interaction;

/**
 * Marks an object whose methods may be called across processes: a method counts as remote when it
 * or its declaring interface carries @Remote (see RemoteMethodFilter). Declares no members.
 */
public interface InteractionBase {
}
