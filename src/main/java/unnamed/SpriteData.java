/*
 * Read by CharacterStats.load: statsByLevel is indexed [stat][level - 1], and learnIds pairs
 * element by element with learnLevels.
 */
package unnamed;

/**
 * Role record from the database.
 */
public final class SpriteData {
    public String name;
    public int id;
    public int animationId;
    public int initialLevel;
    public int maxLevel;
    public int[] expByLevel;
    public int[][] statsByLevel;
    public int[] equipIds;
    public boolean[] solid;
    public int[] learnIds;
    public int[] learnLevels;
}
