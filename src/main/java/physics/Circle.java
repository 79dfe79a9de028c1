package physics;

/**
 * An immutable circle. A radius of 0 makes it a point, as the gizmos use for their corners.
 */
public class Circle {
	private final Vect center;
	private final double radius;

	public Circle(Vect center, double r) {
		this.center = center;
		this.radius = r;
	}

	public Circle(double x, double y, double r) {
		this(new Vect(x, y), r);
	}

	public Vect getCenter() {
		return center;
	}

	public double getRadius() {
		return radius;
	}
}
