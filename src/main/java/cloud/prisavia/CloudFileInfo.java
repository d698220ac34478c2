package cloud.prisavia;

/**
 * One file of a cloud save task as the parse callback lists it; callers only count the entries.
 */
public class CloudFileInfo {
}
