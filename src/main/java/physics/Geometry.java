/*
 * Forwards every static geometry and collision call to one shared GeometryInterface object held in
 * a static field, which starts as a GeometryImpl and can be swapped at run time.
 * setTuningParameters and setForesight choose between GeometryImpl and SimpleGeometry and install
 * it through setGeometry, so any swap changes the results of all later calls from every caller.
 * The nested DoublePair and VectPair are small serializable value types used as two-part results,
 * such as the roots from quadraticSolution and the two velocities from reflectBalls.
 */
package physics;

import java.io.Serializable;

/**
 * Gateway and Helper Class for the Physics engine. Use to calculate various collisions and all the good stuff
 * in the physics engine.
 *
 * All members of this class are static and have a non static
 * equivalent in the {@link GeometryInterface}.However this takes care
 * of the tuning parameters, and will therefore simply pass
 * the parameters from the {@link GeometryInterface}.
 *
 */
public class Geometry {
	/**
	 * The private constructor stops instantiation, so the class is used only through its static
	 * methods.
	 */
	private Geometry() {}

	/**
	 * Each forwarding method below reads this field at the moment it is called, so a later
	 * setGeometry affects calls already written against this class.
	 */
	private static GeometryInterface geometry = new GeometryImpl();

	public static void setGeometry(GeometryInterface geometry) {
		// Rejecting null keeps the field always set, so the forwarding methods cannot fail on an
		// unset delegate.
		if(geometry == null) {
			throw new IllegalArgumentException();
		}

		Geometry.geometry = geometry;
	}

	/**
	 * true installs GeometryImpl and false installs SimpleGeometry; both receive time and
	 * maxSimulations in that order.
	 */
	public static void setTuningParameters(double time, boolean useFastAlgorithm, int maxSimulations) {
		if(useFastAlgorithm)
			setGeometry(new GeometryImpl(time, maxSimulations));
		else
			setGeometry(new SimpleGeometry(time, maxSimulations));
	}

	/**
	 * The threshold is inclusive: a foresight of 0.1 gives SimpleGeometry and 0.2 gives
	 * GeometryImpl, both with maxSimulations fixed at 15.
	 */
	public static void setForesight(double foresight) {
		if (foresight <= 0.1) {
			setGeometry(new SimpleGeometry(foresight, 15));
		} else {
			setGeometry(new GeometryImpl(foresight, 15));
		}
	}

	/**
	 * Immutable pair of doubles, returned by quadraticSolution and by the Circle/pos/vel overload
	 * of timeUntilCircleCollision.
	 */
	public static class DoublePair implements Serializable {
		public final double d1, d2;

		public DoublePair(double d1, double d2) {
			this.d1 = d1;
			this.d2 = d2;
		}

		public DoublePair(double s) {
			this(s, s);
		}

		/**
		 * True only when neither value is infinite or NaN, so [1.0, NaN] and [Infinity, 2.0] both
		 * give false.
		 */
		public boolean areFinite() {
			return !(Double.isInfinite(d1) || Double.isInfinite(d2) || Double.isNaN(d1) || Double.isNaN(d2));
		}

		public String toString() {
			return "[" + d1 + "," + d2 + "]";
		}

		public boolean equals(Object other) {
			// instanceof is false for null, so equals(null) returns false before the cast is
			// tried.
			return other instanceof DoublePair && equals((DoublePair) other);
		}

		public boolean equals(DoublePair other) {
			if (other == null) return false;
			// Each component is compared with ==, not with Double.equals.
			return d1 == other.d1 && d2 == other.d2;
		}

		public int hashCode() {
			// The hash is the sum of the component hashes, so [a,b] and [b,a] hash the same.
			return new Double(d1).hashCode() + new Double(d2).hashCode();
		}
	}

	/**
	 * Immutable pair of vectors whose fields may be null; equals and hashCode below handle null
	 * components.
	 */
	public static class VectPair implements Serializable{
		public final Vect v1, v2;

		public VectPair(Vect v1, Vect v2) {
			this.v1 = v1;
			this.v2 = v2;
		}

		public String toString() {
			return "[" + v1 + "," + v2 + "]";
		}

		public boolean equals(Object other) {
			return other instanceof VectPair && equals((VectPair) other); }
		public boolean equals(VectPair other) {
			if (other == null) return false;
			// A null component matches only a null component; otherwise Vect.equals decides.
			return (v1 == null ? other.v1 == null : v1.equals(other.v1)) &&
				(v2 == null ? other.v2 == null : v2.equals(other.v2));
			}

			public int hashCode() {
				// The weights 3 and 7 make order matter, so [a,b] and [b,a] usually hash
				// differently, and a null component adds 0.
				return (v1 == null ? 0 : 3 * v1.hashCode()) +
					(v2 == null ? 0 : 7 * v2.hashCode());
			}
	}

	/**
	 * Shared constant with both components NaN, on which areFinite returns false.
	 */
	public static final DoublePair DOUBLE_PAIR_NAN =
		new DoublePair(Double.NaN);

	public static DoublePair quadraticSolution(double a, double b, double c) {
		// The result depends on which implementation was installed most recently.
		return geometry.quadraticSolution(a,b,c);
	}

	public static double minQuadraticSolution(double a, double b, double c) {
		return geometry.minQuadraticSolution(a, b, c);
	}

	public static Vect perpendicularPoint(LineSegment l, Vect p) {
		return geometry.perpendicularPoint(l, p);
	}

	public static Vect perpendicularPointWholeLine(LineSegment l, Vect p) {
		return geometry.perpendicularPointWholeLine(l, p);
	}

	public static Vect applyReflectionCoeff(Vect vel, Vect normal, double reflectionCoeff) {
		return geometry.applyReflectionCoeff(vel, normal, reflectionCoeff);
	}

	public static double timeUntilWallCollision(LineSegment l, Circle c, Vect v) {
		return geometry.timeUntilWallCollision(l,c,v);
	}

	public static Vect reflectWall(LineSegment l, Vect v, double cc) {
		return geometry.reflectWall(l, v, cc);
	}

	/**
	 * This overload passes no coefficient, so the current delegate decides what coefficient
	 * applies.
	 */
	public static Vect reflectWall(LineSegment l, Vect v) {
		return geometry.reflectWall(l, v);
	}
	public static double distanceSquared(Vect p1, Vect p2) {
		return geometry.distanceSquared(p1, p2);
	}

	public static double distanceSquared(double x1, double y1, double x2, double y2) {
		return geometry.distanceSquared(x1, y1, x2, y2);
	}

	public static double timeUntilCircleCollision(Circle c1, Circle c2, Vect v) {
		return geometry.timeUntilCircleCollision(c1, c2, v);
	}

	public static Vect reflectCircle(Vect circleCenter,
                                     Vect ballPosition, Vect v, double cc) {
		return geometry.reflectCircle(circleCenter, ballPosition, v, cc);
	}

	public static Vect reflectCircle(Vect circleCenter,
                                     Vect ballPosition, Vect v) {
		return geometry.reflectCircle(circleCenter, ballPosition, v);
	}

	public static Vect rotateAround(Vect v, Vect center, Angle angle) {
		return geometry.rotateAround(v, center, angle);
	}

	public static LineSegment rotateAround(LineSegment lineSegment, Vect center, Angle angle) {
		return geometry.rotateAround(lineSegment, center, angle);
	}

	public static Circle rotateAround(Circle circle, Vect center, Angle angle) {
		return geometry.rotateAround(circle, center, angle);
	}

	/**
	 * Unlike the three-argument double overload above, this one takes a position and velocity and
	 * returns two values as a DoublePair.
	 */
	public static DoublePair timeUntilCircleCollision(Circle c, Vect pos, Vect vel) {
		return geometry.timeUntilCircleCollision(c, pos, vel);
	}

	public static double timeUntilRotatingWallCollision(LineSegment wall, Vect pivot, double wallAngVel,
                                                        Circle ball, Vect ballVel) {
		return geometry.timeUntilRotatingWallCollision(wall, pivot, wallAngVel, ball, ballVel);
	}

	public static Vect reflectRotatingWall(LineSegment wall, Vect pivot, double wallAngVel,
                                           Circle ball, Vect ballVel) {
		return geometry.reflectRotatingWall(wall, pivot, wallAngVel, ball, ballVel);
	}

	public static Vect reflectRotatingWall(LineSegment wall, Vect pivot, double wallAngVel,
                                           Circle ball, Vect ballVel, double cc) {
		return geometry.reflectRotatingWall(wall, pivot, wallAngVel, ball, ballVel, cc);
	}
	public static double timeUntilRotatingCircleCollision(Circle rotCircle, Vect pivot, double rotCircleAngVel,
                                                          Circle ball, Vect ballVel) {
		return geometry.timeUntilRotatingCircleCollision(rotCircle, pivot, rotCircleAngVel, ball, ballVel);
	}

	public static Vect reflectRotatingCircle(Circle rotCircle, Vect pivot, double rotCircleAngVel,
                                             Circle ball, Vect ballVel) {
		return geometry.reflectRotatingCircle(rotCircle, pivot, rotCircleAngVel, ball, ballVel);
	}

	public static Vect reflectRotatingCircle(Circle rotCircle, Vect pivot, double rotCircleAngVel,
                                             Circle ball, Vect ballVel, double cc) {
		return geometry.reflectRotatingCircle(rotCircle, pivot, rotCircleAngVel, ball, ballVel, cc);
	}

	public static double timeUntilBallBallCollision(Circle c1, Vect v1, Circle c2, Vect v2) {
		return geometry.timeUntilBallBallCollision(c1, v1, c2, v2);
	}

	public static VectPair reflectBalls(Vect center1, double mass1, Vect velocity1, Vect center2,
                                        double mass2, Vect velocity2) {
		return geometry.reflectBalls(center1, mass1, velocity1, center2, mass2, velocity2);
	}
}
