/*
 * Callback pair receiving either the filter a user picked or a cancellation.
 */
package si.evlarix.myscans.options;

import si.evlarix.myscans.filters.FilterType;

public interface FilterSelectionListener {
    void onFilterSelected(FilterType filter);
    void onCancelled();
}
