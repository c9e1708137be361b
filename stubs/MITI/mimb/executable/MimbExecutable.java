/*
 * Answers a request by its element name. Bridge-list requests return every MBLST bridge.
 * Information, test and browse requests resolve one bridge from bridgeIdentifier plus the
 * capitalized direction attribute. Run requests resolve each Import or Export child the same way.
 * An unknown bridge or request name logs an ERROR event and returns an ErrorResponse. Requests
 * whose names do not begin with Get then run their bridges in order, and the response name is the
 * request name with Request replaced by Response.
 */
package MITI.mimb.executable;

import MITI.MIRException;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.mimb.executable.requests.Request;
import MITI.mimb.executable.responses.ErrorResponse;
import MITI.mimb.executable.responses.Response;
import MITI.mimb.executable.responses.Response.ReturnCode;
import MITI.server.services.common.LogEvent;
import MITI.util.log.MIRLogger;
import MITI.util.text.BridgeSpecificationLiteral;
import MITI.util.text.TextLiteral;
import MITI.util.text.TextLiteralsCollection;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the MIMB engine (the maker's Meta Integration Model Bridge, a whole product,
 * not available). It knows the bridges of MBLST and does no model conversion: a bridge step
 * logs its start, takes the time miti.mimb.bridge.step.millis of
 * &lt;mimbHomeDir&gt;/conf/conf.properties, and logs its end. The OEM partner token is not checked.
 */
public class MimbExecutable {
    public static final String PROPERTY_BRIDGE_STEP_MILLIS = "miti.mimb.bridge.step.millis";

    public static Response executeRequest(Request request, MIRLogger logger, File mimbHomeDir,
            String oemPartnerToken) throws MIRException {
        String name = request.getName();
        Element element = request.getElement();
        List<BridgeSpecificationLiteral> bridges = new ArrayList<BridgeSpecificationLiteral>();
        if ("GetBridgeListRequest".equals(name)) {
            for (TextLiteral literal : TextLiteralsCollection.getByPrefix(MBLST.prefix()).getAllLiterals()) {
                bridges.add((BridgeSpecificationLiteral) literal);
            }
        } else if ("GetBridgeInformationRequest".equals(name) || "TestMimbRequest".equals(name)
                || "BrowseRequest".equals(name)) {
            if (!addBridge(bridges, element, element.getAttribute("direction"), logger)) {
                return new ErrorResponse(ReturnCode.UNKNOWN_BRIDGE);
            }
        } else if ("RunMimbRequest".equals(name) || "RunMimbExtendedRequest".equals(name)) {
            for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
                String direction = child.getLocalName();
                if (("Import".equals(direction) || "Export".equals(direction))
                        && !addBridge(bridges, (Element) child, direction, logger)) {
                    return new ErrorResponse(ReturnCode.UNKNOWN_BRIDGE);
                }
            }
        } else {
            logger.log(new LogEvent("Unknown MIMB request: " + name, "ERROR", "MIMB_UNKNOWN_REQUEST", null));
            return new ErrorResponse(ReturnCode.UNKNOWN_REQUEST);
        }
        // the Get... requests only read the bridge list
        if (!name.startsWith("Get")) {
            long stepMillis = readStepMillis(mimbHomeDir);
            for (BridgeSpecificationLiteral bridge : bridges) {
                runBridge(bridge, stepMillis, logger);
            }
        }
        return new Response(name.replace("Request", "Response"), ReturnCode.SUCCESS, bridges);
    }

    /**
     * Adds the bridge named by the element's bridgeIdentifier and the direction (if any) to the list.
     * 
     * @return false, logged at ERROR level, when no such bridge is known
     */
    private static boolean addBridge(List<BridgeSpecificationLiteral> bridges, Element element, String direction,
            MIRLogger logger) {
        String id = element.getAttribute("bridgeIdentifier");
        if (direction.length() > 0) {
            id += direction.substring(0, 1).toUpperCase() + direction.substring(1).toLowerCase();
        }
        for (TextLiteral literal : TextLiteralsCollection.getByPrefix(MBLST.prefix()).getAllLiterals()) {
            if (((BridgeSpecificationLiteral) literal).getId().equals(id)) {
                bridges.add((BridgeSpecificationLiteral) literal);
                return true;
            }
        }
        logger.log(new LogEvent("Unknown bridge: " + id, "ERROR", "MIMB_UNKNOWN_BRIDGE", null));
        return false;
    }

    private static long readStepMillis(File mimbHomeDir) throws MIRException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(new File(mimbHomeDir, "conf/conf.properties"))) {
            properties.load(in);
        } catch (IOException e) {
            throw new MIRException("Cannot read the MIMB configuration: " + e.getMessage());
        }
        return Long.parseLong(properties.getProperty(PROPERTY_BRIDGE_STEP_MILLIS, "0"));
    }

    private static void runBridge(BridgeSpecificationLiteral bridge, long stepMillis, MIRLogger logger)
            throws MIRException {
        logger.log(new LogEvent("Running bridge " + bridge.getId() + ": " + bridge.getText(), "INFO", "MIMB_BRIDGE_START", null));
        try {
            Thread.sleep(stepMillis);
        } catch (InterruptedException e) {
            throw new MIRException("Bridge " + bridge.getId() + " was stopped.");
        }
        logger.log(new LogEvent("Bridge " + bridge.getId() + " completed.", "INFO", "MIMB_BRIDGE_END", null));
    }
}
