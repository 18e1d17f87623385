/*
 * Plain record of an id, tile position, direction, trigger, stats and effects.
 */
package unnamed;

public class ItemData {
      public int id;  
      public int tileX;  
      public boolean waitingForRoute;  
      public int trigger;  
      public int tileY;  
      public int direction; 
      public Stats stats;
      public ObjectSlot[] effects;
}
