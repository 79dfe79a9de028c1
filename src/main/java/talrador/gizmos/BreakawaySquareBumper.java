package talrador.gizmos;

import talrador.base.GizmoPropertyException;
import talrador.filesystem.XMLHelper;
import talrador.ui.Theme;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;

import physics.Circle;
import physics.LineSegment;

/**
 * This is a type of SquareBumper that keeps track if the number of times a ball has hit it. After
 * being hit a certain number of times it just disappears.
 */
public class BreakawaySquareBumper extends SquareBumper {

	/**
	 * numberOfHitsLeft counts down during play. initialNumberOfHitsLeft is what reset restores and
	 * what is saved and shown as a property.
	 */
	private int numberOfHitsLeft, initialNumberOfHitsLeft;

	private int score = 0;
	/**
	 * Creates a BreakawaySquareBumper at the given position
	 *
	 * @param name  The name of the gizmo
	 * @param x     The x position (in board sectors) of this gizmo on the board
	 * @param y     The y position (in board sectors) of this gizmo on the board
	 * @param numberOfHits The number of hits the bumper takes before it disappears
	 */
	public BreakawaySquareBumper(String name, int x, int y, int numberOfHits) {
		super(name, x, y);
		initialNumberOfHitsLeft=numberOfHits;
		numberOfHitsLeft = numberOfHits;
	}

	/** Resets the number of hits on the brekawaysquarebumper. */
	@Override
	public void reset() {
		super.reset();
		numberOfHitsLeft=this.initialNumberOfHitsLeft;
	}
	
	@Override
	protected void postHit() {
		super.postHit();
		// Scored before the decrement, so later hits are worth less. Example: 3 hits score 300,
		// 200, 100, total 600.
		score+=100*numberOfHitsLeft;
		numberOfHitsLeft--;
	}
	
	/** Gets the bounding circles of the bumper from the superclass if the numberOfHitsLeft is greater than 0.
	 * 
	 */
	@Override
	protected Iterable<Circle> boundaryCircles() {
		// With no hits left there are no boundaries, so BasicGizmo.collide finds no hit and
		// postHit never runs again.
		if (numberOfHitsLeft <= 0) {
			return new LinkedList<Circle>();
		} 
		return super.boundaryCircles();
	}
	
	@Override
	protected Iterable<LineSegment> boundaryLineSegments() {
		if (numberOfHitsLeft <= 0) {
			return new LinkedList<LineSegment>();
		} else {
			return super.boundaryLineSegments();	
		}
		
	}
	
	@Override
	public void draw(Graphics2D g) {
		if(numberOfHitsLeft <=0)
			return;
		int leftxPixels = (int) (this.nwCorner().x() * 25.0);
		int topyPixels = (int) (this.nwCorner().y() * 25.0);
		int bumperWidth = 25;
		int bumperHeight = 25;
		List<Image> images = Theme.getInstance().getImageArray("breakawaySquareBumper");
		if (images != null) {
			// Picks the image by hits left, clamped to the last image. Example: 5 hits left with 3
			// images gives index 2.
			int whichImage = numberOfHitsLeft - 1;
			if (whichImage >= images.size()) {
				whichImage = images.size() - 1;
			}
			g.drawImage(images.get(whichImage), leftxPixels, topyPixels, bumperWidth, bumperHeight, null);
		} else {
			g.setColor(Color.RED);
			g.fillRect(leftxPixels, topyPixels, bumperWidth, bumperHeight);
			g.setColor(Color.BLACK);
			g.drawLine(leftxPixels, topyPixels, leftxPixels + bumperWidth, topyPixels + bumperHeight);
			g.drawLine(leftxPixels + bumperWidth, topyPixels, leftxPixels, topyPixels + bumperHeight);
		}
	}
		
	@Override
	public List<String> getPropertyNames() {
		LinkedList<String> names = new LinkedList<String>();
		names.addAll(super.getPropertyNames());
		names.add("Hit Count");
		return names;
	}

	@Override
	public List<String> getPropertyValues() {
		LinkedList<String> values = new LinkedList<String>();
		values.addAll(super.getPropertyValues());
		values.add(Integer.toString(initialNumberOfHitsLeft));
		return values;
	}
	
	@Override
	public void setPropertyValues(List<String> values)
			throws GizmoPropertyException {
		int superSize = super.getPropertyValues().size();
		if (values.size() != 1 + superSize) {
			throw new IllegalArgumentException("Wrong number of properties");
		}
		super.setPropertyValues(values.subList(0, superSize));
		// Only the starting count changes. The current count takes it at the next reset.
		try {
			initialNumberOfHitsLeft = Integer.parseInt(values.get(superSize));
		} catch (NumberFormatException e) {
			throw new GizmoPropertyException("Illegal value for hit count");
		}
	}

	@Override
	public Element toXML(boolean compatible) {
		// In compatible format this gizmo produces no element.
		if (compatible) 
			return null;
		else
			return XMLHelper.element("breakawaySquareBumper", 
									 "name", this.getName(), 
									 "x", (int)this.getX(), 
									 "y", (int)this.getY(), 
									 "numhits", this.initialNumberOfHitsLeft);
	}
	

  
  @Override
  public int pollScore()
  {
    return score;
  }
  @Override
  public int popScore()
  {
    int retval=score;
    score=0;
    return retval;
  }
}
