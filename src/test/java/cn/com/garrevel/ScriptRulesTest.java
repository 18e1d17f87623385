/*
 * Drives the script interpreter directly, with no map events involved. Each test builds commands
 * as ObjectSlot records with cmd and i and hands them to run. run loads them into a fresh Stats
 * owned by a new StageData and steps it one frame at a time, after which the test reads the
 * outcome from the global GameState tables. holds wraps a condition with two bodies and value
 * wraps an assignment into variable 41. The map, switches and variables carry over from test to
 * test, so most tests set the entries they later check before running a script.
 */
package cn.com.garrevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.Actor;
import unnamed.DatabaseLoader;
import unnamed.GameScene;
import unnamed.GameState;
import unnamed.ObjectSlot;
import unnamed.PageData;
import unnamed.SceneScreen;
import unnamed.StageData;
import unnamed.Stats;

/** The interpreter's rules, run on hand-written scripts on map 23 of a new game. */
@RunWith(InGame.class)
public class ScriptRulesTest {
  /**
   * A new game starts only when the current scene is not a map, so a map and GameState left by an
   * earlier test in the same run are reused as they are.
   */
  @Before
  public void onTheMap() {
    if (!(SceneScreen.currentScene instanceof GameScene)) {
      Game.newGameReady();
    }
  }

  /**
   * Builds one command record from a code and its operands, in the order the interpreter reads
   * them for that code, with no check on their count or types.
   */
  static ObjectSlot cmd(int code, Object... items) {
    ObjectSlot slot = new ObjectSlot();
    slot.code = code;
    slot.items = items;
    return slot;
  }

  static Integer i(int value) {
    return Integer.valueOf(value);
  }

  /** Runs a script the way a scene runs one, a call per frame, until it ends; returns its owner. */
  static StageData run(ObjectSlot... script) {
    StageData owner = new StageData();
    owner.effects = script;
    owner.stats = new Stats();
    // effects is set before load because load is handed the owner that holds the command list.
    owner.stats.load(owner);
    for (int calls = 0; owner.stats.hasCommands(); calls++) {
      // Caps the loop at 400 calls, so a script that never ends fails the test instead of hanging
      // it.
      assertTrue("the script ends", calls < 400);
      owner.stats.run();
      // One frame per call lets waits, routes and moves started by the script progress between
      // interpreter steps.
      Game.frames(1);
    }
    return owner;
  }

  /** A condition with an else branch: variable 40 becomes 1 when it holds and 2 when it does not. */
  private static boolean holds(int kind, Object... operands) {
    // The six fixed items are the kind and the else flag, then the script positions of the then
    // body (1 to 2) and the else body (3 to 4), the layout the other scripts in this class also
    // use; the kind's own operands follow.
    Object[] items = new Object[6 + operands.length];
    items[0] = i(kind);
    items[1] = Boolean.TRUE;
    items[2] = i(1);
    items[3] = i(2);
    items[4] = i(3);
    items[5] = i(4);
    System.arraycopy(operands, 0, items, 6, operands.length);
    // Position 0 is the condition, 1 and 2 are the then body and 3 and 4 are the else body, and
    // each body ends with command 100.
    run(cmd(5, items), cmd(17, i(40), i(0), i(0), i(1)), cmd(100), cmd(17, i(40), i(0), i(0), i(2)), cmd(100));
    return GameState.variables[40] == 1;
  }

  private static int value(int source, Object... operands) {
    // Assigns into variable 41 with operation 0, which sets it, so the result is the source's
    // value alone; value(1, i(42)) with variable 42 at 9 gives 9.
    Object[] items = new Object[3 + operands.length];
    items[0] = i(41);
    items[1] = i(0);
    items[2] = i(source);
    System.arraycopy(operands, 0, items, 3, operands.length);
    run(cmd(17, items));
    return GameState.variables[41];
  }

  @Test
  public void conditionsCompareSwitchesVariablesThePartyAndGold() {
    // Kind 0 tests switch 42 against the state given as its last operand.
    GameState.switches[42] = true;
    assertTrue(holds(0, i(42), Boolean.TRUE));
    assertFalse(holds(0, i(42), Boolean.FALSE));

    GameState.variables[42] = 7;
    GameState.variables[43] = 9;
    // Read off the two tables: comparator 0 is equal, 1 greater, 2 less, 3 at least, 4 at most and
    // 5 not equal. So 7 against 9 holds only for 2, 4 and 5.
    byte[] comparators = {0, 1, 2, 3, 4, 5};
    boolean[] sevenAgainstSeven = {true, false, false, true, true, false};
    boolean[] sevenAgainstNine = {false, false, true, false, true, true};
    for (int k = 0; k < comparators.length; k++) {
      Byte comparator = Byte.valueOf(comparators[k]);
      // Kind 1 compares variable 42 with a literal, kind 2 compares it with variable 43.
      assertEquals("7 against 7, comparator " + k, sevenAgainstSeven[k], holds(1, i(42), i(7), comparator));
      assertEquals("7 against 9, comparator " + k, sevenAgainstNine[k], holds(2, i(42), i(43), comparator));
    }
    // Comparator 6 is outside the six above; the expected result here follows member 0's party
    // flag rather than a fixed value.
    assertEquals(GameState.inParty[0], holds(1, i(0), i(7), Byte.valueOf((byte) 6)));

    // Kind 3 holds with operand 0 and fails with 1 in this game state.
    assertTrue(holds(3, i(0)));
    assertFalse(holds(3, i(1)));

    GameState.gold = 100;
    // Kind 9 compares gold 100 with an amount. In mode 0 it holds for 100 and fails for 101, so it
    // asks for at least the amount; in mode 1 it also holds at exactly 100.
    assertTrue(holds(9, i(100), Byte.valueOf((byte) 0)));
    assertFalse(holds(9, i(101), Byte.valueOf((byte) 0)));
    assertTrue(holds(9, i(100), Byte.valueOf((byte) 1)));
  }

  @Test
  public void aConditionWithoutElseRunsNothingWhenFalseAndGoesOn() {
    GameState.switches[44] = false;
    // The else flag is FALSE and the else positions are 0 and 0. Switch 44 is false, so the body
    // at 1 to 2 is skipped, and the command at 3 still runs.
    run(cmd(5, i(0), Boolean.FALSE, i(1), i(2), i(0), i(0), i(44), Boolean.TRUE),
        cmd(17, i(45), i(0), i(0), i(1)), cmd(100),
        cmd(17, i(46), i(0), i(0), i(3)));
    assertEquals(0, GameState.variables[45]);
    assertEquals(3, GameState.variables[46]);
  }

  @Test
  public void variableOperationsAndTheirSources() {
    GameState.variables[41] = 0;
    // Each row is operation, operand, result, applied in turn to the same variable: set 12, add 5
    // gives 17, subtract 7 gives 10, times 3 gives 30, divide by 4 gives 7 and remainder by 4
    // gives 3.
    int[][] operations = {{0, 12, 12}, {1, 5, 17}, {2, 7, 10}, {3, 3, 30}, {4, 4, 7}, {5, 4, 3}};
    for (int k = 0; k < operations.length; k++) {
      run(cmd(17, i(41), i(operations[k][0]), i(0), i(operations[k][1])));
      assertEquals("operation " + operations[k][0], operations[k][2], GameState.variables[41]);
    }

    for (int k = 0; k < 20; k++) {
      // Source 2 draws between its two bounds, and over 20 draws every result must lie within 3 to
      // 5 inclusive.
      int random = value(2, i(3), i(5));
      assertTrue(random >= 3 && random <= 5);
    }
    GameState.variables[42] = 9;
    assertEquals(9, value(1, i(42)));
    GameState.goodsCounts[6] = 4;
    GameState.switches[0] = false;
    // Source 3 reads the count of goods 6.
    assertEquals(4, value(3, i(6)));
    // Source 4 with operands 0, 0, 0 gives member 0's level, and with 0, 1, 1 it gives that
    // member's stat 1.
    assertEquals(GameState.stages[0].level, value(4, i(0), i(0), i(0)));
    assertEquals(GameState.stages[0].stats[1], value(4, i(0), i(1), i(1)));
    // Source 5 with actor -2 reads the player's tile: operand 0 gives x and 1 gives y.
    assertEquals(GameState.player.tileX, value(5, i(-2), i(0)));
    assertEquals(GameState.player.tileY, value(5, i(-2), i(1)));
    // Source 6 with 0 gives the map id, 23 here; with 1 it gives 1 in this state; with 2 it gives
    // gold.
    assertEquals(23, value(6, i(0)));
    assertEquals(1, value(6, i(1)));
    assertEquals(GameState.gold, value(6, i(2)));
  }

  @Test
  public void aLoopRunsUntilItsBreakAndThenTheScriptGoesOnThroughABlockAndACommonEvent() {
    GameState.variables[47] = 0;
    GameState.variables[48] = 0;
    GameState.switches[44] = false;
    // Command 8 with event 0 should add one to variable 14, so the value before the run is kept
    // for the check.
    int common = GameState.variables[14];
    // The loop at 0 covers positions 1 to 3; its body adds one to 47 and breaks with 7, so 47 ends
    // at 1. Then 48 is set to 1, switch 44 matches FALSE so the body at 6 adds one more, and
    // command 8 runs common event 0.
    run(cmd(6, i(1), i(3)),
        cmd(17, i(47), i(1), i(0), i(1)), cmd(7), cmd(100),
        cmd(17, i(48), i(0), i(0), i(1)),
        cmd(5, i(0), Boolean.FALSE, i(6), i(7), i(0), i(0), i(44), Boolean.FALSE),
        cmd(17, i(48), i(1), i(0), i(1)), cmd(100),
        cmd(8, i(0)));
    assertEquals(1, GameState.variables[47]);
    assertEquals(2, GameState.variables[48]);
    assertEquals(common + 1, GameState.variables[14]);

    GameState.variables[47] = 0;
    // Each pass adds one to 47, and once 47 is at least 3 the condition runs command 9 at position
    // 3. Command 9 ends the whole script, so 47 stays at 3 and nothing is left to run.
    StageData owner = run(cmd(6, i(1), i(4)),
        cmd(17, i(47), i(1), i(0), i(1)),
        cmd(5, i(1), Boolean.FALSE, i(3), i(3), i(0), i(0), i(47), i(3), Byte.valueOf((byte) 3)), cmd(9),
        cmd(100));
    assertEquals(3, GameState.variables[47]);
    assertFalse(owner.stats.hasCommands());

    GameState.variables[47] = 0;
    GameState.variables[48] = 0;
    // The same loop with a break (7) in place of 9 leaves the loop at 3 and lets position 5 set 48
    // to 5.
    run(cmd(6, i(1), i(4)),
        cmd(17, i(47), i(1), i(0), i(1)),
        cmd(5, i(1), Boolean.FALSE, i(3), i(3), i(0), i(0), i(47), i(3), Byte.valueOf((byte) 3)), cmd(7),
        cmd(100),
        cmd(17, i(48), i(0), i(0), i(5)));
    assertEquals(3, GameState.variables[47]);
    assertEquals(5, GameState.variables[48]);
  }

  /** Command 25 keeps the level within the role's table and rebuilds the stats for it, for one member or all. */
  @Test
  public void levelChangesStayWithinTheRoleTableAndRebuildTheStats() {
    int top = DatabaseLoader.roles[0].maxLevel;
    // Member 0 first, then -1 for the all-members form.
    for (int member = 0; member >= -1; member--) {
      // Adding top + 3 levels clamps at the role's maxLevel, and experience and stat 2 come from
      // the tables at index level - 1.
      run(cmd(25, i(member), Boolean.TRUE, Boolean.TRUE, i(top + 3)));
      assertEquals(top, GameState.stages[0].level);
      assertEquals(DatabaseLoader.roles[0].expByLevel[top - 1], GameState.stages[0].experience);
      assertEquals(DatabaseLoader.roles[0].statsByLevel[2][top - 1], GameState.stages[0].stats[2]);

      // Subtracting the same amount from top would go below 1, so the level clamps at 1 and the
      // tables are read at index 0.
      run(cmd(25, i(member), Boolean.FALSE, Boolean.TRUE, i(top + 3)));
      assertEquals(1, GameState.stages[0].level);
      assertEquals(DatabaseLoader.roles[0].expByLevel[0], GameState.stages[0].experience);
      assertEquals(DatabaseLoader.roles[0].statsByLevel[2][0], GameState.stages[0].stats[2]);
    }
  }

  /** A step back (77) tests the tile behind the actor and keeps its facing. */
  @Test
  public void aStepBackTestsTheTileBehind() {
    GameScene map = (GameScene) SceneScreen.currentScene;
    Actor walker = Game.actor(5);
    int x = walker.tileX;
    int y = walker.tileY;
    // Walls the tile above the actor; the finally block clears it again because the map stays
    // loaded for later tests.
    map.mapData[y - 1][x] = 1;
    try {
      // After 79 the tile behind the actor is the walled one at y - 1, so the step back leaves it
      // in place.
      run(cmd(36, i(5), Boolean.FALSE, Boolean.FALSE, i(1), i(2)), cmd(79), cmd(77), cmd(37));
      assertEquals(y, walker.tileY);
      // After 81 the tile behind is y + 1, which is free, so the actor moves there and keeps
      // direction 2.
      run(cmd(36, i(5), Boolean.FALSE, Boolean.FALSE, i(1), i(2)), cmd(81), cmd(77), cmd(37));
      assertEquals(y + 1, walker.tileY);
      assertEquals(2, walker.direction);
      // From y + 1, after 79 again the tile behind is y, so the actor steps back to its starting
      // row.
      run(cmd(36, i(5), Boolean.FALSE, Boolean.FALSE, i(1), i(2)), cmd(79), cmd(77), cmd(37));
      assertEquals(y, walker.tileY);
    } finally {
      map.mapData[y - 1][x] = 0;
    }
  }

  /** A shake moves the drawing only while it runs, even on a graphics that is drawn on again. */
  @Test
  public void aShakeEndsWithTheDrawingBackInPlace() {
    GameScene map = (GameScene) SceneScreen.currentScene;
    run(cmd(11, i(20), i(10)));
    // The same graphics goes to every render, so getTranslateY at the end shows any offset the
    // shake did not undo.
    Graphics graphics = Image.createImage(240, 320).getGraphics();
    // Renders at most 100 frames, stopping as soon as the shake is no longer active.
    for (int k = 0; k < 100 && map.shakeActive; k++) {
      map.render(graphics);
    }
    assertFalse(map.shakeActive);
    assertEquals(0, graphics.getTranslateY());
  }

  /** Commands 22 and 26 as the files store them: member, add, literal, stat or bonus index, amount. */
  @Test
  public void statAndBonusChangesReadTheirOperandsAsTheFilesStoreThem() throws Exception {
    ObjectSlot[] script = new ObjectSlot[2];
    int[] codes = {22, 26};
    for (int k = 0; k < 2; k++) {
      // Encodes member 0, two true flags, index k + 1 and amount 3 + k in the stored layout, then
      // parses them with the loader for that code. Command 22 adds 3 to stat 1 and command 26 adds
      // 4 to bonus 2.
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeInt(0);
      out.writeBoolean(true);
      out.writeBoolean(true);
      out.writeInt(k + 1);
      out.writeInt(3 + k);
      script[k] = cmd(codes[k], DatabaseLoader.readEventParams(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), codes[k]));
    }
    int stat = GameState.stages[0].stats[1];
    int bonus = GameState.stages[0].bonuses[2];
    run(script);
    assertEquals(stat + 3, GameState.stages[0].stats[1]);
    assertEquals(bonus + 4, GameState.stages[0].bonuses[2]);
  }

  @Test
  public void aGivenRouteIsWaitedForAndTheActorsOwnRouteComesBack() {
    Actor walker = Game.actor(5);
    // Kept so the test can check that the very same route object is back once the given route is
    // done.
    PageData own = walker.script;
    GameState.variables[49] = 0;
    // The script gives actor 5 a route of 79 and 80 and then sets variable 49, which reads 1 only
    // if run waited out the route and went on.
    StageData owner = run(cmd(36, i(5), Boolean.FALSE, Boolean.FALSE, i(1), i(2)), cmd(79), cmd(80),
        cmd(37), cmd(17, i(49), i(0), i(0), i(1)));
    assertEquals(1, GameState.variables[49]);
    assertFalse(owner.waitingForRoute);
    assertSame(own, walker.script);
    assertFalse(walker.interrupted);
  }
}
