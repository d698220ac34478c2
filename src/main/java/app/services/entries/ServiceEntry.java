package app.services.entries;

/**
 * The entry ServiceRegistry keeps for the tracker's services.
 */
public class ServiceEntry {
}
