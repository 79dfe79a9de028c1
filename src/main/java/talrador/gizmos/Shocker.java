package talrador.gizmos;

import talrador.base.GameEvent;
import talrador.base.GizmoPropertyException;
import talrador.filesystem.XMLHelper;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A shocker gizmo that emits shockwave events when triggered.
 *
 */
public class Shocker extends CircleBumper {

	/**
	 * Count of pending shockwaves; each trigger adds one and each popped event removes one.
	 */
	private int shockwaves;
	private double width = 1;
	private double speed = 5;
	private double amp = 16*4;
	
	/**
	 * Creates a shocker at the given grid position with the given width,
	 * speed, and amplitude.
	 * @param name   The name of the shocker
	 * @param x0 The leftmost x-coordinate of the bounding box
	 * @param y0 The topmost y-coordinate of the bounding box
	 * @param width The width of the wave
	 * @param speed The speed of the wave
	 * @param amp   The amplitude of the wave
	 * 
	 */
	public Shocker(String name, int x0, int y0, double width, double speed,
				double amp) {
		super(name,x0,y0);
		this.width=width;
		this.speed = speed;
		this.amp = amp;
		shockwaves=0;
	}
	
	@Override
	public boolean eventWaiting() {
		if(shockwaves > 0)
			return true;
		return false;
	}
	@Override
	public GameEvent popEvent() {
		// Precondition: eventWaiting() is true. The count has no floor, so an extra pop drives it
		// below zero.
		shockwaves--;
		StringBuilder sb = new StringBuilder();
		// The payload is "cx cy width speed amp" from the cell center. Example: a shocker at (3,4)
		// with defaults gives "3.5 4.5 1.0 5.0 64.0".
		sb.append(getX() + 0.5);
		sb.append(" ");
		sb.append(getY() + 0.5);
		sb.append(" ");
		sb.append(width);
		sb.append(" ");
		sb.append(speed);
		sb.append(" ");
		sb.append(amp);
		return new GameEvent(GameEvent.SHOCKWAVE, sb.toString());
	}
	
	@Override
	protected void doAction() {
		super.doAction();
		shockwaves++;
	}
	@Override
	protected String gizmoXMLName(){
		return "shocker";
	}
	@Override
	protected void drawUnthemed(Graphics2D g) {
		super.drawUnthemed(g);
		g.setColor(Color.BLACK);
		// 0.2 * 25 = 5 px inset plus a 15 px diameter centers the ring in the 25 px cell; the 5 px
		// inner ring is centered the same way.
		Ellipse2D e = new Ellipse2D.Double((getX() + 0.2) * 25, (getY() + 0.2) * 25, 15, 15);
		g.draw(e);
		e = new Ellipse2D.Double((getX() + 0.4) * 25, (getY() + 0.4) * 25, 5, 5);
		g.draw(e);
	}
	@Override
	public List<String> getPropertyNames() {
		LinkedList<String> names = new LinkedList<String>();
		names.addAll(super.getPropertyNames());
		names.add("Wave Width");
		names.add("Wave Speed");
		names.add("Wave Amplitude");
		return names;
	}
	@Override
	public List<String> getPropertyValues() {
		LinkedList<String> values = new LinkedList<String>();
		values.addAll(super.getPropertyValues());
		values.add(Double.toString(width));
		values.add(Double.toString(speed));
		values.add(Double.toString(amp));
		return values;
	}
	@Override
	public void setPropertyValues(List<String> values) throws GizmoPropertyException {
		// The values list holds the inherited values followed by width, speed and amplitude. The
		// inherited values are applied before the three numbers are parsed, so a value that is
		// not a number leaves them already changed.
		int superSize = super.getPropertyValues().size();
		if(values.size()!=3+superSize)
			throw new IllegalArgumentException("Wrong number of properties");
		super.setPropertyValues(values.subList(0, superSize));
		try {
			width = Double.parseDouble(values.get(superSize));
			speed = Double.parseDouble(values.get(superSize+1));
			amp = Double.parseDouble(values.get(superSize+2));
		} catch (NumberFormatException e) {
			throw new GizmoPropertyException("Illegal value for wave");
		}
	}
	/** @see talrador.base.Gizmo#toXML(boolean) */
	@Override
	public Element toXML(boolean compatible){
		// The compatible format has no shocker element.
		if(compatible)
			return null;
		return XMLHelper.element(gizmoXMLName(), "name", getName(), "x", ((int)getX()), "y", ((int)getY()), "width", width, "speed", speed, "amplitude", amp);
	}

}
