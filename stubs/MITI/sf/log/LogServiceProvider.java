package MITI.sf.log;

import MITI.sf.common.ServiceFaultException;
import MITI.sf.common.ServiceProvider;
import MITI.sf.common.ServiceProviderEnvironment;
import MITI.util.XmlUtil;
import MITI.util.xml.SoapUtil;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stand-in for the MITI service framework's log service (the maker's code, not available):
 * keeps log files in the directory miti.log.dir (empty: the system's temp directory),
 * each known by its file handle.
 */
public class LogServiceProvider extends ServiceProvider {
    public static final String SERVICE_PROVIDER_NAME = "LogServiceProvider";

    private final Map<String, File> files = new ConcurrentHashMap<String, File>();

    private File logDir;

    public void initProvider(ServiceProviderEnvironment env) {
        String dir = env.getParameter("miti.log.dir");
        logDir = new File(dir == null || dir.isEmpty() ? System.getProperty("java.io.tmpdir") : dir);
        logDir.mkdirs();
    }

    public void executeServiceCall(Element request, HttpServletRequest httpRequest, Document response,
            String userName) throws ServiceFaultException {
        String serviceName = request.getLocalName();
        try {
            if ("CreateLogFileRequest".equals(serviceName)) {
                File file = File.createTempFile(request.getAttribute("prefix"), ".log", logDir);
                files.put(file.getName(), file);
                Element responseElm = XmlUtil.appendNewElement(response, SoapUtil.NS_LOG, "CreateLogFileResponse");
                responseElm.setAttribute("fileHandle", file.getName());
                responseElm.setAttribute("filePath", file.getAbsolutePath());
            } else if ("GetLogLinesRequest".equals(serviceName)) {
                getLogLines(request, XmlUtil.appendNewElement(response, SoapUtil.NS_LOG, "GetLogLinesResponse"));
            } else if ("DeleteLogFileRequest".equals(serviceName)) {
                Files.delete(getFile(request).toPath());
                files.remove(request.getAttribute("fileHandle"));
                XmlUtil.appendNewElement(response, SoapUtil.NS_LOG, "DeleteLogFileResponse");
            } else {
                throw new ServiceFaultException("Unknown log service request: " + serviceName);
            }
        } catch (ServiceFaultException e) {
            throw e;
        } catch (Exception e) {
            throw new ServiceFaultException(e.toString(), e);
        }
    }

    private File getFile(Element request) throws ServiceFaultException {
        File file = files.get(request.getAttribute("fileHandle"));
        if (file == null) {
            throw new ServiceFaultException("Unknown log file handle: " + request.getAttribute("fileHandle"));
        }
        return file;
    }

    /**
     * Appends a Message element for each line of the file from startLine, at most maxLines
     * ("": all). A line written by XmlLogEventHandler keeps its attributes; a plain line is text.
     * The text after the last line break is still being written: it is left for the next call.
     */
    private void getLogLines(Element request, Element responseElm) throws Exception {
        String[] lines = new String(Files.readAllBytes(getFile(request).toPath()), StandardCharsets.UTF_8).split("\n", -1);
        int startLine = SoapUtil.getInt(request.getAttribute("startLine"));
        String maxLinesAttr = request.getAttribute("maxLines");
        int maxLines = maxLinesAttr.isEmpty() ? Integer.MAX_VALUE : SoapUtil.getInt(maxLinesAttr);
        DocumentBuilder builder = XmlUtil.getDocumentBuilder();
        builder.setErrorHandler(new DefaultHandler());
        for (int i = startLine; i < lines.length - 1 && i - startLine < maxLines; i++) {
            Element message = XmlUtil.appendNewElement(responseElm, SoapUtil.NS_COMMON, "Message");
            String text = lines[i];
            if (text.startsWith("<LogEvent ")) {
                try {
                    Element event = builder.parse(new InputSource(new StringReader(text))).getDocumentElement();
                    NamedNodeMap attributes = event.getAttributes();
                    for (int a = 0; a < attributes.getLength(); a++) {
                        Node attribute = attributes.item(a);
                        message.setAttribute(attribute.getNodeName(), attribute.getNodeValue());
                    }
                    text = event.getTextContent();
                } catch (SAXException e) {
                    // not an event: a plain line
                }
            }
            message.setTextContent(text);
        }
    }

    public String getName() {
        return SERVICE_PROVIDER_NAME;
    }

    public void printHtmlStatistics(PrintWriter out) {
        out.println("<p>" + files.size() + " log files in " + XmlUtil.escape(logDir.getPath()) + "</p>");
    }
}
