/*
 * Declares no members, so it provides no ids to reference.
 */
package si.evlarix.res;

public final class EmptyResourceIds
{
}
