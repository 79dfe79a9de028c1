package talrador.base;

import talrador.filesystem.XMLHelper;
import talrador.ui.Theme;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;

import physics.Circle;
import physics.Geometry;
import physics.Vect;

/**
 * A class representing a Ball currently in play in the Talrador environment
 * Balls may be thought of as Circle GizmoPlaceHolders.
 * <p>
 * Class invariants:
 * <ul>
 * <li> The ball's name cannot be null.
 * <li> The ball's X and Y positions cannot be at sprecific locations:
 * <ul>
 * <li> X and Y positions cannot be NaN.
 * <li> X and Y positions cannot be infinite.
 * </ul>
 * <li> X and Y velocities cannot be NaN.
 * </ul>
 */
public class Ball implements GameItem, GameXMLWriter, ImageObserver{
    /**
     * Radius in layout units, so the diameter is half an L. draw, getSectors, containsPoint and
     * getCircle all use this value.
     */
    public static final double BALL_RADIUS_L = 0.25;
    
    // rep fields
    /** The name of the ball**/
    private String name;
    /** True if the ball is a ghost**/
    private boolean isGhostball;
    /** The initial X coordinate of the Ball [L] **/
    private double initX;
    /** The initial Y coordinate of the Ball [L] **/
    private double initY;
    /** The initial X velocity of the Ball [L/S] **/
    private double initVX;
    /** The initial Y velocity of the Ball [L/S] **/
    private double initVY;
    /** The current X coordinate of the Ball [L] **/
    private double x;
    /** The current Y coordinate of the Ball [L] **/
    private double y;
    /** The current X velocity of the Ball [L/S] **/
    private double vx;
    /** The current Y velocity of the Ball [L/S] **/
    private double vy;
    /** Whether or not the ball is currently in play **/
    private boolean inPlay;
    
    /** Deactivates the rep checkers for faster execution **/
    private boolean CHECKREP_ENABLED = true;
    
    /**
     * Constructs a Ball with a given name, position, and velocity.
     * 
     * @requires name must have one and only one String entry and must not be null
     * @requires X and Y positions cannot be NaN
     * @requires X and Y positions cannot be infinite
     * @requires X and Y velocities cannot be NaN
     * @effects constructs new Ball with specified name at given X/Y position and X/Y velocities
     * @throws IllegalArgumentException if name field rq is not met
     */
    public Ball(String name, double initX, double initY, double initVX, double initVY, boolean ghost) {
        // Only the name is checked. Positions and velocities are stored as given.
        if (name == null)
            throw new IllegalArgumentException("Ball created with null name");
        
        this.name = name;
        this.initX = initX;
        this.initY = initY;
        this.initVX = initVX;
        this.initVY = initVY;
        this.isGhostball = ghost;
        
        this.x = initX;
        this.y = initY;
        this.vx = initVX;
        this.vy = initVY;
        
        this.inPlay = true;
                
        checkRep();
    }
    
    /**
     * Convenience method for testing whether or not the ball is a ghost.
     * 
     * @return true if ball is a ghost. False otherwise.
     */
    public boolean isGhostball() {
        return isGhostball;
    }
    
    /**
     * Gets the name of the Ball.
     * 
     * @return The entire Ball's name as one String
     */
    public String getName() {
        return name;
    }
    
    /**
     * Update this ball for t seconds.
     */
    public void update(double secs, Environment env) {
        // An out-of-play ball keeps its velocity unchanged.
        if(inPlay == false)
            return;
        
        // velocity update
        
        // get the friction factors
        double mu1 = env.getMu1(x, y);
        double mu2 = env.getMu2(x, y);
        
        // Speed is taken once, before either component changes, so vx and vy are scaled by the
        // same factor.
        double absV = Math.sqrt(vx * vx + vy * vy); // speed
        // Friction scales the speed by 1 - mu1*secs - mu2*speed*secs, applied to both components
        // so the direction is kept. E.g. mu1 = 0.025, mu2 = 0.025, speed 10, secs 0.05 gives 1 -
        // 0.00125 - 0.0125 = 0.98625. The factor stays within (0, 1] only while (mu1 +
        // mu2*speed)*secs < 1.
        vx *= 1 - (mu1 * secs) - (mu2 * absV * secs);
        vy *= 1 - (mu1 * secs) - (mu2 * absV * secs);
        
        // add gravity
        double gx = env.getGX(x, y);
        double gy = env.getGY(x, y);
        // Gravity is added after friction, so this step's gravity is not damped until the next
        // step.
        vx += gx*secs;
        vy += gy*secs;
    }
    
    /**
     * Update the position of this ball for t seconds.
     */
    public void updatePosition(double secs) {
        // No-op while out of play. The move uses whatever velocity update left, so callers run
        // update before this within a step.
        if(inPlay == false)
            return;
        
        // position update (uses updated velocity)
        x += secs*vx;
        y += secs*vy;
    }
    
    /**
     * Sets whether this Ball is currently in play or not.
     * 
     * @modifies this
     * @effects Sets whether this Ball is currently in play or not.
     */
    public void setInPlay(boolean inPlay) {
        // A ball out of play keeps its position and velocity. reset does not restore inPlay.
        this.inPlay = inPlay;
        checkRep();
    }
    
    
    /**
     * Gets whether this Ball is currently in play or not.
     * 
     * @return Is this Ball in play for the simulation?
     */
    public boolean isInPlay() {
        return this.inPlay;
    }
    
    /**
     * Resets the ball in preparation for another game.
     * 
     * @modifies this
     * @effects Sets x/y positions and x/y velocities to their initial values.
     */
    public void reset() {
        // Restores position and velocity only. inPlay and ghost state are left as they are.
        this.x = initX;
        this.y = initY;
        this.vx = initVX;
        this.vy = initVY;
    }
    
    /**
     * Draws this ball on the view canvas.
     * 
     * @param g
     *            The Graphics object on which the ball is drawn.
     * @requires g is non-null
     * @effects Draws this ball on g
     */
    public void draw(Graphics2D g) {
        // Layout units are scaled by 25. E.g. x = 5.0 gives ulx = round(4.75*25) = 119 and width =
        // round(12.5) = 13. inPlay is not checked, so balls out of play are still drawn.
        int ulx = (int)Math.round((x - BALL_RADIUS_L) * 25.0);
        int uly = (int)Math.round((y - BALL_RADIUS_L) * 25.0);
        int width = (int)Math.round(2 * (BALL_RADIUS_L * 25.0));
        int height = (int)Math.round(2 * (BALL_RADIUS_L * 25.0));
        List<Image> images = Theme.getInstance().getImageArray("ball");
        List<Image> ghostImages = Theme.getInstance().getImageArray("ghostBall");
        // A ghost ball with no "ghostBall" image list is drawn as a white oval, and one with an
        // empty list draws nothing.
        if (isGhostball()) {
            if (ghostImages != null) {
                if (ghostImages.size() != 0) {
                    g.drawImage(ghostImages.get(0), ulx, uly, width, height, this);
                }
            } else {
                g.setColor(isGhostball() ? Color.WHITE : Color.GRAY);
                g.fillOval(ulx, uly, width, height);
            }
        } else {
            if (images != null) {
                g.drawImage(images.get(0), ulx, uly, width, height, this);
            } else {
                g.setColor(isGhostball() ? Color.WHITE : Color.GRAY);
                g.fillOval(ulx, uly, width, height);
            }
        }

    }
    
    /**
     * Draws this ball's bounding box on the view canvas.
     * 
     * @param g
     *            The Graphics object on which the BoundingBox is drawn.
     * @param c
     *            The color of the bounding box
     * @requires c is non-null
     * @effects Draws this ball's bounding box on g
     */
    public void drawBB(Graphics2D g, Color c) {
        // Same box as draw, so the outline matches the drawn ball.
        int ulx = (int)Math.round((x - BALL_RADIUS_L) * 25.0);
        int uly = (int)Math.round((y - BALL_RADIUS_L) * 25.0);
        int width = (int)Math.round(2 * (BALL_RADIUS_L * 25.0));
        int height = (int)Math.round(2 * (BALL_RADIUS_L * 25.0));
        
        g.setColor(c);
        g.drawRect(ulx, uly, width, height);
    }
    
    /**
     * Gets the position of the Ball
     * 
     * @return Returns the X coordinate of the Ball's position in Layout scale
     */
    public double getX() {
        return this.x;
    }
    
    /**
     * Gets the position of the Ball
     * 
     * @return Returns the Y coordinate of the Ball's position in Layout scale
     */
    public double getY() {
        return this.y;
    }
    
    /**
     * Sets the Ball's initial position equal to it's current position.
     * 
     * @modifies this
     * @effects Sets the Ball's initial position equal to it's current position.
     */
    public void savePosition() {
        // Copies the position only, into the values restored by reset and written by toXML.
        // Velocity is not saved.
        this.initX = this.x;
        this.initY = this.y;
    }
    
    /**
     * Sets the Ball's position
     * 
     * @modifies this
     * @requires X coordinate must not be NaN
     * @requires Y coordinate must not be NaN
     * @requires X coordinate must not be infinite
     * @requires Y coordinate must not be infinite
     * @effects Sets the Ball's position
     */
    public void setPosition(double x, double y) {
        this.x = x;
        this.y = y;
        
        checkRep();
    }
    
    /**
     * Gets the Ball's X and Y position expressed as a Vect
     * 
     * @return A Vect containing the Ball's position. Vect.X is world-space X position.
     *         Vect.Y is world-space Y position. Units are in Layout units.
     */
    public Vect getPosition() {
        return new Vect(this.getX(), this.getY());
    }
    
    /**
     * Gets the Ball's X speed (in L/s).
     */
    public double getVX() {
        return this.vx;
    }
    
    /**
     * Gets the Ball's Y speed (in L/s).
     */
    public double getVY() {
        return this.vy;
    }
    
    /**
     * Gets the Ball's velocity as a vector
     * 
     * @return A vector containing the ball's X/Y velocity. Vect.X is world-space X velocity. Vect.Y
     *         is world-space Y velocity.
     */
    public Vect getVelocity() {
        return new Vect(this.vx, this.vy);
    }
    
    /**
     * Sets the Ball's velocity in units of L / s.
     * 
     * @modifies this
     * @effects Sets the ball's X/Y velocity.
     * @param v
     *            A vector containing the new X and Y velocity
     * @requires v is not null
     * @requires v.x() is not NaN
     * @requires v.y() is not NaN
     */
    public void setVelocity(Vect v) {
        this.setVelocity(v.x(), v.y());
    }
    
    /**
     * Sets the Ball's velocity in units of L / s.
     * 
     * @modifies this
     * @effects Sets the ball's velocity.
     * @requires vx is not NaN
     * @requires vy is not NaN
     */
    public void setVelocity(double vx, double vy) {
        this.vx = vx;
        this.vy = vy;
        
        checkRep();
    }
    
    /**
     * Returns whether this ball is over a game board sector.
     * 
     * A ball with a radius of 0.25 L will always overlap either the right/left or top/bottom
     * sectors.
     * 
     * NOTE: Should only be used with the trivial case where a ball is small enough to be fit within
     * one or two sectors. Doesn't really make sense to use with gizmos.
     * 
     * @param sectorX
     *            X position of a board sector
     * @param sectorY
     *            Y position of a board sector
     * @requires sectorX >= 0 && sectorX < Board.SECTOR_WIDTH
     * @requires sectorY >= 0 && sectorY < Board.SECTOR_HEIGHT
     * @return Whether or not this ball is over the given game board sector
     */
    public boolean overSector(int sectorX, int sectorY) {
        // True when the center is strictly within 1 L of (sectorX, sectorY) on both axes. E.g. x =
        // 3.7 passes for columns 3 and 4 but not 2.
        if (Math.abs(x - sectorX) < 1 && Math.abs(y - sectorY) < 1)
            return true;
        return false;
    }
    
    /**
     * Returns a list of sectors that this GameItem may be over.
     * 
     * Not necessarily true, but this method will return a superset of the actual set of sectors.
     * 
     * @return List of sectors this ball is over. Ball is guaranteed to not be over anyBoardSector
     *         that is not in this list. However, the ball may not actually be over sectors that are
     *         in this list.
     */
    public Iterable<BoardSector> getSectors() {
        LinkedList<BoardSector> list = new LinkedList<BoardSector>();
        
        // Picks the lower of the two columns nearest the center. x = 3.7 gives round(3.2) = 3 and
        // x = 3.2 gives round(2.7) = 3, so columns 3 and 4 are candidates. Rows work the same way.
        int ulx = (int)Math.round(x - 0.5);
        int uly = (int)Math.round(y - 0.5);
        
        BoardSector uls = new BoardSector(ulx, uly);
        BoardSector urs = new BoardSector(ulx + 1, uly);
        BoardSector lls = new BoardSector(ulx, uly + 1);
        BoardSector lrs = new BoardSector(ulx + 1, uly + 1);
        
        // Each of the four candidates is kept only if overSector accepts it. contains guards
        // against adding one twice.
        if (overSector(ulx, uly))
            list.add(uls);
        if (overSector(ulx + 1, uly) && !list.contains(urs))
            list.add(urs);
        if (overSector(ulx, uly + 1) && !list.contains(lls))
            list.add(lls);
        if (overSector(ulx + 1, uly + 1) && !list.contains(lrs))
            list.add(lrs);
        
        return list;
    }
    
    /**
     * Returns whether a point exists inside the ball's current position.
     * 
     * @param px
     *            X position to check.
     * @param py
     *            Y position to check.
     * 
     * @requires px/py are not NaN
     * 
     * @return True if the distance between this ball's center and the passed X/Y point is less
     *         than or equal to this ball's radius. False otherwise.
     */
    public boolean containsPoint(double px, double py) {
        double dx, dy;
        dx = x - px;
        dy = y - py;
        
        // distance
        double dist = Math.sqrt(dx * dx + dy * dy);
        // Inclusive: a point exactly one radius from the center counts as inside.
        if (dist <= Ball.BALL_RADIUS_L)
            return true;
        return false;
    }
    
    /**
     * Returns a physics.Circle represening the ball
     * 
     * @return Circle representation of the ball
     * @requires None.
     */
    public Circle getCircle() {
        return new Circle(x, y, Ball.BALL_RADIUS_L);
    }
    
    public double collisionTime(Ball other) {
        if (other == null)
            throw new IllegalArgumentException("Null ball passed to collisionTime");
        
        // Uses the current position and velocity of both balls.
        return Geometry.timeUntilBallBallCollision(this.getCircle(), this.getVelocity(),
                other.getCircle(), other.getVelocity());
    }
    
    /**
     * Collides two balls.
     * 
     * @requires collisionTime == no more than secs
     * @modifies this, other
     * @effects calculates new velocities of each ball as if they had collided.
     * @return true if the two balls have collided, false if they didn't
     */
    public boolean collide(Ball other, double secs) {
        // Ghost balls never bounce off other balls, whichever ball the call is made on.
        if(isGhostball() || other.isGhostball())
            return false;
        
        // A contact later than secs leaves both velocities untouched.
        if (collisionTime(other) > secs) {
            return false;
        }
        
        // Both balls are given mass 2, so they are treated as equal masses. Both new velocities
        // come from the old ones before either ball is changed.
        Geometry.VectPair postCollideVelocities = Geometry.reflectBalls(this.getPosition(), 2,
                                                               this.getVelocity(), other.getPosition(), 2,
                                                               other.getVelocity());
        
        this.setVelocity(postCollideVelocities.v1);
        other.setVelocity(postCollideVelocities.v2);
        
        return true;
    }
    
    private void checkRep() {
        if(!CHECKREP_ENABLED)
            return;
        
        // Checked only when assertions are enabled with -ea.
        assert name != null;
    }

    @Override
    public Element toXML(boolean compatible) {
        // Writes the initial position and velocity, not the current ones, so a saved board starts
        // from its start state.
        return XMLHelper.element("ball",
                                 "name", name,
                                 "x", initX,
                                 "y", initY,
                                 "xVelocity", initVX,
                                 "yVelocity", initVY,
                                 "ghost", isGhostball);
    }

    @Override
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
        // Returning true asks the toolkit to keep sending updates for images that are still
        // loading.
        return true;
    }
    
    /**
     * For Map purposes
     * @param The other Ball
     * @return True if equal
     */
    public boolean equals(Object other) {
        if (!(other instanceof Ball))
            return false;
        
        Ball b = (Ball)other;
        // Equality and hash depend on the name alone, so two balls with the same name are equal
        // whatever their state. A ball renamed while held in a hash-based collection stays filed
        // under its old hash.
        return this.getName().equals(b.getName());
    }
    
    /**
     * For Map purposes
     * @return The hash code of this ball's name
     */
    public int hashCode() {
        return this.getName().hashCode();
    }
	
	/**
	 * Sets the initial velocity. The current velocity changes only on the next reset.
	 */
	public void setInitialVelocity(double newVX, double newVY) {
		this.initVX = newVX;
		this.initVY = newVY;
	}
	
	public void setGhost(boolean isGhost) {
		// Takes effect at once for collide and draw.
		this.isGhostball = isGhost;
		
	}

    public void setName(String newName) {
        this.name = newName;
    }
}
