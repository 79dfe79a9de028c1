package talrador.base;

/**
 * A game event that can be pushed onto a queue and fired off later.
 */
public class GameEvent {
    /** Represents a shockwave event **/
    public static final int SHOCKWAVE = 1;
    
    /** Event type **/
    private int eventType;
    
    /** Any parameters for executing the event **/
    private String eventParam;
    
    /**
     * Constructs a new GameEvent.
     * 
     * @effects constructs a new GameEvent with the given type and parameters
     */
    public GameEvent(int type, String param) {
        // The parameter is stored as given, null included. Its meaning depends on the type.
        this.eventType = type;
        this.eventParam = param;
    }
    
    /**
     * Returns this message type
     * @return A value from Event Types
     */
    public int getType() {
        // Compare the result against constants such as SHOCKWAVE.
        return eventType;
    }
    
    /**
     * Returns a string containing optional parameters
     * for the message.
     * @return String containing parameters
     */
    public String getParameters() {
        return eventParam;
    }
}
