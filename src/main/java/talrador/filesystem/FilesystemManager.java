/*
 * Loads game boards and themes from validated XML and writes boards back out. Each loader turns
 * its source, a classpath resource or a file path, into an input stream and hands it to
 * XMLDocFromInputStream. That method picks a schema from the name's .gzb or .gzt ending and
 * returns a parsed, validated DOM Document. The Document then goes to levelFromXMLDoc, which
 * builds a Level with its balls, gizmos and connections, or to themeFromXMLDoc, which fills a
 * Theme with a song and per-gizmo images. No state is kept between calls, and every method is
 * static.
 */
package talrador.filesystem;

import talrador.base.Ball;
import talrador.base.Gizmo;
import talrador.base.Level;
import talrador.gizmos.Absorber;
import talrador.gizmos.BreakawaySquareBumper;
import talrador.gizmos.CircleBumper;
import talrador.gizmos.Extender;
import talrador.gizmos.LeftFlipper;
import talrador.gizmos.RightFlipper;
import talrador.gizmos.Shocker;
import talrador.gizmos.SquareBumper;
import talrador.gizmos.TriangleBumper;
import talrador.ui.Song;
import talrador.ui.Theme;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class FilesystemManager {

    /**
     * Property name under which the parser is told which schema language to validate with; here it
     * is paired with the W3C XML Schema value below.
     */
    private static final String JAXP_SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
    private static final String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";
    /**
     * Property under which the schema itself is supplied; here it receives an open stream to the
     * bundled .xsd resource.
     */
    static final String JAXP_SCHEMA_SOURCE = "http://java.sun.com/xml/jaxp/properties/schemaSource";

    /**
     * Loads a board bundled with the program: a name such as level1 becomes the absolute classpath
     * resource /xml/level1.gzb. The resource path, not the bare name, is passed on as the file
     * name, so its .gzb ending selects the level schema.
     */
    public static Document XMLDocFromInternalBoard(String filename) throws GizmoXMLException {
        String internalPath = "/xml/" + filename + ".gzb";
        InputStream is = FilesystemManager.class.getResourceAsStream(internalPath);
        // getResourceAsStream gives null rather than throwing when the resource is absent, so that
        // case is turned into a GizmoXMLException here.
        if (is == null) {
            throw new GizmoXMLException("Cannot open board " + internalPath);
        }
        return XMLDocFromInputStream(is, internalPath);
    }

    /**
     * Loads a board or theme from the file system, and the path's ending decides which schema it
     * is checked against. A missing or unreadable file surfaces as an IOException and is rethrown
     * as a GizmoXMLException, while parse and validation errors from the inner call pass through
     * unchanged.
     */
    public static Document XMLDocFromPath(String filename) throws GizmoXMLException {
        File f = new File(filename);
        // The file is closed here, also when it is refused before the parser reads it.
        try (InputStream is = new FileInputStream(f)) {
            return XMLDocFromInputStream(is, filename);
        } catch (IOException e) {
            throw new GizmoXMLException("Error finding XML file: " + e.getMessage());
        }
    }

    /**
     * Parses the stream into a DOM Document and validates it against the schema that matches the
     * file name; the name is used only for that choice and for messages. Each failure, from
     * unsupported parser settings to a missing schema to invalid content, is reported as a
     * GizmoXMLException, so callers get either a validated Document or that exception.
     */
    public static Document XMLDocFromInputStream(InputStream is, String filename) throws GizmoXMLException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        dbf.setIgnoringElementContentWhitespace(true);
        // With validation on and the schema-language attribute set below, the parser checks the
        // document against the XSD instead of expecting a DTD.
        dbf.setValidating(true);

        // do not resolve external entities from loaded files
        dbf.setExpandEntityReferences(false);
        try {
            // These two features stop the parser from fetching external general and parameter
            // entities. Parsers that lack them throw ParserConfigurationException, which is caught
            // so loading still goes ahead.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // parser does not support these features; continue with its defaults
        }

        try {
            // Parsers without W3C XML Schema support reject this attribute with
            // IllegalArgumentException; since loading depends on validation, that ends the load.
            dbf.setAttribute(JAXP_SCHEMA_LANGUAGE, W3C_XML_SCHEMA);
        } catch (IllegalArgumentException e) {
            throw new GizmoXMLException("XML validation not supported by your environment!");
        }

        String schemaPath;
        // The ending is compared in lower case, so Board.GZB and board.gzb both pick the level
        // schema; any other ending is refused before the stream is read.
        if (filename.toLowerCase().endsWith(".gzb")) {
            schemaPath = "/xml/gb_level.xsd";
        } else if (filename.toLowerCase().endsWith(".gzt")) {
            schemaPath = "/xml/gb_theme.xsd";
        } else {
            throw new GizmoXMLException("Cannot validate file '" + filename + "': it is neither board nor theme!");
        }
        // Schemas are bundled resources under /xml, so they are found through the class path
        // whatever the working directory is.
        InputStream schemaIn = FilesystemManager.class.getResourceAsStream(schemaPath);
        if (schemaIn == null) {
            throw new GizmoXMLException("Cannot open schema " + schemaPath);
        }

        dbf.setAttribute(JAXP_SCHEMA_SOURCE, schemaIn);

        DocumentBuilder db;
        try {
            db = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new GizmoXMLException("Error loading XML: " + e.getMessage());
        }
        // DefaultHandler ignores recoverable errors, and schema violations are reported as such,
        // so without this override an invalid board would still load. Rethrowing makes parse fail
        // with a SAXException, which is reported below as a parsing error. Warnings are still
        // ignored.
        db.setErrorHandler(new DefaultHandler() {
            @Override
            public void error(SAXParseException ex) throws SAXException {
                throw ex;
            }
        });

        try {
            return db.parse(is);
        } catch (IOException e) {
            throw new GizmoXMLException("Error reading XML file: " + e.getMessage());
        } catch (SAXException e) {
            throw new GizmoXMLException("Error parsing XML file: " + e.getMessage());
        }
    }

    /**
     * Turns the forward slashes used in theme files into the platform's separator. replaceAll
     * reads its replacement as a pattern in which a backslash escapes, so on Windows the separator
     * is doubled to yield one backslash: images/ball.png becomes images\ball.png. Where the
     * separator is already a slash, the path comes back unchanged.
     */
    private static String nativePath(String p) {
        String fileSeparatorReplacement = File.separator;
        if (fileSeparatorReplacement.equals("\\")) {
            fileSeparatorReplacement = "\\\\";
        }
        return p.replaceAll("/", fileSeparatorReplacement);
    }

    /**
     * Fills the given theme from a parsed .gzt document. Each song child of the root sets the main
     * song, so with several the last one wins; every other child is taken as a gizmo name whose
     * children point at images. Locations are appended straight to themeDirectoryPath, so that
     * path must end with a separator.
     */
    public static void themeFromXMLDoc(Document doc, String themeDirectoryPath, Theme theme) {
        Node themeNode = doc.getDocumentElement();
        NodeList mainNodes = themeNode.getChildNodes();
        for (int i = 0; i < mainNodes.getLength(); ++i) {
            Node curNode = mainNodes.item(i);
            if (curNode.getNodeName().equals("song")) {
                NamedNodeMap attributes = curNode.getAttributes();
                if (attributes == null) {
                    continue;
                }
                Node songLocationNode = attributes.getNamedItem("location");
                if (songLocationNode == null) {
                    continue;
                }
                Song s = Song.fromFilename(themeDirectoryPath + nativePath(songLocationNode.getNodeValue()));
                theme.setMainSong(s);
            } else {
                String gizmoName = curNode.getNodeName();
                NodeList imageNodes = curNode.getChildNodes();
                ArrayList<Image> imageList = new ArrayList<>();
                for (int j = 0; j < imageNodes.getLength(); ++j) {
                    if (imageNodes.item(j) == null) {
                        continue;
                    }
                    NamedNodeMap attributes = imageNodes.item(j).getAttributes();
                    if (attributes == null) {
                        continue;
                    }
                    Node nodeURL = attributes.getNamedItem("location");
                    if (nodeURL == null) {
                        continue;
                    }
                    String imagePath = themeDirectoryPath + nativePath(nodeURL.getNodeValue());
                    // Images whose file cannot be read are skipped quietly rather than failing the
                    // theme, as are children without a location attribute.
                    if (!new File(imagePath).canRead()) {
                        continue;
                    }
                    Image image = Toolkit.getDefaultToolkit().getImage(imagePath);
                    if (image != null) {
                        imageList.add(image);
                    }
                }
                // A gizmo name gets images only if at least one loaded. This also drops whitespace
                // text nodes among the root's children, since they have no children and so yield
                // an empty list.
                if (imageList.size() != 0) {
                    theme.addMap(gizmoName, imageList);
                }
            }
        }
    }

    /**
     * Builds a Level from a parsed .gzb document in two passes. The first collects board physics,
     * level name and number, balls and gizmos, and notes the connections element. The second runs
     * after the Level exists and wires key bindings and gizmo links by looking gizmos up by name,
     * so a connection may name a gizmo listed anywhere in the file.
     */
    public static Level levelFromXMLDoc(Document doc) {
        String levelName = "";
        int levelNumber = 1;
        Node boardNode = doc.getDocumentElement();
        NamedNodeMap boardAttributes = boardNode.getAttributes();
        // Defaults used when the board leaves out the gravity or friction attributes; a value that
        // is present but not a number throws NumberFormatException, which is not caught here.
        double gravity = 25.0;
        double friction1 = 0.025;
        double friction2 = 0.025;

        Node gravityNode = boardAttributes.getNamedItem("gravity");
        Node friction1Node = boardAttributes.getNamedItem("friction1");
        Node friction2Node = boardAttributes.getNamedItem("friction2");

        if (gravityNode != null) {
            gravity = Double.parseDouble(gravityNode.getNodeValue());
        }
        if (friction1Node != null) {
            friction1 = Double.parseDouble(friction1Node.getNodeValue());
        }
        if (friction2Node != null) {
            friction2 = Double.parseDouble(friction2Node.getNodeValue());
        }

        NodeList mainNodes = boardNode.getChildNodes();
        List<Ball> balls = new LinkedList<>();
        List<Gizmo> gizmos = new LinkedList<>();
        Node connectionsNode = null;
        for (int i = 0; i < mainNodes.getLength(); ++i) {
            Node curNode = mainNodes.item(i);
            String nodeName = curNode.getNodeName();
            // A level element must carry both name and number, as their values are read without
            // null checks. If several appear, the last one sets the values.
            if (nodeName.equals("level")) {
                NamedNodeMap levelAttributes = curNode.getAttributes();
                Node lvlName = levelAttributes.getNamedItem("name");
                Node lvlNumber = levelAttributes.getNamedItem("number");
                levelName = lvlName.getNodeValue();
                levelNumber = Integer.valueOf(lvlNumber.getNodeValue());
            }
            if (nodeName.equals("ball")) {
                NamedNodeMap ballAttributes = curNode.getAttributes();
                Node nameNode = ballAttributes.getNamedItem("name");
                Node xNode = ballAttributes.getNamedItem("x");
                Node yNode = ballAttributes.getNamedItem("y");
                Node xVelocityNode = ballAttributes.getNamedItem("xVelocity");
                Node yVelocityNode = ballAttributes.getNamedItem("yVelocity");
                Node ghostNode = ballAttributes.getNamedItem("ghost");
                // Each missing ball attribute falls back to an empty name, zero position and
                // velocity, and a ball that is not a ghost; parseBoolean gives false for anything
                // other than true, ignoring case.
                String ballName = "";
                double ballX = 0.0;
                double ballY = 0.0;
                double ballXVelocity = 0.0;
                double ballYVelocity = 0.0;
                boolean ballGhost = false;

                if (nameNode != null) {
                    ballName = nameNode.getNodeValue();
                }
                if (xNode != null) {
                    ballX = Double.parseDouble(xNode.getNodeValue());
                }
                if (yNode != null) {
                    ballY = Double.parseDouble(yNode.getNodeValue());
                }
                if (xVelocityNode != null) {
                    ballXVelocity = Double.parseDouble(xVelocityNode.getNodeValue());
                }
                if (yVelocityNode != null) {
                    ballYVelocity = Double.parseDouble(yVelocityNode.getNodeValue());
                }
                if (ghostNode != null) {
                    ballGhost = Boolean.parseBoolean(ghostNode.getNodeValue());
                }
                balls.add(new Ball(ballName, ballX, ballY, ballXVelocity, ballYVelocity, ballGhost));
            } else if (nodeName.equals("gizmos")) {
                NodeList gizmoNodes = curNode.getChildNodes();
                for (int j = 0; j < gizmoNodes.getLength(); ++j) {
                    Node gizmoNode = gizmoNodes.item(j);
                    String gizmoType = gizmoNode.getNodeName();
                    // Whitespace between gizmo elements arrives as text nodes named #text; they
                    // are skipped before their attributes are read.
                    if (gizmoType.equals("#text")) {
                        continue;
                    }
                    NamedNodeMap gizmoAttributes = gizmoNode.getAttributes();
                    String gizmoName = "";
                    // Name and grid coordinates default to an empty string and 0; coordinates must
                    // be whole numbers, as Integer.parseInt rejects a value like 3.5.
                    int gizmoX = 0;
                    int gizmoY = 0;
                    Node nameNode = gizmoAttributes.getNamedItem("name");
                    Node xNode = gizmoAttributes.getNamedItem("x");
                    Node yNode = gizmoAttributes.getNamedItem("y");
                    if (nameNode != null) {
                        gizmoName = nameNode.getNodeValue();
                    }
                    if (xNode != null) {
                        gizmoX = Integer.parseInt(xNode.getNodeValue());
                    }
                    if (yNode != null) {
                        gizmoY = Integer.parseInt(yNode.getNodeValue());
                    }
                    Gizmo gizmo = null;
                    if (gizmoType.equals("squareBumper")) {
                        gizmo = new SquareBumper(gizmoName, gizmoX, gizmoY);
                    } else if (gizmoType.equals("circleBumper")) {
                        gizmo = new CircleBumper(gizmoName, gizmoX, gizmoY);
                    } else if (gizmoType.equals("shocker")) {
                        // A shocker needs width, speed and amplitude attributes, all read without
                        // defaults, and passes them on as doubles.
                        String width = gizmoAttributes.getNamedItem("width").getNodeValue();
                        String speed = gizmoAttributes.getNamedItem("speed").getNodeValue();
                        String amplitude = gizmoAttributes.getNamedItem("amplitude").getNodeValue();
                        gizmo = new Shocker(gizmoName, gizmoX, gizmoY, Double.parseDouble(width), Double.parseDouble(speed), Double.parseDouble(amplitude));
                    } else if (gizmoType.equals("triangleBumper")) {
                        Node orientationNode = gizmoAttributes.getNamedItem("orientation");
                        int orientation = TriangleBumper.ORIENTATION_0;
                        if (orientationNode != null) {
                            // Orientation is given in degrees and only 0, 90, 180 and 270 are
                            // accepted; for example 45 throws a RuntimeException that ends the
                            // whole load. With no attribute the bumper gets ORIENTATION_0.
                            switch (Integer.parseInt(orientationNode.getNodeValue())) {
                                case 0:
                                    orientation = TriangleBumper.ORIENTATION_0;
                                    break;
                                case 90:
                                    orientation = TriangleBumper.ORIENTATION_90;
                                    break;
                                case 180:
                                    orientation = TriangleBumper.ORIENTATION_180;
                                    break;
                                case 270:
                                    orientation = TriangleBumper.ORIENTATION_270;
                                    break;
                                default:
                                    throw new RuntimeException("bad orientation " + orientationNode.getNodeValue());
                            }
                        }
                        gizmo = new TriangleBumper(gizmoName, gizmoX, gizmoY, orientation);
                    } else if (gizmoType.equals("absorber")) {
                        int width = 0;
                        int height = 0;
                        Node nWidth = gizmoAttributes.getNamedItem("width");
                        // An absorber missing width or height is left out of the level altogether
                        // instead of getting a default size.
                        if (nWidth == null) {
                            continue;
                        }
                        width = Integer.parseInt(nWidth.getNodeValue());
                        Node nHeight = gizmoAttributes.getNamedItem("height");
                        if (nHeight == null) {
                            continue;
                        }
                        height = Integer.parseInt(nHeight.getNodeValue());
                        gizmo = new Absorber(gizmoName, gizmoX, gizmoY, width, height);
                    } else if (gizmoType.equals("leftFlipper")) {
                        Node nOrientation = gizmoAttributes.getNamedItem("orientation");
                        // Flippers without an orientation attribute get 0; a given value is passed
                        // on as an integer with no range check here.
                        if (nOrientation == null) {
                            gizmo = new LeftFlipper(gizmoName, gizmoX, gizmoY, 0);
                        } else {
                            gizmo = new LeftFlipper(gizmoName, gizmoX, gizmoY, Integer.parseInt(nOrientation.getNodeValue()));
                        }
                    } else if (gizmoType.equals("rightFlipper")) {
                        Node nOrientation = gizmoAttributes.getNamedItem("orientation");
                        if (nOrientation == null) {
                            gizmo = new RightFlipper(gizmoName, gizmoX, gizmoY, 0);
                        } else {
                            gizmo = new RightFlipper(gizmoName, gizmoX, gizmoY, Integer.parseInt(nOrientation.getNodeValue()));
                        }
                    } else if (gizmoType.equals("extender")) {
                        int xspan = 0;
                        int yspan = 0;
                        Node nXspan = gizmoAttributes.getNamedItem("xspan");
                        Node nYspan = gizmoAttributes.getNamedItem("yspan");
                        // Absent extender spans stay 0.
                        if (nXspan != null) {
                            xspan = Integer.parseInt(nXspan.getNodeValue());
                        }
                        if (nYspan != null) {
                            yspan = Integer.parseInt(nYspan.getNodeValue());
                        }
                        gizmo = new Extender(gizmoName, gizmoX, gizmoY, xspan, yspan);
                    } else if (gizmoType.equals("breakawaySquareBumper")) {
                        Node nNumHits = gizmoAttributes.getNamedItem("numhits");
                        int numHits = 0;
                        // numhits defaults to 0 when absent.
                        if (nNumHits != null) {
                            numHits = Integer.parseInt(nNumHits.getNodeValue());
                        }
                        gizmo = new BreakawaySquareBumper(gizmoName, gizmoX, gizmoY, numHits);
                    }

                    // Element names that match no case above leave gizmo null and are dropped
                    // without error.
                    if (gizmo != null) {
                        gizmos.add(gizmo);
                    }
                }
                // Skips the connections check below, which a gizmos element could never pass.
                continue;
            }
            if (!nodeName.equals("connections")) {
                continue;
            }
            // Only the last connections element is kept. The board must contain one, since its
            // children are read below without a null check.
            connectionsNode = curNode;
        }

        // The Level is built before connections are read because targets are found through
        // lvl.getGizmoByName.
        Level lvl = new Level(levelName, levelNumber, gravity, friction1, friction2, balls, gizmos);
        NodeList conNodes = connectionsNode.getChildNodes();
        for (int j = 0; j < conNodes.getLength(); ++j) {
            Node conNode = conNodes.item(j);
            String conType = conNode.getNodeName();
            if (conType.equals("keyConnect")) {
                Gizmo target = null;
                NamedNodeMap conAttributes = conNode.getAttributes();
                Node keyNode = conAttributes.getNamedItem("key");
                Node dirNode = conAttributes.getNamedItem("keyDirection");
                Node targetNode = conAttributes.getNamedItem("targetGizmo");
                // A key binding needs key, direction and target; one missing any of these, or
                // naming an unknown gizmo, is skipped.
                if (keyNode == null || dirNode == null || targetNode == null) {
                    continue;
                }
                String gizmoName = targetNode.getNodeValue();
                target = lvl.getGizmoByName(gizmoName);
                if (target == null) {
                    continue;
                }
                // The key attribute holds a numeric key code. Direction up binds it to the gizmo's
                // release codes and down to its press codes; any other direction adds nothing.
                int keyCode = Integer.parseInt(keyNode.getNodeValue());
                if (dirNode.getNodeValue().equals("up")) {
                    target.addReleaseCode(keyCode);
                    continue;
                }
                if (dirNode.getNodeValue().equals("down")) {
                    target.addPressCode(keyCode);
                    continue;
                }
            } else {
                // Child nodes other than keyConnect and connect, including whitespace text, are
                // ignored.
                if (!conType.equals("connect")) {
                    continue;
                }
                String targetName = null;
                String sourceName = null;
                NamedNodeMap conAttributes = conNode.getAttributes();
                Node srcNode = conAttributes.getNamedItem("sourceGizmo");
                Node trgNode = conAttributes.getNamedItem("targetGizmo");
                if (srcNode != null) {
                    sourceName = srcNode.getNodeValue();
                }
                if (trgNode != null) {
                    targetName = trgNode.getNodeValue();
                }
                Gizmo sourceGizmo = lvl.getGizmoByName(sourceName);
                Gizmo targetGizmo = lvl.getGizmoByName(targetName);
                if (sourceGizmo == null || targetGizmo == null) {
                    continue;
                }
                // The link is one-way: the source gizmo gets the target added to its targets. It
                // is made only when both names resolve to gizmos in the level.
                sourceGizmo.addTarget(targetGizmo);
            }
        }

        return lvl;
    }

    /**
     * FileWriter creates the file or truncates an existing one, and writes in the platform's
     * default character set.
     */
    public static void writeLevelToFile(Level lvl, String filename, boolean compatible) throws IOException {
        // The compatible flag is handed straight to Level.toXML. Everything is built in memory and
        // then written in one piece; the file is closed even if that fails.
        try (BufferedWriter bfw = new BufferedWriter(new FileWriter(filename))) {
            bfw.write(XMLHelper.elementToString(lvl.toXML(compatible)));
        }
    }
}
