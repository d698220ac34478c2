/*
 * Contract for wiring views into the mirror before it animates.
 */
package app.addressbar.mirror;

public interface MirrorBindable {
   void bindViews();
}
