package talrador.envmods;

import talrador.base.EnvironmentModifier;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * An expanding, growing ring of "force"
 */
public class Shockwave extends EnvironmentModifier {
    
    /**
     * x-centerpoint of the wave
     */
	double x;
    
    /**
     * y-centerpoint of the wave
     */
	double y;
    
    /**
     * width of the wave's "ring".  the smaller this is, the harder the wave
     * will be to collide with
     */
	double width;
    
    /**
     * the speed of the expanding wave.  positive numbers mean the ring's
     * radius grows, negative numbers mean it shrinks
     */
	double speed;
    
    /**
     * the amplitude of the "force" exerted by the wave
     */
	double amplitude;
    
    /**
     * the radius of the outside edge of the wave. any point whose distance
     * from the center lies between this radius and (outerRadius - width)
     * is affected by it.
     */
	double outerRadius;
    
    /**
     * Should be destroyed at the next iteration of the simulation?
     */
	boolean expired;
	
	/**
	 * Create a new wave
	 * 
	 * @param x x location of wave's center
	 * @param y y location of wave's center
	 * @param speed how fast the wave "grows" - negative speeds make it shrink
	 * @param amplitude the force/amplitude of the wave
     * @param width the width of the ring
	 */
	public Shockwave(double x, double y, double width, double speed, double amplitude) {
		this.x = x;
		this.y = y;
        this.width = width;
		this.speed = speed;
		this.amplitude = amplitude;
		// a shrinking ring starts with its inner edge at 20 units, where a growing one expires
		this.outerRadius = speed < 0 ? 20.0d + width : 0.0d;
		this.expired = false;
	}

    /**
     * Called during each iteration prior to computing environment stimuli.
     *
     * @param secs The number of seconds of "in-game" time.
     */
	@Override
	public void update(double secs) {
		
		//make the wave "grow" :)
		outerRadius += secs * speed;

		//once the inner edge has passed 20 units, or the ring has shrunk away, mark it as 'expired'
		if(outerRadius - width > 20.0d || outerRadius < 0.0d) {
			// The inner edge is outerRadius - width, so the ring expires only once all of it lies
			// beyond 20 units. With width 2 and speed 10, after 2.3 s outerRadius is 23 and the
			// inner edge is 21, so the ring expires. A shrinking ring expires once its outer edge
			// has passed the center.
			expired = true;
		}
	}

    /**
     * Draws the element exactly once.
     *
     * @param g the 2D graphics context used for drawing.
     */
	@Override
	public void draw(Graphics2D g) {
		
		g.setColor(Color.BLUE);
		
		//draw the outer edge of the ring
	    int ulx = (int)Math.round((x - outerRadius) * 25);
	    int uly = (int)Math.round((y - outerRadius) * 25);
	    // This is the diameter, not the radius, because drawOval takes width and height. With
	    // outerRadius 2 it is 100 pixels.
	    int r	= (int)Math.round((2 * outerRadius) * 25);
	    g.drawOval(ulx, uly, r, r);
	    
	    //draw the inner edge of the ring
	    ulx = (int)Math.round((x - outerRadius + width) * 25);
	    uly = (int)Math.round((y - outerRadius + width) * 25);
	    r	= (int)Math.round((2*(outerRadius-width)) * 25);
	    g.drawOval(ulx, uly, r, r);
	}

    /**
     * Should this element be destroyed?
     *
     * @return true if this item is no longer processed, false otherwise.
     */
	@Override
	public boolean isExpired() {
		return this.expired;
	}
	
    /**
     * Gets the horizontal component of the environment's gravity at a
     * particular point in space.
     *
     * This function returns the result in the units of rate of change of the x
     * component of velocity, per second.
     *
     * @param x The x position in the world
     * @param y The y position in the world
     * @return The rate of change of the horizontal component of the ball's velocity.
     */
	@Override
	public double getGX(double x, double y) {

		double gx, parGX = 0.0d;

		//get some relevant values
		double dx 		= x - this.x;
		double dy 		= y - this.y;
		double distance	= Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
		// atan2 gives the direction from the wave center to the point, so cos and sin below push
		// radially outward for positive amplitude and inward for negative. At the exact center
		// atan2(0, 0) is 0, so a point there is pushed along +x if the ring covers it.
		double theta 	= Math.atan2(dy, dx);

		//figure out what the parent's (if any) Gx is
		if(getParent() != null) {
			// The parent is queried even when this wave is expired, so stacked modifiers always
			// contribute. This wave only ever adds to the parent's value.
			parGX = getParent().getGX(x, y);
		}
		else {
			parGX = 0.0d;
		}
		
		//if the wave is 'expired', just return the parent Gx
		if(expired) {
			gx = parGX;
		}
		
		//otherwise if we're currently within the wave's ring, return
		//the appropriate Gx plus the parent's
		else if(distance < this.outerRadius && distance > this.outerRadius - this.width) {
			// The force has constant magnitude amplitude everywhere inside the ring. It does not
			// depend on distance.
			gx = parGX + (amplitude * Math.cos(theta));
		}
		
		//we're not currently within the wave's ring, so just return
		//the parent's Gx
		else {
			gx = parGX;
		}
		
		return gx;
	}

    /**
     * Gets the vertical component of the environment's gravity at a
     * particular point in space.
     *
     * This function returns the result in the units of rate of change of the y
     * component of velocity, per second.
     *
     * @param x The x position in the world
     * @param y The y position in the world
     * @return The rate of change of the vertical component of the ball's velocity.
     */
	@Override
	public double getGY(double x, double y) {
		
		double gy, parGY = 0.0d;

		//get some relevant values
		double dx		= x - this.x;
		double dy		= y - this.y;
		double distance = Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
		// Same radial direction as in getGX, so the x and y parts together form one vector of
		// length amplitude.
		double theta 	= Math.atan2(dy, dx);

		//figure out what the parent's (if any) Gy is
		if(getParent() != null) {
			parGY = getParent().getGY(x, y);
		}
		else {
			parGY = 0.0d;
		}
		
		//if the wave is 'expired', just return the parent Gy
		if(expired) {
			gy = parGY;
		}

		//otherwise if we're currently within the wave's ring, return
		//the appropriate Gy plus the parent's
		else if(distance < this.outerRadius && distance > this.outerRadius - this.width) {
			gy = parGY + (amplitude * Math.sin(theta));
		}
		
		//we're not currently within the wave's ring, so just return
		//the parent's Gy
		else {
			gy = parGY;
		}
		
		return gy;
	}

    /**
     * Gets the rolling friction force of the environment at a particular point in
     * space.
     *
     * This function returns the result in the units of rate of change of the
     * velocity of the ball, per second, per unit of ball velocity.
     *
     * For example, if one second before, a ball had a velocity of 3 l/s, and the
     * rolling friction value returned by this function was 0.5 s^-1, the rate of
     * change of the velocity of the ball, *due to this force only*, would be
     * given by the formula: -0.5 s^-1 * 3 l/s = -1.5 (l/s)/s
     *
     * Note that returning negative values from this function may result in force
     * being added to the environment, rather than taken away, for instance in
     * the provided example: -0.5 s^-1 * -3 l/s = (positive) 1.5 (l/s)/s.
     *
     * Therefore, care should be taken to avoid returning negative values from
     * this function.
     *
     * @param x The x position in the world
     * @param y The y position in the world
     * @return a rolling friction force
     */
	@Override
	public double getMu1(double x, double y) {

		//pass the query up to the parent, or return none if there's no parent
		if( getParent() != null )
		{
		    // The wave adds no friction of its own and passes both friction queries through
		    // unchanged.
		    return getParent().getMu1(x,y);
		}
        return 0;
	}

    /**
     * Gets the sliding friction force of the environment at a particular point in
     * space.
     *
     * This function returns the result in the units of rate of change of the
     * ball, per second, regardless of its velocity.
     *
     * For example, if this function returns 0.5 (l/s)/s, the ball's velocity
     * will be reduced by 0.5 * elapsedSeconds every iteration, regardless of the
     * velocity, possibly resulting in clamping to 0.
     *
     * Note that returning negative values from this function may result in force
     * being added to the environment, rather than taken away, for instance in
     * the provided example: -0.5 (l/s)/s.
     *
     * However, a negative value, in combination with a negative velocity, can
     * result in the ball speeding up; this should normally be avoided.
     *
     * @param x The x position in the world
     * @param y The y position in the world
     * @return a sliding friction force
     */
	@Override
	public double getMu2(double x, double y) {
		
		//pass the query up to the parent, or return none if there's no parent
		if( getParent() != null )
		{
		    return getParent().getMu2( x,y );
		}
        return 0;
	}
}
