/*
 * Contract for items that test a character sequence and expose an id.
 */
package app.filter;

public interface Matchable {
    boolean meetsCondition(CharSequence s);
    long getId();
}
