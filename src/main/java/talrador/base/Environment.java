package talrador.base;

import talrador.filesystem.XMLHelper;

import java.awt.Graphics2D;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * The modifiers form a stack with base always at index 0. Each is linked to the one below as its
 * parent, and only the topmost is queried, so it must combine its parent's values with its own.
 */
public class Environment implements GameXMLWriter {
    /** List of environment modifiers, most recent are later in the list **/
    private List<EnvironmentModifier> mods;
    
    /** The constant "default" modifier representing the un-modified environment **/
    private BaseMod base;
    
    /**
     * Constructs a new Environment with the given initial gravity, friction multiplier, and friction
     * exponential.
     * 
     * @modifies this
     * @effects Constructs a new Environment with the given parameters.
     */
    public Environment(double gx, double gy, double mu1, double mu2) {
        mods = new LinkedList<EnvironmentModifier>();
        
        base = new BaseMod(gx, gy, mu1, mu2);
        mods.add(base);
    }
    
    /**
     * Set the base environment gravity in X and Y.
     * 
     * @param gx
     *            The gravity's X component.
     * @param gy
     *            The gravity's y component.
     * @modifies this
     * @effects sets the base gravity.
     */
    public void setGravity(double gx, double gy) {
        // The change reaches every other modifier through the parent chain.
        base.setGravity(gx, gy);
    }
    
    /**
     * Set the base environment friction multiplier.
     * 
     * @param mu1
     *            The new Mu1 parameter
     * @modifies this
     * @effects sets the base Mu1 parameter.
     */
    public void setMu1(double mu1) {
        base.setMu1(mu1);
    }
    
    /**
     * Set the base environment friction exponential.
     * 
     * @param mu2
     *            The new Mu2 parameter
     * @modifies this
     * @effects sets the base Mu2 parameter.
     */
    public void setMu2(double mu2) {
        base.setMu2(mu2);
    }
    
    /**
     * Gets the environment gravity X component at the given X/Y position.
     * 
     * @param x
     *            X position of the ball.
     * @param y
     *            Y position of the ball.
     */
    public double getGX(double x, double y) {
        // Reads only the newest modifier. Older ones count only through its parent chain.
        return mods.get(mods.size() - 1).getGX(x, y);
    }
    
    /**
     * Gets the environment gravity Y component at the given X/Y position.
     * 
     * @param x
     *            X position of the ball.
     * @param y
     *            Y position of the ball.
     */
    public double getGY(double x, double y) {
        return mods.get(mods.size() - 1).getGY(x, y);
    }
    
    /**
     * Gets the environment mu1 at the given X/Y position.
     * 
     * @param x
     *            X position of the ball.
     * @param y
     *            Y position of the ball.
     */
    public double getMu1(double x, double y) {
        return mods.get(mods.size() - 1).getMu1(x, y);
    }
    
    /**
     * Gets the environment mu2 at the given X/Y position.
     * 
     * @param x
     *            X position of the ball.
     * @param y
     *            Y position of the ball.
     */
    public double getMu2(double x, double y) {
        return mods.get(mods.size() - 1).getMu2(x, y);
    }
    
    /**
     * Adds an EnvironmentModifer.
     * 
     * @modifies this
     * @effects Adds a new environment modifer that modifies the environment parameters with the
     *          details specified by 'mod'.
     * @param mod
     *            Environment modifier effect.
     * @requires None
     */
    public void addModifier(EnvironmentModifier mod) {
        mods.add(mod);
        // size - 2 is the modifier that was on top before this add. The list always holds base, so
        // the index is never negative.
        mod.setParent(mods.get(mods.size() - 2));
    }
    
    /**
     * Update the Environment modifiers for t seconds.
     */
    public void update(double secs) {
        // All modifiers advance before any is removed, so an expiring one still gets its last
        // update.
        for (EnvironmentModifier mod : mods) {
            mod.update(secs);
        }
        
        // Remove expired mods
        for (int i = 0; i < mods.size(); i++) {
            EnvironmentModifier mod = mods.get(i);
            if (mod.isExpired()) {
                // The modifier that slid into slot i is relinked to the one now below it. Base
                // never expires, so i is at least 1 here and i - 1 is a valid index.
                mods.remove(i);
                // Re-link the parent-child relationship
                if (i < mods.size())
                    mods.get(i).setParent(mods.get(i - 1));
                // Look at slot i again, since the next modifier has slid into it.
                i--;
            }
        }
    }
    
    /**
     * Resets the environment in preparation for another game.
     * 
     * @modifies this
     * @effects removes all environment modifiers
     */
    public void reset() {
        // Drops every added modifier but keeps base with its current gravity and friction. Values
        // set through the setters are not reverted.
        mods.clear();
        mods.add(base);
    }
    
    /**
     * Draws this enviroment
     * 
     * @param g
     *            The Graphics context.
     * @requires g in non-null
     * @effects Draws this enviroment on g
     */
    public void draw(Graphics2D g) {
        // Drawn from base upward, so newer modifiers paint over older ones.
        for (EnvironmentModifier mod : mods) {
            mod.draw(g);
        }
    }

    @Override
    public Element toXML(boolean compatible) {
        return XMLHelper.element("board",
                                 "gravity", base.getGY(0, 0),
                                 "friction1", base.getMu1(0, 0),
                                 "friction2", base.getMu2(0, 0));
    }
    
    private class BaseMod extends EnvironmentModifier {
        private double gx, gy, mu1, mu2;

        public BaseMod(double gx, double gy, double mu1, double mu2) {
            this.gx = gx;
            this.gy = gy;

            this.mu1 = mu1;
            this.mu2 = mu2;
        }

        public void setGravity(double gx, double gy) {
            this.gx = gx;
            this.gy = gy;
        }

        public void setMu1(double mu1) {
            this.mu1 = mu1;
        }

        public void setMu2(double mu2) {
            this.mu2 = mu2;
        }

        @Override
        public void setParent(EnvironmentModifier parent) {
            // Base has no parent. addModifier never relinks index 0, and any non-null parent is
            // rejected.
            if (parent != null)
                throw new IllegalArgumentException("parent passed to base case");
        }

        @Override
        public boolean isExpired() {
            return false;
        }

        @Override
        public double getGX(double x, double y) {
            return gx;
        }

        @Override
        public double getGY(double x, double y) {
            return gy;
        }

        @Override
        public double getMu1(double x, double y) {
            return mu1;
        }

        @Override
        public double getMu2(double x, double y) {
            return mu2;
        }
    }
}
