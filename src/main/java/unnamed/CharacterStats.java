/*
 * Builds a character's stats from a role record in DatabaseLoader.roles. load fills the name, the
 * level, the skills learned at that level, the per-level base stats and the starting items, then
 * sums item effects into bonuses. load must run first, since the other methods read stats, bonuses
 * and level. computeStats mixes stored and recomputed values per ability, and recalculate
 * refreshes only the first two stored stats.
 */
package unnamed;

public final class CharacterStats {
    public String name;
    public int index;
    public boolean[] flags;
    public ActorList skills;
    public int experience;
    public int level;
    public int[] stats;
    public int[] bonuses;
    public int[] items;
    public int maxHp;
    public int animationId;

    public CharacterStats(int index) {
        this.index = index;
    }

    public final void load() {
        SpriteData spec = DatabaseLoader.roles[this.index];
        this.name = spec.name;
        this.flags = new boolean[DatabaseLoader.states.length];
        this.skills = new ActorList();
        // The role's initialLevel is 1-based; statsByLevel columns are indexed by level minus 1.
        this.level = spec.initialLevel;
        int i;
        if(spec.learnLevels != null) {
            for(i = 0; i < spec.learnLevels.length; ++i) {
                // Adds each learnIds entry whose paired learnLevels entry equals the level.
                if(this.level == spec.learnLevels[i]) {
                    this.skills.add(new Integer(spec.learnIds[i]));
                }
            }
        }

        this.experience = 0;
        this.stats = new int[DatabaseLoader.paraNames.length];

        for(i = 0; i < this.stats.length; ++i) {
            this.stats[i] = spec.statsByLevel[i][this.level - 1];
        }

        this.items = new int[DatabaseLoader.propPositionNames.length];

        for(i = 0; i < this.items.length; ++i) {
            // Starting items come from the equipIds array; -1 means an empty item position.
            this.items[i] = spec.equipIds[i];
        }

        // Must follow the items loop, since bonuses are summed from items.
        this.computeBonuses();
        this.maxHp = spec.id;
        this.animationId = spec.animationId;
    }

    /**
     * Rebuilds bonuses from scratch as the sum of each equipped prop's effects; e.g. items {3, -1}
     * with props[3].effects {5, 0, 2} gives {5, 0, 2}.
     */
    private void computeBonuses() {
        this.bonuses = new int[DatabaseLoader.abilityNames.length];

        for(int item = 0; item < this.items.length; ++item) {
            for(int ability = 0; ability < this.bonuses.length; ++ability) {
                if(this.items[item] != -1) {
                    this.bonuses[ability] += DatabaseLoader.props[this.items[item]].effects[ability];
                }
            }
        }

    }

    /**
     * Overwrites only stats[0] and stats[1] with the level base plus bonuses; the other computed
     * values are discarded.
     */
    public final void recalculate() {
        int count = DatabaseLoader.abilityNames.length;
        int[] values = new int[count];

        for(int i = 0; i < count; ++i) {
            values[i] = this.statFor(i);
        }

        this.stats[0] = values[0];
        this.stats[1] = values[1];
    }

    /**
     * Example: level 3, statsByLevel[2][2] = 40 and bonuses[2] = 5 give 45 for ability 2.
     */
    private int statFor(int ability) {
        return DatabaseLoader.roles[this.index].statsByLevel[ability][this.level - 1] + this.bonuses[ability];
    }

    /**
     * Abilities 0 and 1 come from the stored stats as last set by load or recalculate. Abilities 2
     * and 3 add bonuses to the stored stats, and the rest are recomputed from the level table by
     * statFor.
     */
    public final int[] computeStats() {
        int count = DatabaseLoader.abilityNames.length;
        int[] result = new int[count];

        for(int i = 0; i < count; ++i) {
            int ability = i;
            switch(ability) {
            case 0:
            case 1:
                result[i] = this.stats[ability];
                break;
            case 3:
            case 2:
                result[i] = this.stats[ability] + this.bonuses[ability];
                break;
            default:
                result[i] = this.statFor(i);
            }
        }

        return result;
    }
}
