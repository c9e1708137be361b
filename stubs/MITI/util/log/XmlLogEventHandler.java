package MITI.util.log;

import MITI.server.services.common.LogEvent;
import MITI.util.XmlUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the maker's MITI.util.log.XmlLogEventHandler (not available): writes each event
 * as one line of XML, &lt;LogEvent time level code&gt;text&lt;/LogEvent&gt;, the form the log
 * service reads back.
 */
public class XmlLogEventHandler implements LogEventHandler {
    private final PrintStream out;

    public XmlLogEventHandler(PrintStream out) {
        this.out = out;
    }

    public void handle(LogEvent event) {
        try {
            writeLogEventXml(event, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        out.flush();
    }

    public static void writeLogEventXml(LogEvent event, OutputStream out) throws IOException {
        String line = "<LogEvent time=\"" + LogEvent.formatLogEventTime(event.getTime())
                + "\" level=\"" + XmlUtil.escape(event.getLevel())
                + "\" code=\"" + XmlUtil.escape(event.getCode()) + "\">"
                + XmlUtil.escape(event.getText()) + "</LogEvent>\n";
        out.write(line.getBytes(StandardCharsets.UTF_8));
    }
}
