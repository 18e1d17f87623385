package unnamed;

/**
 * Plain option holder with public fields and no checks.
 */
public final class GameOptions {
	public boolean enabled;
	public boolean looping;
	public int x;
	public int y;
	public int width;
	public int height;
	public int speed;
	public int delay;
	public int volume;
}
