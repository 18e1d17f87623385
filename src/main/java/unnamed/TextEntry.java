/*
 * Record pairing an integer code with name, description and hint strings.
 */
package unnamed;

public final class TextEntry {
    public int code;
    public String name;
    public String description;
    public String hint;
}
