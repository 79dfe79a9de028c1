package physics;

/**
 * An immutable line segment between two points. Both points may be the same.
 */
public class LineSegment {
	private final Vect p1, p2;

	public LineSegment(Vect p1, Vect p2) {
		this.p1 = p1;
		this.p2 = p2;
	}

	public LineSegment(double x1, double y1, double x2, double y2) {
		this(new Vect(x1, y1), new Vect(x2, y2));
	}

	public Vect p1() {
		return p1;
	}

	public Vect p2() {
		return p2;
	}
}
