package MITI.sf.common.util;

import MITI.util.XmlUtil;
import MITI.util.xml.SoapUtil;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stand-in for the MITI service framework's MimbResponseXmlParserHandler (the maker's code,
 * not available): copies the elements of a parsed MIMB response, with their attributes and
 * text, under a log element, each in the SOAP namespace that getSoapNs gives.
 */
public class MimbResponseXmlParserHandler extends DefaultHandler {
    private Element current;

    public MimbResponseXmlParserHandler(Element logElm) {
        this.current = logElm;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        String eName = localName.length() > 0 ? localName : qName.substring(qName.indexOf(':') + 1);
        Element element = XmlUtil.appendNewElement(current, getSoapNs(eName), eName);
        for (int i = 0; i < attributes.getLength(); i++) {
            if (!attributes.getQName(i).startsWith("xmlns")) {
                element.setAttribute(attributes.getQName(i), attributes.getValue(i));
            }
        }
        current = element;
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        current = (Element) current.getParentNode();
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        current.appendChild(current.getOwnerDocument().createTextNode(new String(ch, start, length)));
    }

    /**
     * @return the namespace of a response element: NS_COMMON for the log's Message elements,
     *         NS_MIMB for the others
     */
    protected XmlUtil.NsName getSoapNs(String eName) throws SAXException {
        return "Message".equals(eName) ? SoapUtil.NS_COMMON : SoapUtil.NS_MIMB;
    }
}
