/*
 * Keeps two static bitmasks of flags keyed by button codes. flagFor turns a code into one bit, or
 * 0 if the code is unmapped. takeFlag reads a bit, discardFlag drops it, hasFlags tests for any
 * set bit and reset zeroes both masks.
 */
package unnamed;

public final class FlagSet {
	public static int activeFlags, 
		pendingFlags;
	
	public static boolean checkFlags(final int flag0, final int flag1, 
			final int flag2, final int flag3) {
		return false;
	}
	
	/**
	 * Some codes share a bit: 49 and 9 both give 1 << 1, and 51/10, 55/11 and 57/12 pair up the
	 * same way.
	 */
	public static int flagFor(final int button) {
		switch (button) {
			case -7: return 1 << 16;
			case -6: return 1 << 15;
			case 1: return 1 << 10;
			case 2: return 1 << 12;
			case 5: return 1 << 13;
			case 6: return 1 << 11;
			case 8: return 1 << 14;
			case 50: return 1 << 2;
			case 52: return 1 << 4;
			case 54: return 1 << 6;
			case 56: return 1 << 8;
			case 49: return 1 << 1;
			case 51: return 1 << 3;
			case 53: return 1 << 5;
			case 55: return 1 << 7;
			case 57: return 1 << 9;
			case 48: return 1;
			case 9: return 1 << 1;
			case 10: return 1 << 3;
			case 11: return 1 << 7;
			case 12: return 1 << 9;
			case 35: return 1 << 19;
			case 42: return 1 << 18;
		}
		return 0;
	}
	
	/**
	 * A pending bit is cleared as it is read, so it answers true once. An active bit stays set and
	 * answers true on every call.
	 */
	public static boolean takeFlag(final int flag) {
		if ((pendingFlags & flag) != 0) {
			pendingFlags &= ~flag;
			return true;
		} else if ((activeFlags & flag) != 0) return true;
		else return false;
	}
	
	/**
	 * Acts only on a bit in pendingFlags, clearing it from both masks; a bit set only in
	 * activeFlags is kept and false returned.
	 */
	public static boolean discardFlag(final int flag) {
		if ((pendingFlags & flag) != 0) {
			pendingFlags &= ~flag;
			activeFlags &= ~flag;
			return true;
		} else return false;
	}
	
	public static boolean hasFlags() {
		return activeFlags != 0 || pendingFlags != 0;
	}
	
	public static final void reset() {
		activeFlags = pendingFlags = 0;
	}
}
