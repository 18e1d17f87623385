/*
 * Holds one record's int, byte and flag arrays, two strings, an icon and a kind.
 */
package unnamed;

public final class Data
{
public int[] values;
boolean[] flags;
public byte[] bytes;
public String label;
public String text;
public int icon;
public boolean enabled;
public byte kind;
}
