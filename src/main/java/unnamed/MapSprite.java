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
            // Uses the first party member, or role 0 when there is none. Its animationId
            // picks the animation, and a negative value leaves animator null.
            for (int i = 0; i < GameState.inParty.length; i++) {
                if (GameState.inParty[i]) {
                    stage = i;
                    break;
                }
            }

            if (GameState.stages[stage].animationId >= 0) {
                animator = new Animator(DatabaseLoader.animations[GameState.stages[stage].animationId]);
                animator.setFrame((direction << 2) | frame);
                animator.setPosition(targetX, targetY);
            }
        }

    }

}
