/*
 * Plain holder of public fields; the empty constructor leaves each int zero and each array null.
 */
package unnamed;

public final class MessageData {

  public int startScene;
  public int startX;
  public int startY;
  public int width;
  public int height;
  public int[] ids;
  public int[] values;
  public int[] partyIds;
  public int flags;
  public int speed;
  public int defaultDelay;

  public MessageData() {
  }
}
