/*
 * Declares no members; implementing it only gives a class this type.
 */
package app.filescan2;

public interface ScanMarker 
{
}
