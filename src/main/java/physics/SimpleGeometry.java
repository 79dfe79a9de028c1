package physics;

/**
 * The plainer geometry, for a short foresight: it takes the ball's path, seen from a turning
 * shape, as straight over the whole window instead of cutting it into pieces.
 */
public class SimpleGeometry extends GeometryImpl {
	public SimpleGeometry(double foresight, int maxSimulations) {
		super(foresight, maxSimulations);
	}

	@Override
	protected int searchPieces() {
		return 1;
	}
}
