package unnamed;

/**
 * Static item definition record.
 */
public class ItemData {
      public int itemId;  
      public int price;  
      public boolean stackable;  
      public int range;  
      public int power;  
      public int duration; 
      public Behavior stats;
      public Command[] effects;
}
