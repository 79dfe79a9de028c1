package talrador.base;

import java.util.LinkedList;
import java.util.List;

public abstract class Gizmo implements GameItem, GameXMLWriter {
    
	private String name;
	
	/**
	 * Count of triggers not yet acted on. Update runs one action per call, so three triggers in
	 * one step give actions on the next three updates.
	 */
	protected int timesActivated;
    
    // rep fields
    /** List of target gizmos to receive trigger messages **/
    private List<Gizmo> targets;
    
    // rep fields
    /** List of key codes to watch for key press event **/
    private List<Integer> pressCodes;
    
    // rep fields
    /** List of key codes to watch for key release event **/
    private List<Integer> releaseCodes;
    
    /** Deactivates the rep checkers for faster execution **/
    private boolean CHECKREP_ENABLED = true;
    
    
    /**
     * Gets the X position of this Gizmo in Layout scale
     * 
     * @return Gets the X position of this Gizmo in Layout scale
     */
    public abstract double getX();
    
    /**
     * Gets the Y position of this Gizmo in Layout scale
     * 
     * @return Gets the Y position of this Gizmo in Layout scale
     */
    public abstract double getY();
    
    /**
     * Returns the X center of this gizmo. Some gizmos override this
     * method and return a different value.
     * 
     * @return The X coordinate of the center of this gizmo.
     */
    public double getCenterX() {
        // Adds half an L to the position. E.g. a gizmo at (3, 4) reports a center of (3.5, 4.5).
        return getX()+0.5;
    }
    
    /**
     * Returns the Y center of this gizmo. Some gizmos override this
     * method and return a different value.
     * 
     * @return The Y coordinate of the center of this gizmo.
     */
    public double getCenterY() {
        return getY()+0.5;
    }
    
    /**
     * Sets the position of this Gizmo in grid scale
     * 
     * @modifies this
     * @requires 0 <= x < Board.SECTOR_WIDTH
     * @requires 0 <= y < Board.SECTOR_HEIGHT
     * @throws IllegalArgumentException if not in-bounds rq is not met
     * @effects Sets the position of this Gizmo
     */
    public abstract void setPosition(int x, int y);
    
    /**
     * Constructs a Gizmo with a given name.
     * 
     * @requires name must have one and only one String entry and must not be null
     * @effects constructs a new Gizmo with the specified name
     * @throws IllegalArgumentException if name field rq is not met
     */
    protected Gizmo(String name) {
        if (name == null)
            throw new IllegalArgumentException("Gizmo created with null name");
        
        this.name = name;
        this.targets = new LinkedList<Gizmo>();
        this.pressCodes = new LinkedList<Integer>();
        this.releaseCodes = new LinkedList<Integer>();
        
        this.timesActivated = 0;
        
        checkRep();
    }
    
    /**
     * Gets the name of the Gizmo.
     * 
     * @return The name of the Gizmo
     */
    public String getName() {
        checkRep();
        return name;
    }
    
    /**
     * For Map purposes
     * @param The other gizmo
     * @return True if equal
     */
    public boolean equals(Object other) {
        if (!(other instanceof Gizmo))
            return false;
        
        Gizmo b = (Gizmo)other;
        // Equality and hash use the name only. setPropertyValues renames, so a gizmo held in a
        // hash-based collection must be taken out before the rename and put back after.
        return this.getName().equals(b.getName());
    }
    
    /**
     * For Map purposes
     * @return The hash code of this gizmo's name
     */
    public int hashCode() {
        return this.getName().hashCode();
    }
    
    /**
     * Resets this gizmo in preparation for another game.
     * 
     * @modifies this
     * @effects sets timesActivated to 0
     */
    public void reset() {
        checkRep();
        // Also drops pending triggers, so queued actions do not carry into the next game.
        timesActivated = 0;
    }
    
    
    /**
     * Update this gizmo for t seconds.
     */
    public void update(double secs, Environment env) {
        // At most one doAction per update, whatever the pending count.
        if(timesActivated > 0) {
            timesActivated--;
            this.doAction();
        }
    }
    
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
    public abstract boolean overSector(int sectorX, int sectorY);
    
    /**
     * Sees if this gizmo physically overlaps with the given ball.
     * 
     * @param ball
     * @return Whether the two overlap.
     */
    public abstract boolean overlapsWith(Ball ball);
    
    /**
     * Returns the time until the given ball collides with this gizmo.
     * 
     * @param ball
     * @return Time in seconds until the collision.
     */
    public abstract double collisionTime(Ball ball);
    
    /**
     * Collides the given ball with this gizmo if the collision happens within secs.
     * 
     * @param ball
     * @param secs
     * @return True if the ball collided with this gizmo.
     */
    public abstract boolean collide(Ball ball, double secs);
    
    /**
     * Returns whether this gizmo is currently rotatable
     * 
     * @return True if this gizmo can rotate. False otherwise.
     */
    public boolean isRotatable() {
        return false;
    }
    
    /**
     * Rotates this gizmo +90 degrees
     * 
     * @modifies this
     * @requires isRotatable() == true
     * @throws IllegalArgumentException if isRotatable() rq is not met
     * @effects Rotate 90deg CW
     */
    public void rotateCW() {
        if (isRotatable()) {
            // Wraps 270 to 0: 270 + 90 - 360 = 0.
            if(this.getOrientation() >= 270)
                this.setOrientation((this.getOrientation() + 90 - 360));
            else
                this.setOrientation((this.getOrientation() + 90));
        } else
            throw new IllegalArgumentException("Gizmo cannot be rotated");
    }
    
    /**
     * Rotates this gizmo -90 degrees
     * 
     * @modifies this
     * @requires isRotatable() == true
     * @throws IllegalArgumentException if isRotatable() rq is not met
     * @effects Rotate 90deg CCW
     */
    public void rotateCCW() {
        if (isRotatable()) {
            // Wraps 0 to 270: 360 + (0 - 90) = 270.
            if(this.getOrientation() < 90)
                this.setOrientation((360 + (this.getOrientation() - 90)));
            else
                this.setOrientation((this.getOrientation() - 90));
        } else
            throw new IllegalArgumentException("Gizmo cannot be rotated");
    }
    
    /**
     * Returns this gizmo's current orientation. A value of 0 will be returned for non-rotatable
     * gizmos.
     * 
     * @return Returns 0, 90, 180, or 270 depending on this gizmo's orientation
     */
    public int getOrientation() {
        return 0;
    }
    
    /**
     * Sets this gizmo's orientation in degrees.
     * 
     * @modifies this
     * @throws IllegalArgumentException always, unless overridden by a rotatable gizmo.
     *          NOTE: See isRotatable().
     * @param degrees
     */
    public void setOrientation(int degrees) {
        // Non-rotatable gizmos reject every orientation, which is why rotateCW and rotateCCW check
        // isRotatable first.
        throw new IllegalArgumentException("Illegal gizmo orientation");
    }


	/**
     * Triggers this gizmo to perform whatever function was programmed in to do when a TriggerMsg is
     * received.
     * 
     * @modifies this
     * @effects schedules the gizmo to perform some action when its time comes in the queue to be
     *          managed by the update function.
     */
    public void receiveTrigger() {
        checkRep();
        // Only queues the action. Nothing runs until update, so loops of targets, including a
        // gizmo targeting itself, do not recurse.
        timesActivated++;
    }
    
    /**
     * Polls if score is pending for this gizmo.
     * 
     * @return Returns the score if one is pending. Returns 0 if no score is waiting.
     */
    public int pollScore() {
        return 0;
    }
    
    /**
     * Polls for score and removes it from the queue.
     * 
     * @modifies this
     * @return The pending score, 0 for this gizmo.
     */
    public int popScore() {
        return 0;
    }
    
    /**
     * Returns whether this gizmo event waiting for the main game.
     * 
     *@return False if this non-mobile gizmo is not shooting anything
     */
    public boolean eventWaiting() {
        return false;
    }
    
    /**
     * Polls for the event and removes it from the queue.
     * 
     * @modifies this
     *@return null
     */
    public GameEvent popEvent() {
        return null;
    }
    
    /**
     * Adds a target gizmo who will receive trigger messages when this gizmo's triggerTargets() is called
     * 
     * @modifies this
     * @requires gizmo != null
     * @effects adds the specified gizmo as a trigger target
     * @throws IllegalArgumentException if gizmo is null
     * @return true the gizmo is not already a target
     */
    public boolean addTarget(Gizmo gizmo) {
        checkRep();
        
        if (gizmo == null) {
            throw new IllegalArgumentException("Null Gizmo added as target");
        }
        
        boolean succeeded = false;
        
        // A gizmo already present is not added again, and false is returned.
        if (!targets.contains(gizmo))
            succeeded = targets.add(gizmo);
        
        checkRep();
        
        return succeeded;
    }
    
    
    /**
     * Removes a target gizmo who will no longer receive trigger messages when this gizmo's
     * triggerTargets() is called
     * 
     * @modifies this
     * @requires gizmo != null
     * @effects Removes the specified gizmo as a trigger target
     * @throws IllegalArgumentException if gizmo is null
     * @return true the gizmo existed as a target
     */
    public boolean removeTarget(Gizmo gizmo) {
        checkRep();
        
        if (gizmo == null) {
            throw new IllegalArgumentException("Null gizmo removed as target");
        }
        
        // Removes the first match by equals, that is, by name.
        return targets.remove(gizmo);
    }
    
    /**
     * Returns whether 'gizmo' is a trigger target of this Gizmo
     * 
     * @param gizmo
     * @return True if 'gizmo' has been added as a target. False otherwise.
     */
    public boolean hasTarget(Gizmo gizmo) {
        return targets.contains(gizmo);
    }
    
    /**
     * Gets the targets
     * 
     * @return The targets
     */
    public Iterable<Gizmo> getTargets() {
        checkRep();
        // Returns the internal list, unlike getPressCodes and getReleaseCodes, which return
        // copies.
        return targets;
    }
    
    /**
     * Trigger all target gizmos by sending them a trigger message
     * 
     * @requires none
     * @effects sends trigger messages out to targets
     */
    public void triggerTargets() {
        for(Gizmo g : targets ) {
            g.receiveTrigger();
        }
    }
    
    /**
     * Represents some behavior unique to this gizmo that is run when it receive a trigger message.
     *  
     */
    protected abstract void doAction();
    
    /**
     * Returns a list of key presses that cause this gizmo to trigger.
     * 
     * @return The key press codes that cause this gizmo to trigger.
     */
    public List<Integer> getPressCodes() {
        checkRep();
        return new LinkedList<Integer>(pressCodes);
    }
    
    /**
     * Returns a list of key releases that cause this gizmo to trigger.
     * 
     * @return The key release codes that cause this gizmo to trigger.
     */
    public List<Integer> getReleaseCodes() {
        checkRep();
        return new LinkedList<Integer>(releaseCodes);
    }
    
    /**
     * Adds a key code to watch for key press events.
     * 
     * @modifies this
     * @effects The key code parameter will be added to this gizmo's watchlist for key presses that
     *          will cause this gizmo to trigger.
     * @param keyCode
     */
    public void addPressCode(int keyCode) {
        checkRep();
        
        // Integer.equals compares values, so contains matches any boxed copy of the code.
        Integer codeInt = new Integer(keyCode);
        if (!pressCodes.contains(codeInt))
            pressCodes.add(codeInt);
        
        checkRep();
    }
    
    /**
     * Adds a key code to watch for key release events.
     * 
     * @modifies this
     * @effects The key code parameter will be added to this gizmo's watchlist for key releases that
     *          will cause this gizmo to trigger.
     * @param keyCode
     */
    public void addReleaseCode(int keyCode) {
        checkRep();
        
        Integer codeInt = new Integer(keyCode);
        if (!releaseCodes.contains(codeInt))
            releaseCodes.add(codeInt);
        
        checkRep();
    }
    
    /**
     * Removes a key code that is watched for as a press event.
     * 
     * @modifies this
     * @effects The key code parameter will be removed from this gizmo's watchlist for key presses
     *          that will cause this gizmo to trigger.
     * @return If the key was being watched before it was removed.
     */
    public boolean removePressCode(int keyCode) {
        checkRep();
        
        try {
            Integer codeInt = new Integer(keyCode);
            // remove(Object), not remove(int): the boxed value removes the code itself rather than
            // the element at index keyCode.
            return pressCodes.remove(codeInt);
        } finally {
            checkRep();
        }
    }
    
    /**
     * Removes a key code that is watched for as a release event.
     * 
     * @modifies this
     * @effects The key code parameter will be removed from this gizmo's watchlist for key releases
     *          that will cause this gizmo to trigger.
     * @return If the key was being watched before it was removed.
     */
    public boolean removeReleaseCode(int keyCode) {
        checkRep();
        
        try {
            Integer codeInt = new Integer(keyCode);
            // Boxed for the same reason as in removePressCode, so the code is removed by value,
            // not by index.
            return releaseCodes.remove(codeInt);
        } finally {
            checkRep();
        }
    }
    
    /**
     * Informs this gizmo that a key press has occurred. If the key pressed was on its watchlist, it
     * receives a trigger.
     */
    public void keyPressed(int keyCode) {
        checkRep();
        
        Integer codeInt = new Integer(keyCode);
        // A listed code triggers once per key event.
        if (pressCodes.contains(codeInt))
            receiveTrigger();
        
        checkRep();
    }
    
    /**
     * Informs this gizmo that a key release has occurred. If the key released was on its watchlist,
     * it receives a trigger.
     */
    public void keyReleased(int keyCode) {
        checkRep();
        
        Integer codeInt = new Integer(keyCode);
        if (releaseCodes.contains(codeInt))
            receiveTrigger();
        
        checkRep();
    }
    
    /**
     * Returns a list of readable editable property names
     * 
     * @return List of readable editable property names
     */
    public List<String> getPropertyNames() {
        // Names line up by index with getPropertyValues and setPropertyValues.
        LinkedList<String> names = new LinkedList<String>();
        names.add("Name");
        return names;
    }
    
    public List<String> getPropertyValues() {
        LinkedList<String> values = new LinkedList<String>();
        values.add(name);
        return values;
    }
    
    public void setPropertyValues(List<String> values) throws GizmoPropertyException {
        // Exactly one value, the name, is accepted. Any other count throws before the name
        // changes.
        if (values.size() != 1)
            throw new IllegalArgumentException("Wrong number of properties");
        this.name = values.get(0);
    }
    
    private void checkRep() {
        if(!CHECKREP_ENABLED)
            return;
        
        assert name != null
            && targets != null
            && pressCodes != null
            && releaseCodes != null;
        
        // Quadratic check that no key code appears twice. Like the assert above, it runs only when
        // assertions are enabled with -ea.
        for (int i = 0; i < pressCodes.size(); i++) {
            for (int j = 0; j < pressCodes.size(); j++) {
                if (i != j)
                    assert !pressCodes.get(i).equals(pressCodes.get(j));
            }
        }
        
        for (int i = 0; i < releaseCodes.size(); i++) {
            for (int j = 0; j < releaseCodes.size(); j++) {
                if (i != j)
                    assert !releaseCodes.get(i).equals(releaseCodes.get(j));
            }
        }
        
    }
    
}
