package MITI.providers.mimb;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MimbServiceProvider.MBSP;
import MITI.mimb.executable.MimbExecutable;
import MITI.mimb.executable.requests.Request;
import MITI.mimb.executable.responses.ErrorResponse;
import MITI.mimb.executable.responses.Response;
import MITI.sf.common.ServiceFaultException;
import MITI.util.log.MIRLogger;
import MITI.util.log.XmlLogEventHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * This class extends java.lang.Thread as MimbExecutionThread.
 * 
 * It executes the managed Mimb process as a thread.
 * 
 */

public class MimbExecutionThread extends Thread {
    private long startTime = 0;

    private long endTime = 0;

    private String xmlString = null;

    private File logFile = null;

    private OutputStream logStream = null;

    private PrintStream log = null;

    private String logFileHandle = null;

    private int countLogLinesRetrieved = 0;

    private boolean isSuccessful = false;

    private MimbThreadPool owner = null;

    private List<String> bridgeSyncIds = null;

    private String oemPartnerToken = null;
    
    private File mimbHomeDir = null;

    /**
     * Creates a thread with no owner pool and no open log stream; start and end
     * times are both set to the current time.
     * 
     * @throws ServiceFaultException 
     */
    public MimbExecutionThread(String logFilePath, String logFileHandle, String oemPartnerToken, File mimbHomeDir)
            throws ServiceFaultException {
        logFile = new File(logFilePath);
        this.logFileHandle = logFileHandle;
        this.oemPartnerToken = oemPartnerToken;

        this.startTime = System.currentTimeMillis();
        this.endTime = System.currentTimeMillis();
        this.countLogLinesRetrieved = 0;
        this.isSuccessful = true;
        this.mimbHomeDir = mimbHomeDir;
    }

    /**
     * Requires a non-null owner; a null stream writes nothing.
     */
    private void printEnvironmentInfo(OutputStream stream) throws IOException {
        if (stream != null) {
            for (Map.Entry<String, String> valuePair : this.owner.getEnvironmentInfo().entrySet()) {
                // An empty key produces the event with only the value; otherwise both key and
                // value are logged.
                if (valuePair.getKey().isEmpty()) {
                    XmlLogEventHandler
                            .writeLogEventXml(
                                    BLIB.MITI_COMPONENT_EMPTY_BUILD_VERSION.generateLogEvent(null, valuePair.getValue()),
                                    stream);
                } else {
                    XmlLogEventHandler
                            .writeLogEventXml(
                                    BLIB.MITI_COMPONENT_BUILD_VERSION.generateLogEvent(null, valuePair.getKey(),
                                            valuePair.getValue()), stream);
                }
            }
        }
    }

    public MimbExecutionThread(MimbThreadPool owner, String xmlString, String language, String logFilePath,
            String logFileHandle, List<String> bridgeSyncIds, String oemPartnerToken, File mimbHomeDir)
            throws ServiceFaultException {

        this.owner = owner;
        this.xmlString = xmlString;
        logFile = new File(logFilePath);
        this.logFileHandle = logFileHandle;
        this.bridgeSyncIds = bridgeSyncIds;
        this.oemPartnerToken = oemPartnerToken;

        // Long.MIN_VALUE marks "not yet started/finished": run() overwrites startTime first and
        // endTime last, and isCompleted() tests endTime against this value.
        startTime = Long.MIN_VALUE;
        endTime = Long.MIN_VALUE;
        this.countLogLinesRetrieved = 0;
        // Success is assumed at the start and is only ever cleared, never set back to true.
        this.isSuccessful = true;
        this.mimbHomeDir = mimbHomeDir;

        try {
            // Opened in append mode, so an existing file at logFilePath keeps its content and this
            // run adds to it.
            logStream = new FileOutputStream(logFile, true);
            log = new PrintStream(new BufferedOutputStream(logStream), false, "utf-8");
        } catch (IOException e) {
            throw new ServiceFaultException(MBSP.CANT_CREATE_LOG_FILE.getMessage(e.getMessage()),
                    e);
        }

    }

    /**
     * This method executes when the thread is running. It executes mimb processes
     * by sending a request to process.
     */
    public void run() {
        startTime = System.currentTimeMillis();

        Response response = null;
        try {
            try {
                // wait for a thread in the thread pool to be available
                if (!owner.synchronizeOn(this, logStream)) {
                    isSuccessful = false;
                    return;
                }
                MIRLogger threadLogger = MIRLogger.getThreadLogger();
                // Drops handlers left on this thread's logger, so events go only to this
                // execution's log.
                threadLogger.removeAllHandlers();
                threadLogger.addHandler(new XmlLogEventHandler(log));

                Document document = MIRBridgeLib.parseXmlString(xmlString, threadLogger);
                Request request = Request.decodeXmlRequest(document.getDocumentElement());
                // execute the request and receive the response back
                response = MimbExecutable.executeRequest(request, threadLogger, mimbHomeDir, this.oemPartnerToken);

                // Reached only when executeRequest returns normally; on any exception no
                // environment info is written.
                printEnvironmentInfo(log);

            } catch (SAXException e) {
                isSuccessful = false;

                log.println(MBSP.MIMB_ERROR_RESPONSE.getMessage(e.toString()));
            } catch (IOException e) {
                isSuccessful = false;

                log.println(MBSP.MIMB_ERROR_RESPONSE.getMessage(e.toString()));
            } catch (ParserConfigurationException e) {
                isSuccessful = false;

                log.println(MBSP.MIMB_ERROR_RESPONSE.getMessage(e.toString()));
            } catch (MIRException e) {
                isSuccessful = false;

                log.println(MBSP.MIMB_ERROR_RESPONSE.getMessage(e.toString()));
            } catch (Throwable e) {
                isSuccessful = false;

                log.println(MBSP.MIMB_ERROR_RESPONSE.getMessage(e.toString()));
            }
            // show the ErrorResponse in the log if available
            log.flush();
            if (response != null) {
                if (response instanceof ErrorResponse) {
                    isSuccessful = false;

                    // check for length of 3 in case of extraneous blank lines
                    if (this.logFile.length() < ("MimbErrorResponse".length() + 3)) {
                        log.println(MBSP.MIMB_ERROR_RESPONSE.getMessage(""));
                    }
                }
            } else {
                // No response means an exception was caught or the pool refused the thread; either
                // counts as failure.
                isSuccessful = false;
            }
        } finally {
            log.close();
            // endTime is set before the owner is notified, so the owner already sees isCompleted()
            // as true.
            endTime = System.currentTimeMillis();

            // notify the owner pool that execution has completed
            this.owner.threadExecutionHasCompleted(this);
        }
    }

    /**
     * Stops the running MIMB process.
     */
    public void stopMimbExecution() {
        // Running means startTime was set by run() but endTime not yet, so startTime is greater.
        // Before start both hold Long.MIN_VALUE, which also leads to interrupt().
        if (endTime > startTime) {
            throw new IllegalStateException("MIMB thread is not running.");
        } else {
            interrupt();
        }
    }

    /**
     * Flags if the current running MIMB process thread is completed or not.
     */
    public boolean isCompleted() {
        // True once run() has reached its finally block. Threads made with the owner-less
        // constructor report true immediately, since that constructor sets endTime to the current
        // time.
        return endTime > Long.MIN_VALUE;
    }

    /**
     * Retrieves the end time of the running MIMB process.
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * Retrieves the start time of the running MIMB process.
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * Retrieves the log stream of the running MIMB process.
     */
    public PrintStream getLog() {
        return log;
    }

    /**
     * Retrieves the log file handle of the MIMB process.
     */
    public String getLogFileHandle() {
        return logFileHandle;
    }

    /**
     * Retrieves the number of log lines that were retrieved.
     */
    public int getCountLogLinesRetrieved() {
        return countLogLinesRetrieved;
    }

    /**
     * Sets the number of log lines that were retrieved.
     */
    public void setCountLogLinesRetrieved(int countLogLinesRetrieved) {
        this.countLogLinesRetrieved = countLogLinesRetrieved;
    }

    /**
     * Flags the result of the mimb process if it was successful or not.
     */
    public boolean isSuccessful() {
        return isSuccessful;
    }

    /**
     * Retrieves mimb process log file.
     */
    public File getLogFile() {
        return logFile;
    }

    /**
     * Retrieves list of bridge sync IDs for this execution thread.
     */
    public List<String> getBridgeSyncIds() {
        return bridgeSyncIds;
    }
}
