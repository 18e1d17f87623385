package unnamed;

/**
 * Fields other than active are stored and read only when active is true.
 */
public final class SaveSlot {

    public boolean active;

    public int score;
    public int stage;
    public int lives;
    public int coins;
    public int bestTime;

}
