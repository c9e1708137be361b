package MITI.bridges.bridgelib;

import MITI.server.services.common.LogEvent;
import MITI.util.XmlUtil;
import MITI.util.log.MIRLogger;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Stand-in for the MIMB engine's MIRBridgeLib (the maker's code, not available):
 * parses MIMB request XML, logging what cannot be parsed.
 */
public class MIRBridgeLib {

    public static Document parseXmlString(String xml, MIRLogger logger)
            throws ParserConfigurationException, SAXException, IOException {
        try {
            return XmlUtil.getDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (SAXException e) {
            logger.log(new LogEvent("Cannot parse the MIMB request: " + e.getMessage(), "ERROR", "MIMB_XML_PARSE", null));
            throw e;
        }
    }
}
