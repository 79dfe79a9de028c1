package talrador.filesystem;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Static helper functions to assist with the generation of XML
 * documents.
 */
public class XMLHelper {

    /**
     * Every element created by element() belongs to this one shared document. Attaching one to
     * another document requires importNode or adoptNode first.
     */
    private final static Document generatingDocument;
    /**
     * This is a single shared identity transformer. Transformer instances are not thread-safe, so
     * calls to elementToString must not overlap.
     */
    private final static Transformer generatingTransformer;

    static {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

        DocumentBuilder builder;
        try {
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            // A failure here surfaces as ExceptionInInitializerError on first use of the class.
            throw new RuntimeException("Your XML libraries are broken: " + e);
        }
        generatingDocument = builder.newDocument();

        TransformerFactory tfactory = TransformerFactory.newInstance();
        try {
            generatingTransformer = tfactory.newTransformer();
        } catch (TransformerConfigurationException e) {
            throw new RuntimeException("Your XML libraries are broken: " + e);
        }
    }

    /**
     * Generate an XML element with the given name and attributes.
     *
     * @param eltName The name of the element.
     * @param args    Successive attribute names and values of the element.
     * @return The created element.
     */
    public static Element element(String eltName, Object... args) {
        // Arguments come in name/value pairs. element("ball", "x", 3, "y", 4.5) yields a ball
        // element with x="3" and y="4.5".
        if (args.length % 2 == 1) {
            throw new IllegalArgumentException("element takes an element name followed by key/value pairs");
        }
        Element el = generatingDocument.createElement(eltName);
        for (int i = 0; i < args.length; i += 2) {
            // toString is called on every argument, so a null name or value throws
            // NullPointerException.
            String key = args[i].toString();
            String value = args[i + 1].toString();
            el.setAttribute(key, value);
        }
        return el;
    }

    /**
     * Create the XML representation of the given element, such that one can view,
     * e.g., the generated file.
     *
     * @param el An XML element object
     * @return The string representation of the element.
     */
    public static String elementToString(Element el) {
        StringWriter writer = new StringWriter();
        try {
            // The identity transform serializes the element as-is. By default that output starts
            // with an XML declaration.
            generatingTransformer.transform(new DOMSource(el), new StreamResult(writer));
        } catch (TransformerException e) {
            throw new RuntimeException("Your XML libraries are broken: " + e);
        }
        return writer.toString();
    }
}
