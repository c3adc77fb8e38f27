/*
 * Callback for a float scroll position, with an overload that also passes a long named reset.
 */
package si.evlarix.myscans.imaging;

public interface ScrollListener {
    public void onScroll(float pos, long reset);

    public void onScroll(float pos);
}
