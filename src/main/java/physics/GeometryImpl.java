package physics;

import java.util.function.ToDoubleBiFunction;

import physics.Geometry.DoublePair;
import physics.Geometry.VectPair;

/**
 * The default geometry. A ball that already touches or overlaps a shape and moves toward it
 * collides at once (time 0), so that it never passes through.
 *
 * A turning shape is searched over the next {@code foresight} seconds, cut into pieces. Seen from
 * the shape, the ball's path is taken as straight within each piece, and the fixed-shape time is
 * used.
 */
public class GeometryImpl implements GeometryInterface {
	/** Covers more than one 20 ms game step. */
	private static final double DEFAULT_FORESIGHT = 0.05;
	private static final int DEFAULT_MAX_SIMULATIONS = 15;

	private static final Vect ORIGIN = new Vect(0, 0);

	private final double foresight;
	private final int maxSimulations;

	public GeometryImpl() {
		this(DEFAULT_FORESIGHT, DEFAULT_MAX_SIMULATIONS);
	}

	public GeometryImpl(double foresight, int maxSimulations) {
		this.foresight = foresight;
		this.maxSimulations = maxSimulations;
	}

	/**
	 * @return how many pieces the foresight window is cut into for a turning shape
	 */
	protected int searchPieces() {
		return maxSimulations;
	}

	public DoublePair quadraticSolution(double a, double b, double c) {
		if (a == 0) {
			return b == 0 ? Geometry.DOUBLE_PAIR_NAN : new DoublePair(-c / b);
		}
		double discriminant = b * b - 4 * a * c;
		if (discriminant < 0) {
			return Geometry.DOUBLE_PAIR_NAN;
		}
		double root = Math.sqrt(discriminant);
		double s1 = (-b - root) / (2 * a);
		double s2 = (-b + root) / (2 * a);
		return new DoublePair(Math.min(s1, s2), Math.max(s1, s2));
	}

	public double minQuadraticSolution(double a, double b, double c) {
		return quadraticSolution(a, b, c).d1;
	}

	public Vect perpendicularPoint(LineSegment l, Vect p) {
		double u = alongSegment(l, p);
		return (u < 0 || u > 1) ? null : perpendicularPointWholeLine(l, p);
	}

	public Vect perpendicularPointWholeLine(LineSegment l, Vect p) {
		Vect along = l.p2().minus(l.p1());
		return l.p1().plus(along.times(alongSegment(l, p)));
	}

	/** Where the foot from p falls along l: 0 at p1, 1 at p2. A point segment gives 0. */
	private double alongSegment(LineSegment l, Vect p) {
		Vect along = l.p2().minus(l.p1());
		double lengthSquared = along.dot(along);
		return lengthSquared == 0 ? 0 : p.minus(l.p1()).dot(along) / lengthSquared;
	}

	public Vect applyReflectionCoeff(Vect vel, Vect normal, double reflectionCoeff) {
		Vect n = normal.unitSize();
		Vect normalPart = n.times(vel.dot(n));
		return vel.minus(normalPart).plus(normalPart.times(reflectionCoeff));
	}

	public double timeUntilWallCollision(LineSegment l, Circle c, Vect v) {
		Vect along = l.p2().minus(l.p1());
		double length = along.length();
		if (length == 0) {
			return Double.POSITIVE_INFINITY;
		}
		Vect direction = along.times(1 / length);
		Vect offset = c.getCenter().minus(l.p1());
		// the normal points from the wall's line toward the ball's centre
		Vect normal = direction.perpendicular();
		double distance = offset.dot(normal);
		if (distance < 0) {
			normal = normal.times(-1);
			distance = -distance;
		}
		double closingSpeed = -v.dot(normal);
		if (closingSpeed <= 0) {
			return Double.POSITIVE_INFINITY;
		}
		double t = Math.max(0, (distance - c.getRadius()) / closingSpeed);
		double reach = offset.plus(v.times(t)).dot(direction);
		return (reach < 0 || reach > length) ? Double.POSITIVE_INFINITY : t;
	}

	public Vect reflectWall(LineSegment l, Vect v, double cc) {
		Vect normal = l.p2().minus(l.p1()).perpendicular();
		return reflect(normal, v, cc);
	}

	public Vect reflectWall(LineSegment l, Vect v) {
		return reflectWall(l, v, 1);
	}

	/** v with its part along normal reversed and scaled by cc; a zero normal leaves v as it is. */
	private Vect reflect(Vect normal, Vect v, double cc) {
		Vect n = normal.unitSize();
		return applyReflectionCoeff(v.minus(n.times(2 * v.dot(n))), n, cc);
	}

	public double distanceSquared(Vect p1, Vect p2) {
		return distanceSquared(p1.x(), p1.y(), p2.x(), p2.y());
	}

	public double distanceSquared(double x1, double y1, double x2, double y2) {
		return (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
	}

	public double timeUntilCircleCollision(Circle c1, Circle c2, Vect v) {
		return timeUntilDistance(c2.getCenter().minus(c1.getCenter()), v, c1.getRadius() + c2.getRadius());
	}

	/**
	 * @return the earliest t >= 0 at which offset + velocity * t is distance long: 0 if it is no
	 *         longer and shrinking, +Infinity if it never is or is growing
	 */
	private double timeUntilDistance(Vect offset, Vect velocity, double distance) {
		double halfB = offset.dot(velocity);
		if (halfB >= 0) {
			return Double.POSITIVE_INFINITY;
		}
		double c = offset.dot(offset) - distance * distance;
		if (c <= 0) {
			return 0;
		}
		double t = minQuadraticSolution(velocity.dot(velocity), 2 * halfB, c);
		return Double.isNaN(t) ? Double.POSITIVE_INFINITY : t;
	}

	public Vect reflectCircle(Vect circleCenter, Vect ballPosition, Vect v, double cc) {
		return reflect(ballPosition.minus(circleCenter), v, cc);
	}

	public Vect reflectCircle(Vect circleCenter, Vect ballPosition, Vect v) {
		return reflectCircle(circleCenter, ballPosition, v, 1);
	}

	public Vect rotateAround(Vect v, Vect center, Angle angle) {
		Vect d = v.minus(center);
		return center.plus(new Vect(d.x() * angle.cos() - d.y() * angle.sin(),
				d.x() * angle.sin() + d.y() * angle.cos()));
	}

	public LineSegment rotateAround(LineSegment lineSegment, Vect center, Angle angle) {
		return new LineSegment(rotateAround(lineSegment.p1(), center, angle),
				rotateAround(lineSegment.p2(), center, angle));
	}

	public Circle rotateAround(Circle circle, Vect center, Angle angle) {
		return new Circle(rotateAround(circle.getCenter(), center, angle), circle.getRadius());
	}

	public DoublePair timeUntilCircleCollision(Circle c, Vect pos, Vect vel) {
		Vect offset = pos.minus(c.getCenter());
		return quadraticSolution(vel.dot(vel), 2 * offset.dot(vel),
				offset.dot(offset) - c.getRadius() * c.getRadius());
	}

	public double timeUntilRotatingWallCollision(LineSegment wall, Vect pivot, double wallAngVel,
			Circle ball, Vect ballVel) {
		if (wallAngVel == 0) {
			return timeUntilWallCollision(wall, ball, ballVel);
		}
		return timeUntilRotatingCollision(pivot, wallAngVel, ball, ballVel,
				(b, v) -> timeUntilWallCollision(wall, b, v));
	}

	public double timeUntilRotatingCircleCollision(Circle rotCircle, Vect pivot,
			double rotCircleAngVel, Circle ball, Vect ballVel) {
		if (rotCircleAngVel == 0) {
			return timeUntilCircleCollision(rotCircle, ball, ballVel);
		}
		return timeUntilRotatingCollision(pivot, rotCircleAngVel, ball, ballVel,
				(b, v) -> timeUntilCircleCollision(rotCircle, b, v));
	}

	/**
	 * Searches the foresight window piece by piece, seen from the shape as it stands now: at the
	 * start of each piece the ball is turned back by the angle the shape has turned, and its
	 * velocity, less the shape's own motion where the ball is, turned with it.
	 *
	 * @param fixedTime the collision time with the shape held still
	 */
	private double timeUntilRotatingCollision(Vect pivot, double angVel, Circle ball, Vect ballVel,
			ToDoubleBiFunction<Circle, Vect> fixedTime) {
		int pieces = searchPieces();
		double piece = foresight / pieces;
		for (int i = 0; i < pieces; i++) {
			double t = i * piece;
			Angle back = new Angle(-angVel * t);
			Vect position = ball.getCenter().plus(ballVel.times(t));
			Vect relativeVel = ballVel.minus(surfaceVelocity(pivot, angVel, position));
			double dt = fixedTime.applyAsDouble(
					new Circle(rotateAround(position, pivot, back), ball.getRadius()),
					rotateAround(relativeVel, ORIGIN, back));
			if (dt <= piece) {
				return t + dt;
			}
		}
		return Double.POSITIVE_INFINITY;
	}

	/** The velocity of the point p of a shape turning at angVel about pivot. */
	private Vect surfaceVelocity(Vect pivot, double angVel, Vect p) {
		return p.minus(pivot).perpendicular().times(angVel);
	}

	public Vect reflectRotatingWall(LineSegment wall, Vect pivot, double wallAngVel, Circle ball,
			Vect ballVel) {
		return reflectRotatingWall(wall, pivot, wallAngVel, ball, ballVel, 1);
	}

	public Vect reflectRotatingWall(LineSegment wall, Vect pivot, double wallAngVel, Circle ball,
			Vect ballVel, double cc) {
		Vect contact = perpendicularPointWholeLine(wall, ball.getCenter());
		Vect surface = surfaceVelocity(pivot, wallAngVel, contact);
		return reflectWall(wall, ballVel.minus(surface), cc).plus(surface);
	}

	public Vect reflectRotatingCircle(Circle rotCircle, Vect pivot, double rotCircleAngVel,
			Circle ball, Vect ballVel) {
		return reflectRotatingCircle(rotCircle, pivot, rotCircleAngVel, ball, ballVel, 1);
	}

	public Vect reflectRotatingCircle(Circle rotCircle, Vect pivot, double rotCircleAngVel,
			Circle ball, Vect ballVel, double cc) {
		Vect toBall = ball.getCenter().minus(rotCircle.getCenter()).unitSize();
		Vect contact = rotCircle.getCenter().plus(toBall.times(rotCircle.getRadius()));
		Vect surface = surfaceVelocity(pivot, rotCircleAngVel, contact);
		return reflectCircle(rotCircle.getCenter(), ball.getCenter(), ballVel.minus(surface), cc)
				.plus(surface);
	}

	public double timeUntilBallBallCollision(Circle c1, Vect v1, Circle c2, Vect v2) {
		return timeUntilDistance(c1.getCenter().minus(c2.getCenter()), v1.minus(v2),
				c1.getRadius() + c2.getRadius());
	}

	public VectPair reflectBalls(Vect center1, double mass1, Vect velocity1, Vect center2,
			double mass2, Vect velocity2) {
		Vect n = center2.minus(center1).unitSize();
		double u1 = velocity1.dot(n);
		double u2 = velocity2.dot(n);
		double total = mass1 + mass2;
		double w1 = ((mass1 - mass2) * u1 + 2 * mass2 * u2) / total;
		double w2 = ((mass2 - mass1) * u2 + 2 * mass1 * u1) / total;
		return new VectPair(velocity1.plus(n.times(w1 - u1)), velocity2.plus(n.times(w2 - u2)));
	}
}
