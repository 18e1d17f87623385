/*
 * Keeps one timed status effect at a time. Each start method overwrites the current effect and
 * shows a message. tick() counts the timer down once per call and calls recover() when it reaches
 * zero. Callers read the effect through getStatusDelta and isDizzy.
 */
package unnamed;

public final class MoodEffect {

  /**
   * -1 means no effect; 0 to 4 are set by the start methods in declaration order.
   */
  private int state = -1;
  private int statusDelta = 0;
  private int timer = 0;

  /**
   * Effects that set a timer last 200 ticks; startNauseaEvent sets none, so the next tick clears it
   * right away without a recovery message.
   */
  public final void startEnergyEvent() {
    timer = 200;
    statusDelta = GameState.switches[0] ? 3 : 4;
    state = 0;
    GameState.showMessage("Đột nhiên tôi cảm thấy một nguồn năng lượng dồi dào đến khó tin.", 1, 1);
  }

  public final void startDifficultyEvent() {
    timer = 200;
    statusDelta = GameState.switches[0] ? -4 : -3;
    state = 1;
    GameState.showMessage("Đột nhiên, tôi thấy khó khăn khi tiến về phía trước.", 1, 1);
  }

  public final void startStrengthEvent() {
    timer = 200;
    // statusDelta is not reset here, so a delta left by an earlier energy or difficulty effect
    // carries over.
    state = 2;
    GameState.showMessage("Đột nhiên tôi cảm thấy mình vô cùng mạnh mẽ.", 1, 1);
  }

  public final void startNauseaEvent() {
    state = 3;
    GameState.showMessage("Tôi đột nhiên cảm thấy rất buồn nôn.", 1, 1);
  }

  public final void startDizzyEvent() {
    timer = 200;
    state = 4;
    GameState.showMessage("Đột nhiên tôi cảm thấy chóng mặt.", 1, 1);
  }

  public final void tick() {
    if (timer > 0) {
      --timer;
      if (timer <= 0) {
        recover();
      }
    } else {
      // Timer already zero: the effect ends without a message.
      state = -1;
      statusDelta = 0;
    }
  }

  public final int getStatusDelta() {
    return statusDelta;
  }

  public final boolean isDizzy() {
    return state == 4;
  }

  public final void recover() {
    if (state >= 0) {
      GameState.showMessage("Cơ thể tôi dường như đã trở lại bình thường.", 2, 1);
    }
    state = -1;
    statusDelta = 0;
    timer = 0;
  }
}
