/*
 * Mutable box holding one string; holders see each other's replacements of value.
 */
package si.evlarix.myscanscommon.b;

public class StringHolder {
    public String value;
    public StringHolder(String s) {
        value = s;
    }
}
