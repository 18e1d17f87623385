/*
 * Adds nothing to ItemData; Scene2 keeps its effect slots and stats here.
 */
package unnamed;

public final class StageData extends ItemData {

}
