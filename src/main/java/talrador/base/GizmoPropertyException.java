package talrador.base;

/**
 * Exception class which indicates some situation was encountered where the
 * Gizmo represented here is in a bad internal state somehow (e.g. zero
 * height).
 *
 */

public class GizmoPropertyException extends Exception {
	/** Class serial UID */
    static final long serialVersionUID = 234234;
	
	/** Construct a GizmoPropertyException from a message
	 * 
	 * @param s the message contained in this exception
	 */
	public GizmoPropertyException(String s) {
		// The message becomes the detail message returned by getMessage.
		super(s);
	}
}
