package unnamed;

/**
 * Static item definition record.
 */
public class ItemData {
      public int itemId;  
      public int tileX;  
      public boolean stackable;  
      public int range;  
      public int tileY;  
      public int duration; 
      public Stats stats;
      public ObjectSlot[] effects;
}
