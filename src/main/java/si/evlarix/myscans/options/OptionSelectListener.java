/*
 * Callback fired after the annotation popup stores a newly picked option.
 */
package si.evlarix.myscans.options;

public interface OptionSelectListener {
    void onOptionChanged();
}
