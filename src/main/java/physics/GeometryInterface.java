package physics;

import physics.Geometry.DoublePair;
import physics.Geometry.VectPair;

/**
 * The calculations behind {@link Geometry}. Times are in seconds from now; +Infinity means never.
 * Angles and angular velocities (rad/s) are positive from the +x axis toward the +y axis.
 */
public interface GeometryInterface {
	/** Both solutions of a x^2 + b x + c = 0, smaller first; DOUBLE_PAIR_NAN if none. */
	public DoublePair quadraticSolution(double a, double b, double c);

	/** The smaller solution of a x^2 + b x + c = 0; NaN if none. */
	public double minQuadraticSolution(double a, double b, double c);

	/** The foot of the perpendicular from p on l, or null if it lies outside the segment. */
	public Vect perpendicularPoint(LineSegment l, Vect p);

	/** The foot of the perpendicular from p on the whole line through l. */
	public Vect perpendicularPointWholeLine(LineSegment l, Vect p);

	/** vel with its part along normal scaled by reflectionCoeff. */
	public Vect applyReflectionCoeff(Vect vel, Vect normal, double reflectionCoeff);

	/** When the ball c moving at v touches l between its end points. */
	public double timeUntilWallCollision(LineSegment l, Circle c, Vect v);

	/** The velocity v after bouncing off l, its normal part scaled by cc. */
	public Vect reflectWall(LineSegment l, Vect v, double cc);

	public Vect reflectWall(LineSegment l, Vect v);

	public double distanceSquared(Vect p1, Vect p2);

	public double distanceSquared(double x1, double y1, double x2, double y2);

	/** When the ball c2 moving at v touches the fixed circle c1. */
	public double timeUntilCircleCollision(Circle c1, Circle c2, Vect v);

	/** The velocity v after a ball at ballPosition bounces off a circle at circleCenter. */
	public Vect reflectCircle(Vect circleCenter, Vect ballPosition, Vect v, double cc);

	public Vect reflectCircle(Vect circleCenter, Vect ballPosition, Vect v);

	/** v turned by angle about center. */
	public Vect rotateAround(Vect v, Vect center, Angle angle);

	public LineSegment rotateAround(LineSegment lineSegment, Vect center, Angle angle);

	public Circle rotateAround(Circle circle, Vect center, Angle angle);

	/** Both times at which a point at pos moving at vel is on c; DOUBLE_PAIR_NAN if none. */
	public DoublePair timeUntilCircleCollision(Circle c, Vect pos, Vect vel);

	/** When the wall, turning about pivot, touches the moving ball, within the foresight. */
	public double timeUntilRotatingWallCollision(LineSegment wall, Vect pivot, double wallAngVel,
			Circle ball, Vect ballVel);

	/** The ball's velocity after bouncing off the turning wall. */
	public Vect reflectRotatingWall(LineSegment wall, Vect pivot, double wallAngVel, Circle ball,
			Vect ballVel);

	public Vect reflectRotatingWall(LineSegment wall, Vect pivot, double wallAngVel, Circle ball,
			Vect ballVel, double cc);

	/** When the circle, turning about pivot, touches the moving ball, within the foresight. */
	public double timeUntilRotatingCircleCollision(Circle rotCircle, Vect pivot,
			double rotCircleAngVel, Circle ball, Vect ballVel);

	/** The ball's velocity after bouncing off the turning circle. */
	public Vect reflectRotatingCircle(Circle rotCircle, Vect pivot, double rotCircleAngVel,
			Circle ball, Vect ballVel);

	public Vect reflectRotatingCircle(Circle rotCircle, Vect pivot, double rotCircleAngVel,
			Circle ball, Vect ballVel, double cc);

	/** When two moving balls touch. */
	public double timeUntilBallBallCollision(Circle c1, Vect v1, Circle c2, Vect v2);

	/** The velocities of two balls after an elastic collision along the line of their centres. */
	public VectPair reflectBalls(Vect center1, double mass1, Vect velocity1, Vect center2,
			double mass2, Vect velocity2);
}
