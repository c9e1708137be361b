package MITI.mimb.executable.responses;

import MITI.server.services.common.LogEvent;
import MITI.util.XmlUtil;
import MITI.util.text.BridgeSpecificationLiteral;
import MITI.util.xml.SoapUtil;

import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stand-in for the MIMB engine's Response (the maker's code, not available): the answer to a
 * MIMB request, in NS_MIMB, with the bridges it concerns and the events MIMB logged
 * (Message elements in NS_COMMON).
 */
public class Response {

    public enum ReturnCode { SUCCESS, UNKNOWN_REQUEST, UNKNOWN_BRIDGE }

    private final String name;

    private final ReturnCode returnCode;

    private final List<BridgeSpecificationLiteral> bridges;

    public Response(String name, ReturnCode returnCode, List<BridgeSpecificationLiteral> bridges) {
        this.name = name;
        this.returnCode = returnCode;
        this.bridges = bridges;
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    public void printTo(Document document, List logEvents) {
        Element root = XmlUtil.appendNewElement(document, SoapUtil.NS_MIMB, name);
        root.setAttribute("returnCode", returnCode.name());
        for (BridgeSpecificationLiteral bridge : bridges) {
            Element bridgeElm = XmlUtil.appendNewElement(root, SoapUtil.NS_MIMB, "Bridge");
            bridgeElm.setAttribute("id", bridge.getId());
            bridgeElm.setAttribute("name", bridge.getText());
            if (bridge.getBridge_ProcessingSynchronization() != null) {
                bridgeElm.setAttribute("processingSynchronization", bridge.getBridge_ProcessingSynchronization());
            }
        }
        for (Object event : logEvents) {
            LogEvent logEvent = (LogEvent) event;
            Element message = XmlUtil.appendNewElement(root, SoapUtil.NS_COMMON, "Message");
            message.setAttribute("level", logEvent.getLevel());
            message.setAttribute("code", logEvent.getCode());
            message.setTextContent(logEvent.getText());
        }
    }

    public String toXmlString(List logEvents) throws ParserConfigurationException {
        Document document = XmlUtil.getDocumentBuilder().newDocument();
        printTo(document, logEvents);
        StringBuffer xml = new StringBuffer();
        XmlUtil.printXml(document.getDocumentElement(), xml, "", false);
        return xml.toString();
    }
}
