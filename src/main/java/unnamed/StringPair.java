/*
 * Field-only holder of two strings, with no behavior.
 */
package unnamed;

public final class StringPair {
    public String firstText;
    public String secondText;
}
