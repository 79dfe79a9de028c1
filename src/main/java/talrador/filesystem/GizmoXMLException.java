package talrador.filesystem;

/**
 * An exception occurred during the loading or saving of XML.
 */
public class GizmoXMLException extends Exception {

    /**
     * Fixed serial version for this checked exception.
     */
    private static final long serialVersionUID = 98235422L;

    public GizmoXMLException(String message) {
        super(message);
    }
}
