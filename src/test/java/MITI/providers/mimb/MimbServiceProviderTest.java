/*
 * Starts the mimb provider through ServiceHost from a conf.properties written into a fresh
 * temporary miti.home. Tests then hand request elements to executeServiceCall and read the element
 * it writes into an empty response document. Start requests return a process id at once while the
 * bridges run on the provider's threads, so tests poll with await before reading a run's log
 * through status requests. Log events from starting are gathered by a handler attached beforehand,
 * and every provider started in a test is deinitialized after it.
 */
package MITI.providers.mimb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import MITI.messages.MimbServiceProvider.MBSP;
import MITI.server.services.common.LogEvent;
import MITI.sf.common.ServiceFaultException;
import MITI.sf.common.ServiceProvider;
import MITI.sf.common.ServiceProviderEnvironment;
import MITI.sf.common.Uddi;
import MITI.sf.host.ServiceHost;
import MITI.util.XmlUtil;
import MITI.util.log.BufferedLogEventHandler;
import MITI.util.log.MIRLogger;
import MITI.util.xml.SoapUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The provider's jobs, through MimbServiceProvider as ServiceHost starts it (without HTTP).
 */
public class MimbServiceProviderTest {
    private static final String NS = SoapUtil.NS_MIMB.getUri();

    private static final String FILE_IMPORT = "<RunMimbRequest><Import bridgeIdentifier='File'/></RunMimbRequest>";

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    /**
     * Gathers the events of the shared MIRLogger; attached in startProviders and dropped again by
     * removeAllHandlers in stopProviders.
     */
    private final BufferedLogEventHandler console = new BufferedLogEventHandler();

    private final List<ServiceProvider> started = new ArrayList<ServiceProvider>();

    private MimbServiceProvider provider;

    /**
     * Lets await take lambdas that call methods throwing checked exceptions, which a plain boolean
     * supplier would not allow.
     */
    private interface Condition {
        boolean holds() throws Exception;
    }

    @Before
    public void startProviders() throws Exception {
        MIRLogger.getLogger().addHandler(console);
        start("4", "20");
    }

    @After
    public void stopProviders() {
        for (ServiceProvider provider : started) {
            provider.deinit();
        }
        MIRLogger.getLogger().removeAllHandlers();
    }

    private void start(String threads, String monitor) throws Exception {
        // Each start uses a 200 ms bridge step: long enough to stop or query a run while it is
        // going, short enough for await's ten seconds.
        writeConf(threads, monitor, 200);
        // Set before readConfiguration; the start test expects the provider to report this folder
        // as its MIMB installation.
        System.setProperty("miti.home", home.getRoot().getPath());
        started.addAll(ServiceHost.startProviders(ServiceHost.readConfiguration()));
        provider = (MimbServiceProvider) Uddi.getServiceProvider("mimb");
    }

    /** The MIMB stand-in reads the bridge-step time at each run. */
    private void writeConf(String threads, String monitor, int stepMillis) throws IOException {
        // FileWriter does not create missing folders, so conf is made first; on a second call it
        // already exists.
        new File(home.getRoot(), "conf").mkdirs();
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(home.getRoot(), "conf/conf.properties")))) {
            out.println("miti.mimb.threads=" + threads);
            out.println("miti.mimb.monitor=" + monitor);
            out.println("miti.log.dir=" + new File(home.getRoot(), "logs").getPath());
            out.println("miti.mimb.bridge.step.millis=" + stepMillis);
        }
    }

    private Element call(String xml) throws Exception {
        Element request = XmlUtil.getDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
        return call(request);
    }

    private Element call(Element request) throws Exception {
        Document response = XmlUtil.getDocumentBuilder().newDocument();
        provider.executeServiceCall(request, null, response, null);
        return response.getDocumentElement();
    }

    private String fault(String xml) throws Exception {
        try {
            call(xml);
        } catch (ServiceFaultException e) {
            return e.getMessage();
        }
        fail("no fault for " + xml);
        return null;
    }

    private Element startRequest(String request, String attributes, String payload) throws Exception {
        // Attributes are pasted in raw and the payload inherits NS;
        // startRequest("StartMimbRequest", "reuseMimbProcessId='3'", FILE_IMPORT) builds a
        // StartMimbRequest carrying that attribute around the RunMimbRequest.
        return call("<" + request + " xmlns='" + NS + "' " + attributes + ">" + payload + "</" + request + ">");
    }

    private String run(String payload) throws Exception {
        return startRequest("StartMimbRequest", "", payload).getAttribute("mimbProcessId");
    }

    private Element status(String id, String maxLogLines, int waitForSeconds) throws Exception {
        // maxLogLines is a string so an empty value, meaning no line limit in these tests, can be
        // sent; waitForSecondsIfRunning lets the provider hold its answer up to that long while
        // the run is going.
        return call("<GetMimbExecutionStatusRequest xmlns='" + NS + "' mimbProcessId='" + id
                + "' maxLogLines='" + maxLogLines + "' waitForSecondsIfRunning='" + waitForSeconds + "'/>");
    }

    /** The log lines of a status response: code and text, a line each. */
    private static String lines(Element status) {
        StringBuilder lines = new StringBuilder();
        // Message elements are in the common namespace rather than NS; a status with none gives an
        // empty string.
        NodeList messages = status.getElementsByTagNameNS(SoapUtil.NS_COMMON.getUri(), "Message");
        for (int i = 0; i < messages.getLength(); i++) {
            Element message = (Element) messages.item(i);
            lines.append(message.getAttribute("code")).append(' ').append(message.getTextContent()).append('\n');
        }
        return lines.toString();
    }

    private String completedLog(String id) throws Exception {
        await(() -> provider.isMimbProcessCompleted(id, 0));
        // Each status call returns only lines not read by an earlier call, so this must be the
        // first status read of the id to get the whole log.
        return lines(status(id, "", 0));
    }

    private static void await(Condition condition) throws Exception {
        // Ten seconds in all, checked every 20 ms; a condition already true returns without
        // sleeping, and a missed deadline fails the test with "timed out".
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    private String consoleCodes() {
        StringBuilder codes = new StringBuilder();
        for (LogEvent event : console.getEvents()) {
            codes.append(event.getCode()).append(' ').append(event.getText()).append('\n');
        }
        return codes.toString();
    }

    // 1. Start

    @Test
    public void startLogsMimbDirectoryAndPoolSizes() {
        // These events came from the start in startProviders, with four threads and a monitor size
        // of twenty.
        String console = consoleCodes();
        assertTrue(console, console.contains("MBSP_4 MIMB installation is found at: " + home.getRoot().getAbsolutePath()));
        assertTrue(console, console.contains("MBSP_5 MIMB Thread pool size is set to 4."));
        assertTrue(console, console.contains("MBSP_6 MIMB executions monitoring pool size is set to 20."));
    }

    @Test
    public void startWithNonNumericPoolSizeLogsWrongPoolParams() throws Exception {
        // A second provider started in the same test; the expected text ends with the
        // NumberFormatException message that Java's integer parsing gives for "four".
        start("four", "20");
        assertTrue(consoleCodes().contains("MBSP_7 Error processing thread pool parameters: For input string: \"four\""));
    }

    // 2. CreateProcessRequest

    @Test
    public void createProcessAnswersIdleProcessWithNewLogFile() throws Exception {
        Element response = call("<CreateProcessRequest xmlns='" + NS + "'/>");
        assertEquals("StartMimbResponse", response.getLocalName());
        File logFile = new File(home.getRoot(), "logs/" + response.getAttribute("logFileHandle"));
        assertTrue(logFile.isFile());
        Element status = status(response.getAttribute("mimbProcessId"), "", 0);
        assertEquals("false", status.getAttribute("isRunning"));
        assertEquals("true", status.getAttribute("isSuccessful"));
        assertEquals("", lines(status));
    }

    // 3. Start requests

    @Test
    public void eachStartRequestRunsItsPayload() throws Exception {
        String[][] requests = {
            { "StartMimbRequest", FILE_IMPORT, "FileImport" },
            { "StartMimbExtendedRequest", "<RunMimbExtendedRequest><Export bridgeIdentifier='Repository'/></RunMimbExtendedRequest>", "RepositoryExport" },
            { "StartTestRequest", "<TestMimbRequest bridgeIdentifier='File' direction='import'/>", "FileImport" },
            { "StartBrowseRequest", "<BrowseRequest bridgeIdentifier='Repository' direction='IMPORT'/>", "RepositoryImport" },
        };
        for (String[] request : requests) {
            Element response = startRequest(request[0], "", request[1]);
            assertEquals("StartMimbResponse", response.getLocalName());
            String log = completedLog(response.getAttribute("mimbProcessId"));
            assertTrue(request[0] + ": " + log, log.contains("MIMB_BRIDGE_END Bridge " + request[2] + " completed."));
            assertTrue(provider.isMimbProcessSuccessful(response.getAttribute("mimbProcessId")));
        }
    }

    @Test
    public void startReusingProcessRunsInItsLogFile() throws Exception {
        Element created = call("<CreateProcessRequest xmlns='" + NS + "'/>");
        String id = created.getAttribute("mimbProcessId");
        // Reusing the idle process keeps its id and log file, so the run writes into the file made
        // by CreateProcessRequest.
        Element response = startRequest("StartMimbRequest", "reuseMimbProcessId='" + id + "'", FILE_IMPORT);
        assertEquals(id, response.getAttribute("mimbProcessId"));
        assertEquals(created.getAttribute("logFileHandle"), response.getAttribute("logFileHandle"));
        assertTrue(completedLog(id).contains("Bridge FileImport completed."));
    }

    @Test
    public void startErrors() throws Exception {
        assertTrue(fault("<StartMimbRequest xmlns='" + NS + "'/>").startsWith("[MBSP_10]"));
        String running = run(FILE_IMPORT);
        // The run started just before is still in its 200 ms step, so reusing it gives MBSP_16.
        assertTrue(fault("<StartMimbRequest xmlns='" + NS + "' reuseMimbProcessId='" + running + "'>" + FILE_IMPORT
                + "</StartMimbRequest>").startsWith("[MBSP_16]"));
        assertEquals("[MBSP_12] MIMB execution thread (99) was not found.", fault("<StartMimbRequest xmlns='" + NS
                + "' reuseMimbProcessId='99'>" + FILE_IMPORT + "</StartMimbRequest>"));
    }

    @Test
    public void payloadWithPrefixDeclaredOnEnvelopeRuns() throws Exception {
        // The m prefix is declared only on the Envelope, so the request and payload rely on an
        // ancestor's declaration; the element stays inside that document when passed.
        Document envelope = XmlUtil.getDocumentBuilder().parse(new InputSource(new StringReader(
                "<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/' xmlns:m='" + NS + "'><s:Body>"
                + "<m:StartMimbRequest><m:RunMimbRequest><m:Import bridgeIdentifier='File'/></m:RunMimbRequest>"
                + "</m:StartMimbRequest></s:Body></s:Envelope>")));
        String id = call((Element) envelope.getElementsByTagNameNS(NS, "StartMimbRequest").item(0)).getAttribute("mimbProcessId");
        assertTrue(completedLog(id).contains("Bridge FileImport completed."));
        assertTrue(provider.isMimbProcessSuccessful(id));
    }

    // 4. GetMimbExecutionStatusRequest

    @Test
    public void statusWaitsForRunAndAnswersItsLog() throws Exception {
        // Two bridges run one after the other, about 400 ms in all, well within the 5-second wait
        // of the status call.
        String id = run("<RunMimbRequest><Import bridgeIdentifier='File'/><Export bridgeIdentifier='Repository'/></RunMimbRequest>");
        Element status = status(id, "", 5);
        assertEquals("false", status.getAttribute("isRunning"));
        assertEquals("true", status.getAttribute("isSuccessful"));
        String log = lines(status);
        assertTrue(log, log.contains("MIMB_BRIDGE_END Bridge FileImport completed.\nMIMB_BRIDGE_START Running bridge RepositoryExport"));
        assertTrue(log, log.contains("BLIB_1 Build version: "));
    }

    @Test
    public void statusGoesOnWhereTheLastStopped() throws Exception {
        String id = run(FILE_IMPORT);
        await(() -> provider.isMimbProcessCompleted(id, 0));
        // With one line per call, the first call returns the bridge start and the second its end;
        // the empty limit then returns everything left, beginning with the build version line, and
        // a last call finds nothing.
        assertTrue(lines(status(id, "1", 0)).startsWith("MIMB_BRIDGE_START "));
        assertTrue(lines(status(id, "1", 0)).startsWith("MIMB_BRIDGE_END "));
        String rest = lines(status(id, "", 0));
        assertTrue(rest, rest.startsWith("BLIB_1 "));
        assertEquals("", lines(status(id, "", 0)));
    }

    @Test
    public void failedRunIsUnsuccessfulWithMimbErrorInLog() throws Exception {
        String id = run("<RunMimbRequest><Import bridgeIdentifier='Unknown'/></RunMimbRequest>");
        String log = completedLog(id);
        assertTrue(log, log.contains("MIMB_UNKNOWN_BRIDGE Unknown bridge: UnknownImport"));
        assertEquals("false", status(id, "", 0).getAttribute("isSuccessful"));
    }

    // 5. StopMimbExecutionRequest

    @Test
    public void stopEndsRunUnsuccessful() throws Exception {
        String id = run(FILE_IMPORT);
        Element response = call("<StopMimbExecutionRequest xmlns='" + NS + "' mimbProcessId='" + id + "'/>");
        assertEquals("STOPPING", response.getAttribute("status"));
        String log = completedLog(id);
        assertTrue(log, log.contains("Bridge FileImport was stopped."));
        assertFalse(provider.isMimbProcessSuccessful(id));
    }

    @Test
    public void stopWhileWaitingForAnotherRunEndsUnsuccessful() throws Exception {
        // A 5-second step keeps the holder in the Repository group long enough for the second run
        // to be stopped while it still waits.
        writeConf("4", "20", 5000);
        String holder = run("<RunMimbRequest><Import bridgeIdentifier='Repository'/></RunMimbRequest>");
        // A non-empty log shows the holder has started, so it owns the group before the second run
        // asks for it.
        await(() -> provider.getLogFile(holder).length() > 0);
        String waiting = run("<RunMimbRequest><Export bridgeIdentifier='Repository'/></RunMimbRequest>");
        await(() -> provider.getLogFile(waiting).length() > 0);
        call("<StopMimbExecutionRequest xmlns='" + NS + "' mimbProcessId='" + waiting + "'/>");
        await(() -> provider.isMimbProcessCompleted(waiting, 0));
        assertFalse(provider.isMimbProcessSuccessful(waiting));
    }

    // 6. Other requests run at once

    @Test
    public void otherRequestAnswersMimbResponse() throws Exception {
        Element response = call("<GetBridgeListRequest xmlns='" + NS + "'/>");
        assertEquals("GetBridgeListResponse", response.getLocalName());
        NodeList bridges = response.getElementsByTagNameNS(NS, "Bridge");
        // The three bridges of MBLST in its order: RepositoryImport, RepositoryExport and
        // FileImport; the second belongs to group Repository.
        assertEquals(3, bridges.getLength());
        assertEquals("Repository", ((Element) bridges.item(1)).getAttribute("processingSynchronization"));
    }

    @Test
    public void mimbErrorResponseIsFaultWithMimbMessage() throws Exception {
        // With no direction attribute the id stays Nope; the MIMB error response becomes a fault
        // carrying only the MIMB message, without an MBSP code.
        assertEquals("Unknown bridge: Nope", fault("<GetBridgeInformationRequest xmlns='" + NS + "' bridgeIdentifier='Nope'/>"));
    }

    // 7. Bridge processing synchronization

    @Test
    public void runOfSameSynchronizationGroupWaitsOthersDoNot() throws Exception {
        String holder = run("<RunMimbRequest><Import bridgeIdentifier='Repository'/></RunMimbRequest>");
        await(() -> provider.getLogFile(holder).length() > 0);
        String sameGroup = run("<RunMimbRequest><Export bridgeIdentifier='Repository'/></RunMimbRequest>");
        String noGroup = run(FILE_IMPORT);
        String waited = completedLog(sameGroup);
        // Only the run in the holder's group waits, logging MBSP_17 as its first line; FileImport
        // has no group and the holder started first, so neither logs it.
        assertTrue(waited, waited.startsWith("MBSP_17 Waiting for another MIMB process to exit...\n"));
        assertTrue(waited, waited.contains("Bridge RepositoryExport completed."));
        assertFalse(completedLog(noGroup).contains("MBSP_17"));
        assertFalse(completedLog(holder).contains("MBSP_17"));
    }

    // 8. Pool limits

    @Test
    public void pastMonitorSizeOldestFinishedIsDroppedWithItsLogFile() throws Exception {
        start("4", "1");
        Element first = startRequest("StartMimbRequest", "", FILE_IMPORT);
        String firstId = first.getAttribute("mimbProcessId");
        await(() -> provider.isMimbProcessCompleted(firstId, 0));
        // With room to monitor one execution, this start pushes out the finished first one,
        // deleting its log file and forgetting its id.
        run(FILE_IMPORT);
        assertFalse(new File(home.getRoot(), "logs/" + first.getAttribute("logFileHandle")).exists());
        assertTrue(fault("<GetMimbExecutionStatusRequest xmlns='" + NS + "' mimbProcessId='" + firstId + "'/>").startsWith("[MBSP_12]"));
    }

    @Test
    public void pastRunningLimitStartWaitsThenFails() throws Exception {
        // A pool built directly with a limit of 0 parallel threads, so no start can get a slot;
        // the fault is expected only after at least the 100 ms given last.
        MimbThreadPool pool = new MimbThreadPool(new ServiceProviderEnvironment(new Properties(),
                Collections.<String, String>emptyMap()), 10, 0, 100);
        long begin = System.currentTimeMillis();
        try {
            pool.startNewThread(null, "<RunMimbRequest/>", "", "", "", "[]", new ArrayList<String>(), null);
            fail();
        } catch (ServiceFaultException e) {
            assertEquals("[MBSP_13] Count of parallel MIMB threads (0) exceeded the limit of 0.", e.getMessage());
        }
        assertTrue(System.currentTimeMillis() - begin >= 100);
    }

    // 9. Status page

    @Test
    public void statusPageListsRunningProcesses() throws Exception {
        String id = run(FILE_IMPORT);
        StringWriter html = new StringWriter();
        // Printed while the 200 ms run is going; its row shows the bridge list and the absolute
        // path of the log file.
        provider.printHtmlStatistics(new PrintWriter(html, true));
        assertTrue(html.toString(), html.toString().contains("<td>[FileImport]</td><td>" + provider.getLogFile(id).getAbsolutePath() + "</td>"));
    }

    // 10. Public calls for other providers

    @Test
    public void publicCallsAnswerForProcess() throws Exception {
        Element response = startRequest("StartMimbRequest", "", FILE_IMPORT);
        String id = response.getAttribute("mimbProcessId");
        // A wait of 5 instead of 0 lets the call hold until the 200 ms run ends, since completion
        // is expected right after the start.
        assertTrue(provider.isMimbProcessCompleted(id, 5));
        assertTrue(provider.isMimbProcessSuccessful(id));
        assertEquals(response.getAttribute("logFileHandle"), provider.getLogHandle(id));
        assertEquals(new File(home.getRoot(), "logs/" + provider.getLogHandle(id)).getAbsoluteFile(), provider.getLogFile(id));
        try {
            provider.getLogFile("99");
            fail();
        } catch (ServiceFaultException e) {
            assertTrue(e.getMessage().startsWith("[MBSP_12]"));
        }
    }

    // 11. Shutdown

    @Test
    public void deinitInterruptsRunningProcesses() throws Exception {
        // A 5-second step keeps the run going while deinit is called, so it ends by being
        // interrupted rather than by finishing.
        writeConf("4", "20", 5000);
        String id = run(FILE_IMPORT);
        provider.deinit();
        await(() -> provider.isMimbProcessCompleted(id, 0));
        assertFalse(provider.isMimbProcessSuccessful(id));
    }

    // Messages

    @Test
    public void quotedParameterKeepsItsValue() {
        // The expected text keeps the single quotes around the file name and fills both parameters
        // after the MBSP_14 code.
        assertEquals("[MBSP_14] Cannot remove log file 'a.log'. Error message: gone",
                MBSP.CANT_REMOVE_LOG_FILE.getMessage("a.log", "gone"));
    }
}
