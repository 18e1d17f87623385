package unnamed;

/**
 * Per-character stats built from a role record in the database.
 */
public final class CharacterStats {
    public String name;
    public int index;
    public boolean[] visited;
    public ActorList inventory;
    public int experience;
    public int level;
    public int[] stats;
    public int[] bonuses;
    public int[] items;
    public int maxHp;
    public int maxMp;

    public CharacterStats(int index) {
        this.index = index;
    }

    public final void load() {
        SpriteData spec = DatabaseLoader.roles[this.index];
        this.name = spec.name;
        this.visited = new boolean[DatabaseLoader.states.length];
        this.inventory = new ActorList();
        // The role's height field is the 1-based class; grid columns are indexed by class minus 1.
        this.level = spec.height;
        int i;
        if(spec.speeds != null) {
            for(i = 0; i < spec.speeds.length; ++i) {
                // Adds each offsets entry whose paired speeds entry equals the class.
                if(this.level == spec.speeds[i]) {
                    this.inventory.add(new Integer(spec.offsets[i]));
                }
            }
        }

        this.experience = 0;
        this.stats = new int[DatabaseLoader.paraNames.length];

        for(i = 0; i < this.stats.length; ++i) {
            this.stats[i] = spec.grid[i][this.level - 1];
        }

        this.items = new int[DatabaseLoader.propPositionNames.length];

        for(i = 0; i < this.items.length; ++i) {
            // Starting items come from the costs array; -1 means an empty item position.
            this.items[i] = spec.costs[i];
        }

        this.computeBonuses();
        this.maxHp = spec.id;
        this.maxMp = spec.width;
    }

    /**
     * Sums every equipped item's effect on each ability; empty positions are skipped.
     */
    private void computeBonuses() {
        this.bonuses = new int[DatabaseLoader.abilityNames.length];

        for(int item = 0; item < this.items.length; ++item) {
            for(int ability = 0; ability < this.bonuses.length; ++ability) {
                if(this.items[item] != -1) {
                    this.bonuses[ability] += DatabaseLoader.props[this.items[item]].counts[ability];
                }
            }
        }

    }

    /**
     * Refills only stats 0 and 1 with their base-plus-bonus values.
     */
    public final void levelUp() {
        int count = DatabaseLoader.abilityNames.length;
        int[] values = new int[count];

        for(int i = 0; i < count; ++i) {
            values[i] = this.statFor(i);
        }

        this.stats[0] = values[0];
        this.stats[1] = values[1];
    }

    private int statFor(int ability) {
        return DatabaseLoader.roles[this.index].grid[ability][this.level - 1] + this.bonuses[ability];
    }

    /**
     * Stats 0 and 1 are current values, 2 and 3 are stored plus bonus, and the rest are base plus
     * bonus.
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
