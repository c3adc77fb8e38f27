/*
 * Declares no members, so it holds no constants and does nothing.
 */
package si.evlarix.appbook;

public final class Resources2 {
}
