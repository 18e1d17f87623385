package cn.com.garrevel;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.InitializationError;

/** Runs a test class inside the booted game's MIDlet class loader. */
public final class InGame extends BlockJUnit4ClassRunner {
  public InGame(Class testClass) throws InitializationError {
    // The class swapped in is the copy loaded inside the game, so its tests run against the game's
    // own state.
    super(Game.inGame(testClass));
  }
}
