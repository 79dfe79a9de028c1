package talrador.base;

import talrador.envmods.Shockwave;
import talrador.ui.Theme;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.Timer;

/**
 * GizmoGame runs a level: it advances the simulation, keeps the score,
 * handles gizmo events and draws the board.
 */
public class GizmoGame {
	private boolean CHECKREP_ENABLED = true;
    
    private Level currentLevel;
    private int score = 0;
        
    public Level getLevel() {
        return currentLevel;
    }
    
    private static int BACKGROUND_RATE = 500;
    private Timer backgroundUpdateTimer;
	private int currentBackgroundImage = 0;
	
    public GizmoGame(Level level) {
        this.currentLevel = level;
        
        // Advances the background frame every 500 ms on the Swing timer thread and wraps the index
        // back to 0 past the last image. For example, with 3 images it goes 0, 1, 2, 0. With one
        // image or an empty list the index stays 0.
        backgroundUpdateTimer = new Timer(BACKGROUND_RATE, new ActionListener(){
        	public void actionPerformed(ActionEvent e) {
        		List<Image> backgroundImages = Theme.getInstance().getImageArray("background");
        		if(backgroundImages != null) {
        			if(backgroundImages.size() > 1) {
        				currentBackgroundImage++;
        				if(currentBackgroundImage >= backgroundImages.size()) {
        					currentBackgroundImage = 0;
        				}
        			} else {
        				currentBackgroundImage = 0;
        			}
        		}
        	}
        });
        backgroundUpdateTimer.start();
        reset();
        checkRep();
    }
    
    public void update(int msecs) {
    	checkRep();
    	// Maps each ball to the item it most recently collided with during this update. A later
    	// put for the same ball replaces the earlier partner.
    	HashMap<Ball, GameItem> colMap = new HashMap<Ball, GameItem>();
    	// Milliseconds to seconds; for example, 20 ms gives 0.02 s.
    	double secsLeft = msecs / 1000.0;
    	
    	final double EPSILON = 0.000001; // Small value to ignore already collided items without ignore new collisions
    	
    	// Duplicate iterators to avoid concurrent modification exception
    	LinkedList<Ball> balls = new LinkedList<Ball>();
    	// The level's collections are copied so the loops below walk a fixed snapshot.
    	LinkedList<Gizmo> gizmos = new LinkedList<Gizmo>();
    	for (Ball ball : currentLevel.getBalls()) {
			balls.add(ball);
		}
    	for (Gizmo gizmo : currentLevel.getGizmos()) {
			gizmos.add(gizmo);
		}
    	
    	// Apply gravity and friction to ball once on update
    	for (Ball ball : balls) {
            // Velocity changes are applied once for the whole step, before any sub-steps. They are
            // not split per collision.
            ball.update(secsLeft, currentLevel.getEnvironment());
    	}
    	
    	// Run loop so long as balls and gizmos haven't all been reacted to
    	while (secsLeft > 0) {
    		// Reset on each pass so only collisions from the current positions are compared.
    		double minBallCollision = Double.POSITIVE_INFINITY;
        	double minGizmoCollision = Double.POSITIVE_INFINITY;
        	
        	double colTime = Double.POSITIVE_INFINITY;
            Ball colBallFirst = null;
            Ball colBallSecond = null;
            Ball colBall = null;
            Gizmo colGizmo = null;
    		
			// First check for ball-ball collisions
    		for (int high = 1; high < balls.size(); high++) {
    			for (int low = 0; low < high; low++) {
    				// Only pairs with low < high are checked, so each pair is tested once; for
    				// example, 3 balls give 3 pairs.
    				colTime = balls.get(low).collisionTime(balls.get(high));
        			// Only update collision time if the collision is a new one
    				if ( colTime < minBallCollision && 
    						(colTime > EPSILON || // Significant new collision
    						(!haveCollided(balls.get(low), balls.get(high), colMap) && 
    								!haveCollided(balls.get(high), balls.get(low), colMap)))) { // Small repeated collision. Only proceed if not collided
						minBallCollision = colTime;
						colBallFirst = balls.get(low);
						colBallSecond = balls.get(high);
					}
    			}
    		}
    		
			// Then check for ball-gizmo collisions
			for (Gizmo gizmo : gizmos) {
    			for (Ball ball : balls) {
    				colTime = gizmo.collisionTime(ball);
    				// Only update collision time if the collision is a new one
    				if (colTime < minGizmoCollision && 
    						(colTime > EPSILON || // Significant new collision
    						!haveCollided(ball, gizmo, colMap))) { // Small repeated collision. Only proceed if not collided
						minGizmoCollision = colTime;
						colBall = ball;
						colGizmo = gizmo;
					}
				}
			}
    		
			// Determine whether to update with collision or to yield before next collision
			if (minGizmoCollision < secsLeft || minBallCollision < secsLeft) {
				double minTime = Double.POSITIVE_INFINITY;
				// On a tie the ball-ball branch wins because the comparison is strict.
				if (minGizmoCollision < minBallCollision) { // Ball-Gizmo is sooner
					minTime = minGizmoCollision;
				} else { // Ball-Ball is sooner
					minTime = minBallCollision;
				}
				
				// update everything
				for (Ball ball : balls) {
					// Everything moves to the moment of contact before the collision is resolved.
					ball.updatePosition(minTime);
				}
				for (Gizmo gizmo : gizmos) {
					gizmo.update(minTime, currentLevel.getEnvironment());
				}
				currentLevel.getEnvironment().update(minTime);
				
				// Reduced before collide, so collide receives the time that remains after contact.
				secsLeft -= minTime;
				
				// collide items
				if (minGizmoCollision < minBallCollision) { // Ball-Gizmo is sooner
					// Recording the partner lets the next pass skip this pair when its collision
					// time is within EPSILON.
					colMap.put(colBall, colGizmo);
					colGizmo.collide(colBall, secsLeft);
				} else { // Ball-Ball is sooner
					// Both directions are stored because haveCollided is checked with each ball as
					// the key.
					colMap.put(colBallFirst, colBallSecond);
					colMap.put(colBallSecond, colBallFirst);
					colBallFirst.collide(colBallSecond, secsLeft);
				}
			} else {
				// update everything. No need to react
				for (Ball ball : balls) {
					ball.updatePosition(secsLeft);
				}
				for (Gizmo gizmo : gizmos) {
					gizmo.update(secsLeft, currentLevel.getEnvironment());
				}
				currentLevel.getEnvironment().update(secsLeft);
				
				// Ends the loop; secsLeft only reaches zero here or through subtraction.
				secsLeft = 0;
			}
    	}
    	
    	// calculate score
        for(Gizmo g : gizmos) {
            // Score is collected once, after all movement for this update.
            score += g.popScore();
        }

        // handle any outstanding events
        for (Gizmo g : gizmos) {
            // Events are handled after the physics step, so a new shockwave affects only later
            // updates.
            while(g.eventWaiting()) {
                handleEvent(g.popEvent());
            }
        }
        checkRep();

    }
    
    /**
     * True only if b is the partner currently recorded for a. Earlier partners of a are forgotten.
     */
    private boolean haveCollided(Ball a, GameItem b, HashMap<Ball, GameItem> colMap) {
		if (a == null || b == null || colMap == null) {
			throw new IllegalArgumentException("Null arguments to haveCollided");
		}
		return b.equals(colMap.get(a));
	}

	/** Handle an event created by one of the gizmos on this board.
     *  
     *  @param ge GameEvent to handle
     */
    private void handleEvent(GameEvent ge) {
        int type = ge.getType();
        
        // a shockwave is the only event type handled
        if(type == GameEvent.SHOCKWAVE) {
            // Parameters are whitespace-separated in the order x y width speed amp. A missing
            // token or a non-number throws.
            StringTokenizer st = new StringTokenizer(ge.getParameters());
            double x = Double.parseDouble(st.nextToken());
            double y = Double.parseDouble(st.nextToken());
            double width = Double.parseDouble(st.nextToken());
            double speed = Double.parseDouble(st.nextToken());
            double amp = Double.parseDouble(st.nextToken());
            
            Environment env = currentLevel.getEnvironment();
            env.addModifier(new Shockwave(x, y, width, speed, amp));
        }
        // cannot recognize the event type
        else {
            // Other event types are dropped silently unless assertions are enabled.
            assert(false);
        }
        
    }
    
    public void reset() {
    	checkRep();
        // The level is reset before the score is cleared.
        currentLevel.reset();
        score = 0;
        checkRep();
    }
    
    public int getScore() {
        return score;
    }

    /** Stops the background animation, so a game that is replaced is let go. */
    public void stop() {
        backgroundUpdateTimer.stop();
    }
    
    public void draw(Graphics2D g) {
        checkRep();
    	// Draw theme background if available
		List<Image> backgroundImages = Theme.getInstance().getImageArray("background");
		if (backgroundImages != null) {
			// The background is stretched to 500 by 500 pixels.
			g.drawImage(backgroundImages.get(currentBackgroundImage), 0, 0, 500, 500, null);
		}
        // The environment is drawn first so gizmos and balls appear on top.
        currentLevel.getEnvironment().draw(g);
        currentLevel.draw(g);
        checkRep();
    }
    
    public void fireSignal(String signal, int eventFirer) {
        checkRep();
        for(Gizmo gizmo: currentLevel.getGizmos()) {
            // Signal names other than these two do nothing.
            if (signal.equals("KeyPressed")) {
                gizmo.keyPressed(eventFirer);
            }
            if(signal.equals("KeyReleased")) {
                gizmo.keyReleased(eventFirer);
            }
        }
        checkRep();
    }

    
    private void checkRep() {
    	if(!CHECKREP_ENABLED) {
    		return;
    	}
    	// This has effect only when assertions are enabled.
    	assert currentLevel != null;
    }
}
