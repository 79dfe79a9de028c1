package talrador.base;

import talrador.filesystem.XMLHelper;
import talrador.gizmos.OuterWalls;

import java.awt.Graphics2D;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Level represents the game board
 * 
 * invariants: width of the board must be greater than 0
 * 		height of the board must be greater than 0
 * 
 *
 */
public class Level implements GameXMLWriter {
    /**
     * The board has 20 by 20 sectors; gizmoFits rejects any sector outside 0 to 19.
     */
    public static final int BOARD_WIDTH = 20;
    public static final int BOARD_HEIGHT = 20;
    
    private String name; 
    private int number = 0;
    private Environment env;
    
    /**
     * Balls and gizmos are keyed by name, so names are unique within each map.
     */
    private HashMap<String, Ball> balls;
    private HashMap<String, Gizmo> gizmos;
    
    private boolean CHECKREP_ENABLED = true;
    
    /**
     * @param name Name of level to create
     * 
     * @modifies this
     * @effects Creates a new blank level, with the outer walls added
     */
    public Level(String name) {
    	if (name == null) {
    		throw new IllegalArgumentException("Level created with null name");
    	}
    	
        this.balls = new HashMap<String, Ball>();
        this.gizmos = new HashMap<String, Gizmo>();
    	this.name = name;
        // The default environment uses gravity 25 and friction coefficients of 0.025 each.
        this.env = new Environment(0, 25, 0.025, 0.025);
        addGizmo(new OuterWalls());
    }

    /**
     * @param name Name of level to create
     * @param number Level number
     * @param gravity Gravity
     * @param friction1 first friction coefficient
     * @param friction2 second friction coefficient
     * @param balls balls to add to the level
     * @param gizmos gizmos to add to the level
     * 
     * @modifies this
     * @effects Creates a new level, with the given contents, the outer walls added
     * 
     * @throws IllegalArgumentException if name is null, or ball list or gizmo list is not null and
	 * 			contains nulls
     */
    public Level(String name, int number, double gravity, double friction1, double friction2, List<Ball> balls, List<Gizmo> gizmos) {
    	if (name == null) {
    		throw new IllegalArgumentException("Level created with null name");
    	} else if ((gizmos != null) && (gizmos.contains(null) ) ) {
    		throw new IllegalArgumentException("Level created with null Gizmo");
    	} else if ((balls != null) && (balls.contains(null) ) ) {
    		throw new IllegalArgumentException("Level created with null Ball");
    	}
    	
        this.balls = new HashMap<String, Ball>();
        this.gizmos = new HashMap<String, Gizmo>();
    	this.name = name;
        this.number = number;
        this.env = new Environment(0, gravity, friction1, friction2);
        
        if (balls != null) {
        	for (Ball b : balls) {
        		addBall(b);
        	}
        }
        
        if (gizmos != null) {
        	for (Gizmo g : gizmos) {
        		addGizmo(g);
        	}
        }
        
        // Outer walls are added last. If a supplied gizmo already uses their name, that gizmo is
        // kept and the walls are skipped.
        addGizmo(new OuterWalls());
    }
    
    /** Add a ball to the board.
     *  
     *  @param b ball to add
     *  
     *  @modifies this
     *  @effects may add a ball to the board
     *  
     *  @throws IllegalArgumentException b is null
     */
    public boolean addBall(Ball b) {
    	if (b == null) {
    		throw new IllegalArgumentException("Added null Ball to level");
    	}
    	// A ball with an existing name is refused, not replaced.
    	if (balls.containsKey(b.getName())) {
    		return false;
    	} else {
    		balls.put(b.getName(), b);
    		return true;
    	}
    }
    
    /** Add a gizmo to the level.
     * 
     * @param g gizmo to add
     * @return true if g was added, false if a gizmo with the same name already exists
     * 
     * @modifies this
     * @effects adds g to the board unless a gizmo with the same name is already there
     * 
     * @throws IllegalArgumentException if g is null
     */
    public boolean addGizmo(Gizmo g) {
    	if (g == null) {
    		throw new IllegalArgumentException("Added null Gizmo to level");
    	}
    	if (gizmos.containsKey(g.getName())) {
    		return false;
    	} else {
    		gizmos.put(g.getName(), g);
    		return true;
    	}
    }
    
    /** Check whether the level has a gizmo with a certain name
     * 
     * @param name the name to check
     * @return true iff this level contains a gizmo with that name
     * 
     * @modifies nothing
     */
    public boolean hasGizmoByName(String name) {
    	return gizmos.containsKey(name);
    }
    
    /** Get a gizmo by name
     * 
     * @param name of the gizmo to retrieve
     * @return the gizmo
     * 
     * @modifies nothing
     */
    public Gizmo getGizmoByName(String name) {
    	return gizmos.get(name);
    }    
    
    /** Check whether the level has a ball with a certain name
     * 
     * @param name the name to check
     * @return true iff this level contains a ball with that name
     * 
     * @modifies nothing
     */
    public boolean hasBallByName(String name) {
    	return balls.containsKey(name);
    }
    
    /** Remove a ball from the board.
     * 
     * @param b the ball to remove
     * @return true if the ball was removed, false if the ball was not found
     * 
     * @modifies this
     * @effects may remove b from the level
     */
    public boolean removeBall(Ball b) {
    	// Membership is tested by value equality, but removal is by name.
    	if (balls.containsValue(b)) {
    		balls.remove(b.getName());
    		return true;
    	} else {
    		return false;
    	}
    }
    
    /** Remove a gizmo from the level
     * 
     * @param g the gizmo to remove
     * @return true if the gizmo was removed, false if the gizmo was not found
     * 
     * @modifies this
     * @effects may remove g from the board
     */
    public boolean removeGizmo(Gizmo g) {
    	if (gizmos.containsValue(g)) {
    		gizmos.remove(g.getName());
    		return true;
    	} else {
    		return false;
    	}
    }

    /** Get all balls on this level.
     * 
     * @return an iterable over the balls on this level
     */
    public Iterable<Ball> getBalls() {
    	// Returns a live view of the map. Changes to the level show through it, and iteration
    	// order is unspecified.
    	return balls.values();
    }
    
    /** Get all gizmos in this level
     * 
     * @return an iterable over the gizmos on this level
     */
    public Iterable<Gizmo> getGizmos() {
    	return gizmos.values();
    }
    
    /** Get the environment of this level
     * 
     * @return The environment of this level
     */
    public Environment getEnvironment() {
        return env;
    }

    /** Set the name of the level
     * 
     * @param name the name to set
     * 
     * @modifies this
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /** Set the level number
     * 
     * @param number the number to set
     * 
     * @modifies this
     */
    public void setNumber(int number) {
        this.number = number;
    }
    
    /** Get the name of the level
     * 
     * @return the name of the level
     */
    public String getName() {
        return name;
    }
    
    /** Get the number of the level
     * 
     * @return the level number
     */
    public int getNumber() {
        return number;
    }
    
    /** Draw this level
     * 
     * @param g graphics context to draw to
     */
    public void draw(Graphics2D g) {
        for (Gizmo giz : gizmos.values()) {
            giz.draw(g);
        }

        for (Ball b : balls.values()) {
            b.draw(g);
        }
    }
    
	@Override
	public Element toXML(boolean compatible) {
		Element board = env.toXML(compatible);
		// Compatible output leaves out the level name and number.
		if (!compatible) {
			board.appendChild(XMLHelper.element("level", "name", name, "number", number));
		}
		for (Ball b : balls.values()) {
			board.appendChild(b.toXML(compatible));
		}
		
		// The containers are attached empty and filled in the loop below. The board order is
		// environment, level, balls, gizmos, connections.
		Element gizmosElt = XMLHelper.element("gizmos");
		board.appendChild(gizmosElt);
		Element connectionsElt = XMLHelper.element("connections");
		board.appendChild(connectionsElt);
		
		for (Gizmo g : gizmos.values()) {
			// Write g to gizmos
			Element gElt = g.toXML(compatible);
			// A gizmo that writes no element still has its key and target connections written.
			if (gElt != null) {
				gizmosElt.appendChild(gElt);
			}

			// Write g's keyups and keydowns to connections
			// Write press codes
			for (Integer downKey: g.getPressCodes()) {
				// One keyConnect element is written per key code and direction, naming the gizmo
				// as the target.
				connectionsElt.appendChild(XMLHelper.element("keyConnect",
						"key", downKey, "keyDirection", "down",
						"targetGizmo", g.getName()));
			}
			// Write release codes
			for (Integer upKey: g.getReleaseCodes()) {
				connectionsElt.appendChild(XMLHelper.element("keyConnect",
						"key", upKey, "keyDirection", "up",
						"targetGizmo", g.getName()));
			}
			
			// Write g's targets to connections
			for (Gizmo trg: g.getTargets()) {
				connectionsElt.appendChild(XMLHelper.element("connect",
						"sourceGizmo", g.getName(),
						"targetGizmo", trg.getName()));
			}
		}

		return board;
	}

    /** Get the gizmo in the given board sector
     * 
     * @param x X coordinate of the board sector to look in
     * @param y Y coordinate of the board sector to look in
     * @return The gizmo in the given board sector, or null if no gizmo was found there
     */
    public Gizmo getGizmoInSector(int x, int y) {
        // If several gizmos cover the sector, the first one in unspecified map order is returned.
        for(Gizmo g: getGizmos()) {
            if(g.overSector(x, y)) {
                return g;
            }
        }
        return null;
    }
    
    /** Get the ball at a certain point
     * 
     * @param x X-coordinate of the point to check
     * @param y Y-coordinate of the point to check
     * @return the ball at the given point, or null
     * 
     * @modifies nothing
     */
    public Ball getBallAtPoint(double x, double y) {
        for(Ball b: getBalls()) {
            if(b.containsPoint(x, y)) {
                return b;
            }
        }
        return null;
    }
    
    /** Check if a gizmo can be added. 
     * 
     * The gizmo must be within the board sectors of the level and cannot overlap with existing
     * gizmos or balls.
     * 
     * @param g gizmo to add
     * @return true if the gizmo can be added
     * 
     * @modifies nothing
     */
    public boolean gizmoFits(Gizmo g) {
        // Check every sector in which this gizmo lies
        for(BoardSector b: g.getSectors()) {
            // Check if sector is in bounds
            if(b.getX() < 0 || b.getX() >= BOARD_WIDTH || b.getY() < 0 || b.getY() >= BOARD_HEIGHT) {
                // Any sector off the board rejects the gizmo immediately.
                return false;
            }
            
            // Check if sectors are free of other gizmos
            for(Gizmo giz: gizmos.values()) {
                for(BoardSector gb: giz.getSectors()) {
                    // Any shared sector rejects the gizmo. A gizmo that is already on the level
                    // therefore fails against its own sectors.
                    if(b.equals(gb)) {
                        return false;
                    }
                }
            }
        }
        
        // Check if the gizmo is free of balls
        for(Ball ball: balls.values()) {
            // Balls are checked after sectors, so a gizmo is rejected if it would cover any ball.
            if(g.overlapsWith(ball)) {
                return false;
            }
        }
    	return true;
    }
    
	public void reset() {
		checkRep();
        for (Ball ball : getBalls()) {
            ball.reset();
        }
        for (Gizmo gizmo : getGizmos()) {
            gizmo.reset();
        }
        getEnvironment().reset();
		checkRep();
	}
	
	private void checkRep() {
		if(!CHECKREP_ENABLED) {
			return;
		}
		
    	assert(name != null && env != null);
    	
    	for(Ball b: balls.values()) {
    		// Each stored object must still be found under its own name, so a name must not change
    		// while its object is in the map.
    		assert(balls.get(b.getName()).equals(b));
    	}
    	for(Gizmo g: gizmos.values()) {
    		assert(gizmos.get(g.getName()).equals(g));
    	}
	}
}
