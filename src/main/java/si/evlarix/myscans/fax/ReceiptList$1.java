/*
 * Empty package-private class with no members or behaviour.
 */
package si.evlarix.myscans.fax;

class ReceiptList$1 {}
