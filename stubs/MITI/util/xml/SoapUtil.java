package MITI.util.xml;

import MITI.util.XmlUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the maker's MITI.util.xml.SoapUtil (not available): the namespaces of the
 * services' SOAP messages and helpers to read and copy them.
 */
public class SoapUtil {
    public static final XmlUtil.NsName NS_MIMB = new XmlUtil.NsName("mimb", "urn:MITI:mimb");

    public static final XmlUtil.NsName NS_LOG = new XmlUtil.NsName("log", "urn:MITI:log");

    public static final XmlUtil.NsName NS_COMMON = new XmlUtil.NsName("cmn", "urn:MITI:common");

    /**
     * @return the attribute value as an int; an absent attribute, "", is 0
     */
    public static int getInt(String value) {
        return value.length() == 0 ? 0 : Integer.parseInt(value);
    }

    /**
     * Copies the children of one element into another, before refChild (null: at the end).
     */
    public static void copyElementToElement(Element from, Element to, Node refChild) {
        for (Node child = from.getFirstChild(); child != null; child = child.getNextSibling()) {
            to.insertBefore(to.getOwnerDocument().importNode(child, true), refChild);
        }
    }
}
