package talrador.base;

import org.w3c.dom.Element;

/**
 * An item that can be written out as XML.
 */
public interface GameXMLWriter {
    /**
     * Returns an XML representation of this item
     * 
     * @param compatible compatibility flag for the XML format
     * @return An XML format representation of this item
     */
    public Element toXML(boolean compatible);
}
