package unnamed;

public final class MapSprite {

    int x, y, width, height;
    Animator animator;
    int direction;
    int frame;
    public int targetX;
    public int targetY;

    public MapSprite(int x, int y) {
        this.x = x;
        this.y = y;

        width = 36;
        height = 47;

        if (GameState.player.animator != null) {
            int stage = 0;
            // Uses the first unlocked stage, or stage 0 when none is unlocked. That stage's maxMp
            // picks the animation, and a negative value leaves animator null.
            for (int i = 0; i < GameState.inParty.length; i++) {
                if (GameState.inParty[i]) {
                    stage = i;
                    break;
                }
            }

            if (GameState.stages[stage].maxMp >= 0) {
                animator = new Animator(DatabaseLoader.animations[GameState.stages[stage].maxMp]);
                animator.setFrame((direction << 2) | frame);
                animator.setPosition(targetX, targetY);
            }
        }

    }

}
