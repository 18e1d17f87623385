/*
 * One save slot: an active flag, plus date fields stored only while it is active.
 */
package unnamed;

public final class SaveSlot {

    public boolean active;

    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;

}
