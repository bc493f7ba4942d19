/*
 * Declares an empty public class in the datasport package, with no members.
 */
package aps.and.datasport;

public class UniwersalnaDatasport {
}
