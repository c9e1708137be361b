/*
 * Feeds MIMB response text through a namespace-aware SAX parser into MimbXmlParserHandler, which
 * rebuilds it under a Log element; an error response instead aborts the parse.
 */
package MITI.providers.mimb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import MITI.util.XmlUtil;
import MITI.util.xml.SoapUtil;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class MimbXmlParserHandlerTest {

    private static Element parse(String xml) throws Exception {
        Element logElm = XmlUtil.appendNewElement(XmlUtil.getDocumentBuilder().newDocument(), SoapUtil.NS_MIMB, "Log");
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(new InputSource(new StringReader(xml)), new MimbXmlParserHandler(logElm));
        return logElm;
    }

    @Test
    public void parsesResponseIntoLogElement() throws Exception {
        // The response has no namespace; the handler is expected to put Bridge in the MIMB
        // namespace and Message in the common one.
        Element logElm = parse("<GetBridgeListResponse><Bridge id='FileImport'/><Message level='INFO'>done</Message></GetBridgeListResponse>");
        Element bridge = (Element) logElm.getElementsByTagNameNS(SoapUtil.NS_MIMB.getUri(), "Bridge").item(0);
        assertEquals("FileImport", bridge.getAttribute("id"));
        assertEquals("done", logElm.getElementsByTagNameNS(SoapUtil.NS_COMMON.getUri(), "Message").item(0).getTextContent());
    }

    @Test
    public void errorResponseStopsParse() throws Exception {
        try {
            // A MimbErrorResponse root must make the handler throw MimbErrorResponseSaxException
            // out of parse.
            parse("<MimbErrorResponse><Message level='ERROR'>failed</Message></MimbErrorResponse>");
            fail();
        } catch (MimbErrorResponseSaxException e) {
            // expected
        }
    }
}
