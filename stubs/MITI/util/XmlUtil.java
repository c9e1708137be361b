package MITI.util;

import java.util.HashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Stand-in for the maker's MITI.util.XmlUtil (not available): DOM helpers.
 */
public class XmlUtil {

    /**
     * A namespace: the prefix it is written with and its URI.
     */
    public static class NsName {
        private final String prefix;

        private final String uri;

        public NsName(String prefix, String uri) {
            this.prefix = prefix;
            this.uri = uri;
        }

        public String getPrefix() {
            return prefix;
        }

        public String getUri() {
            return uri;
        }
    }

    public static DocumentBuilder getDocumentBuilder() throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder();
    }

    /**
     * Appends a new element in the namespace to parent, a Document or an Element.
     */
    public static Element appendNewElement(Node parent, NsName ns, String localName) {
        Document document = parent instanceof Document ? (Document) parent : parent.getOwnerDocument();
        Element element = document.createElementNS(ns.getUri(), ns.getPrefix() + ":" + localName);
        parent.appendChild(element);
        return element;
    }

    public static void addNamespaceAttribute(Element element, NsName ns) {
        element.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:" + ns.getPrefix(), ns.getUri());
    }

    /**
     * @return the first child element, or null
     */
    public static Element getFirstElement(Element parent) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) child;
            }
        }
        return null;
    }

    /**
     * Prints the element as XML text that parses on its own: the namespaces it uses are
     * declared in it, wherever the document declared them.
     * 
     * @param indent written before the element when newLines is set; children get two spaces more
     * @param newLines each child element on a line of its own, blank text left out
     */
    public static void printXml(Element element, StringBuffer out, String indent, boolean newLines) {
        printXml(element, out, indent, newLines, new HashMap<String, String>());
    }

    private static void printXml(Element element, StringBuffer out, String indent, boolean newLines,
            Map<String, String> declared) {
        Map<String, String> inScope = new HashMap<String, String>(declared);
        if (newLines) {
            out.append(indent);
        }
        out.append('<').append(element.getTagName());
        declareNamespace(element.getPrefix(), element.getNamespaceURI(), inScope, out);
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Attr attribute = (Attr) attributes.item(i);
            if (XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(attribute.getNamespaceURI())) {
                String prefix = attribute.getPrefix() == null ? "" : attribute.getLocalName();
                declareNamespace(prefix, attribute.getValue(), inScope, out);
                continue;
            }
            if (attribute.getPrefix() != null) {
                declareNamespace(attribute.getPrefix(), attribute.getNamespaceURI(), inScope, out);
            }
            out.append(' ').append(attribute.getName()).append("=\"").append(escape(attribute.getValue())).append('"');
        }
        if (!element.hasChildNodes()) {
            out.append("/>");
            return;
        }
        out.append('>');
        boolean childElements = false;
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                childElements = true;
                if (newLines) {
                    out.append('\n');
                }
                printXml((Element) child, out, indent + "  ", newLines, inScope);
            } else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                if (!newLines || child.getNodeValue().trim().length() > 0) {
                    out.append(escape(child.getNodeValue()));
                }
            }
        }
        if (newLines && childElements) {
            out.append('\n').append(indent);
        }
        out.append("</").append(element.getTagName()).append('>');
    }

    private static void declareNamespace(String prefix, String uri, Map<String, String> inScope, StringBuffer out) {
        String key = prefix == null ? "" : prefix;
        String value = uri == null ? "" : uri;
        if (!value.equals(inScope.getOrDefault(key, ""))) {
            inScope.put(key, value);
            out.append(key.isEmpty() ? " xmlns" : " xmlns:" + key).append("=\"").append(escape(value)).append('"');
        }
    }

    /**
     * Escapes text for an XML attribute or element; line breaks become character references,
     * so the text stays on one line.
     */
    public static String escape(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\n': sb.append("&#10;"); break;
                case '\r': sb.append("&#13;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
