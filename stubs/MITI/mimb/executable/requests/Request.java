package MITI.mimb.executable.requests;

import org.w3c.dom.Element;

/**
 * Stand-in for the MIMB engine's Request (the maker's code, not available): a MIMB request
 * element, by its name.
 */
public class Request {
    private final Element element;

    private Request(Element element) {
        this.element = element;
    }

    public static Request decodeXmlRequest(Element element) {
        return new Request(element);
    }

    public String getName() {
        return element.getLocalName() != null ? element.getLocalName() : element.getNodeName();
    }

    public Element getElement() {
        return element;
    }
}
