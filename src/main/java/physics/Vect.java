package physics;

import java.io.Serializable;

/**
 * An immutable vector in the plane. As on the board, x grows to the right and y grows downward.
 */
public class Vect implements Serializable {
	private static final long serialVersionUID = 1L;

	private final double x, y;

	public Vect(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double x() {
		return x;
	}

	public double y() {
		return y;
	}

	public Vect plus(Vect v) {
		return new Vect(x + v.x, y + v.y);
	}

	public Vect minus(Vect v) {
		return new Vect(x - v.x, y - v.y);
	}

	public Vect times(double s) {
		return new Vect(x * s, y * s);
	}

	public double dot(Vect v) {
		return x * v.x + y * v.y;
	}

	public double length() {
		return Math.sqrt(dot(this));
	}

	/**
	 * @return this vector turned a quarter turn from the +x axis toward the +y axis
	 */
	public Vect perpendicular() {
		return new Vect(-y, x);
	}

	/**
	 * @return this vector scaled to length 1; the zero vector stays zero
	 */
	public Vect unitSize() {
		double length = length();
		return length == 0 ? this : times(1 / length);
	}

	public boolean equals(Object other) {
		return other instanceof Vect && x == ((Vect) other).x && y == ((Vect) other).y;
	}

	public int hashCode() {
		return Double.hashCode(x) * 31 + Double.hashCode(y);
	}

	public String toString() {
		return "<" + x + "," + y + ">";
	}
}
