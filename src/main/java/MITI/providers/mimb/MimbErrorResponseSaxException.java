/*
 * Defines a SAXException subtype whose only constructor passes an empty message.
 */
package MITI.providers.mimb;

import org.xml.sax.SAXException;

public class MimbErrorResponseSaxException extends SAXException {
    public MimbErrorResponseSaxException() {
        // Callers can tell this exception apart by its type, not its message.
        super("");
    }

    private static final long serialVersionUID = 1L;

}
