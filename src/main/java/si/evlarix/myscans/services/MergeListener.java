/*
 * Called with the output path once MergeTask has finished merging.
 */
package si.evlarix.myscans.services;

public interface MergeListener {
	void onMerged(String path);
}
