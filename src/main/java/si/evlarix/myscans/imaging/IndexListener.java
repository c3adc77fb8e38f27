/*
 * Receives a new item index; SnapScroller calls it when its centre item changes.
 */
package si.evlarix.myscans.imaging;

public interface IndexListener {
    public void onIndexChanged(int index);
}
