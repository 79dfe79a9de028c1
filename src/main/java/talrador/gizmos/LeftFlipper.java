package talrador.gizmos;

import talrador.filesystem.XMLHelper;

import org.w3c.dom.Element;

/**
 * A flipper that occupies a 2x2 grid on a board and rotates with 
 * the right side up.
 *
 */
public class LeftFlipper extends Flipper {

	private int orientation;

	/**
	 * Creates a flipper at the given grid position with the given rotation.
	 * @param name   The name of the flipper.
	 * @param x0 The leftmost x-coordinate of the bounding box
	 * @param y0 The topmost y-coordinate of the bounding box
	 * @param orientationNumber The orientation. Either 0, 90, 180, or 270.
	 */
	public LeftFlipper(String name, int x0, int y0, int orientationNumber){
		// The arm swings from 270 - o to 360 - o, so the direction is +1. Example: o = 90 gives
		// 180 to 270.
		super(name, x0, y0, 270-orientationNumber, 360-orientationNumber);
		orientation = orientationNumber;
		
	}


	@Override
	public int getDx() {
		// Selects the box corner that holds the pivot. Any orientation other than these four falls
		// back to 0.
		switch (orientation) {
		case 0: return  0;
		case 90: return 1;
		case 180: return 1;
		case 270: return 0;
		}
		return 0;
	}
	@Override
	public int getDy() {
		switch (orientation) {
		case 0: return  0;
		case 90: return 0;
		case 180: return 1;
		case 270: return 1;
		}
		return 0;
	}
	
	@Override
	protected String imageArrayName() {
		return "leftFlipper" + orientation;
	}
	
	/** @see talrador.base.Gizmo#toXML(boolean) */
	@Override
	public Element toXML(boolean compatible) {
		return XMLHelper.element("leftFlipper", "name", getName(), "x", ((int)getX()), "y", ((int)getY()),"orientation", orientation);
	}
	/**
	 * This overrides the set orientation method to set the orientation and rotated
	 * @param o in degrees
	 */
	@Override
	public void setOrientation(int o){
		orientation = o;
		// The angles must be set before reset, which derives the direction and the starting angle
		// from them.
		setStartAngle(270 - o);
		setEndAngle(360 - o);
		reset();
		invalidateCaches();
	}
	@Override
	public int getOrientation(){
		return orientation;
	}
}
