package talrador.base;

import java.awt.Graphics2D;

/**
 * Abstract class representing the effects of some environmental effect.
 *
 */
public abstract class EnvironmentModifier {
	/**
	 * Set by Environment on add, or when the modifier below expires. Null until then.
	 */
	private EnvironmentModifier parent;
	
	/**
	 * Constructs a new EnvironmentModifier.
	 * 
	 * @modifies this
	 * @effects None
	 */
	public EnvironmentModifier() {
		parent = null;
	}
	
	/**
	 * Set the parent of this EnvironmentModifier.
	 * 
	 * @param parent The parent environment modifer to this one.
	 * @modifies this
	 * @effects Sets the parent
	 */
	public void setParent(EnvironmentModifier parent) {
		// Environment overwrites this on add and on relink, so a parent set elsewhere is not kept.
		this.parent = parent;
	}
	
    /**
     * Lets subclasses read their parent and fold the environment below into their own values.
     */
    protected EnvironmentModifier getParent() {
        return parent;
    }
    
    /**
     * Update function for this environment modifier.
     * 
     * @param secs
     *            Number of seconds to simulate.
     * @requires secs > 0
     * @modifies this
     * @effects Advances this environment modifier for t seconds.
     */
    public void update(double secs) {
    }
    
    /**
     * Draws this environment modifier
     * 
     * @param g
     *            The Graphics context.
     * @requires g in non-null
     * @effects Draws this modifier on g
     */
    public void draw(Graphics2D g) {
    }
    
    /**
     * Returns whether or not this EnvironmentModifier is done affecting the environment it's linked to.
     * 
     * @return Whether the effects of this EnvironmentModifier has expired.
     */
    public boolean isExpired() {
    	// The default is expired, so a subclass that does not override this is dropped on the
    	// first Environment.update after it is added.
    	return true;
    }
    
    /**
     * Gets the environment gravity X component, including this modifer at the given X/Y position.
     * 
     * @param x X position of the ball.
     * @param y Y position of the ball.
     */
    public abstract double getGX(double x, double y);
    
    /**
     * Gets the environment gravity Y component, including this modifer at the given X/Y position.
     * 
     * @param x X position of the ball.
     * @param y Y position of the ball.
     */
    public abstract double getGY(double x, double y);
    
    /**
     * Gets the environment mu1, including this modifer at the given X/Y position.
     *
     * @param x X position of the ball.
     * @param y Y position of the ball.
     */
    public abstract double getMu1(double x, double y);
    
    /**
     * Gets the environment mu2, including this modifer at the given X/Y position.
     * 
     * @param x X position of the ball.
     * @param y Y position of the ball.
     */
    public abstract double getMu2(double x, double y);
}
