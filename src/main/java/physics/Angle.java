package physics;

/**
 * An immutable angle, built from radians. A positive angle turns from the +x axis toward the +y
 * axis.
 */
public class Angle {
	private final double radians;

	public Angle(double radians) {
		this.radians = radians;
	}

	public double cos() {
		return Math.cos(radians);
	}

	public double sin() {
		return Math.sin(radians);
	}
}
