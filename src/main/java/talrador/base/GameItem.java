package talrador.base;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * An item that can exist on a GameBoard. Gizmos and Balls are
 * considered "GameItems".
 */
public interface GameItem {
    /**
     * Gets the name of the GameItem
     * 
     * @return The entire name as one String
     */
    public String getName();
    
    /**
     * Update this GameItem for t seconds.
     * @param env The environment the GameItem is in
     */
    public void update(double secs, Environment env);
    
    /**
     * Resets the GameItem in preparation for another game.
     * 
     * @modifies this
     * @effects Sets position to its original default position.
     */
    public void reset();
    
    /**
     * Draws this GameItem
     * 
     * @param g
     *            The Graphics context.
     * @requires g in non-null
     * @effects Draws this GameItem on g
     */
    public void draw(Graphics2D g);
    
    /**
     * Draws this GameItem's bounding box
     * 
     * @param g
     *            The Graphics context.
     * @param bbc
     *            The color of the bounding box
     * @requires bbc in non-null
     * @effects Draws this GameItem's bounding box on g
     */
    public void drawBB(Graphics2D g, Color bbc);
    
    /**
     * Returns whether this gizmo is over a game board sector.
     * 
     * @param sectorX
     *            X position of a board sector
     * @param sectorY
     *            Y position of a board sector
     * @requires sectorX >= 0 && sectorX < Board.SECTOR_WIDTH
     * @requires sectorY >= 0 && sectorY < Board.SECTOR_HEIGHT
     * @return Whether or not this gizmo is over the given game board sector
     */
    public boolean overSector(int sectorX, int sectorY);
    
    /**
     * Returns a list of sectors that this GameItem may be over.
     * 
     * Not necessarily true, but this method will return a superset of the actual set of sectors.
     * 
     * @return List of sectors this ball is over. Ball is guaranteed to not be over any BoardSector
     *         that is not in this list. However, the ball may not actually be over sectors that are
     *         in this list.
     */
    public Iterable<BoardSector> getSectors();
}
