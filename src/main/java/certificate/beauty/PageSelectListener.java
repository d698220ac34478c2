/*
 * Callback receiving the index of the page a pager settles on.
 */
package certificate.beauty;

public interface PageSelectListener {

    void onPageSelected(int position);
}
