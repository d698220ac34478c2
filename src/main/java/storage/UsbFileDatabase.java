package storage;

/**
 * The USB file database as handed out by DatabaseRefCounter.acquire; FileInfoDBController is the
 * one implementation, and callers cast to it for queries.
 */
public interface UsbFileDatabase {
}
