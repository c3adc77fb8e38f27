/*
 * Defines two constant ids, 2131492864 and 2131492865, read by name.
 */
package si.evlarix.res;

public final class LanguageResourceIds{

    public static final  int langLong = 2131492864;

    public static final  int langShort = 2131492865;
}
