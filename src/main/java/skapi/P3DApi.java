package skapi;

/**
 * The host's 3D preview module, reachable only through an SK reference.
 */
public interface P3DApi {
}
