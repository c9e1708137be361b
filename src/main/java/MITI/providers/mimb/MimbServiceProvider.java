/*
 * Handles the "mimb" service calls that arrive as XML elements. A call either runs a bridge
 * request synchronously on the calling thread, or creates or starts a background execution in a
 * MimbThreadPool and returns its process id and log file handle. Clients then poll for status,
 * which pulls new log lines from the LogServiceProvider starting where the previous poll stopped,
 * or ask for a stop. initProvider must run first: it stores the install directory as a global
 * value read by runMimb, and it builds the pool that every asynchronous call looks up by process
 * id. A map from bridge id to processing-synchronization id is filled lazily, shared across calls
 * and guarded by locking it.
 */
package MITI.providers.mimb;

import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.SfCommon.SFCM;
import MITI.mimb.executable.MimbExecutable;
import MITI.mimb.executable.requests.Request;
import MITI.mimb.executable.responses.ErrorResponse;
import MITI.mimb.executable.responses.Response;
import MITI.sf.common.MimbErrorResponseException;
import MITI.sf.common.ServiceFaultException;
import MITI.sf.common.ServiceProvider;
import MITI.sf.common.ServiceProviderEnvironment;
import MITI.sf.common.Uddi;
import MITI.util.XmlUtil;
import MITI.util.log.BufferedLogEventHandler;
import MITI.util.log.MIRLogger;
import MITI.util.text.BridgeSpecificationLiteral;
import MITI.util.text.TextLiteral;
import MITI.util.text.TextLiteralsCollection;
import MITI.util.xml.SoapUtil;
import MITI.web.common.config.MetaIntegrationConfiguration;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MimbServiceProvider extends ServiceProvider {

    public final static String SERVICE_PROVIDER_NAME = "mimb";
    public final static String SERVICE_NAME_GET_BRIDGES_LIST = "GetBridgeListRequest";
    public final static String SERVICE_NAME_GET_BRIDGE_INFO = "GetBridgeInformationRequest";
    public final static String SERVICE_NAME_GET_METAMODEL_MAPPING = "GetMetamodelMappingRequest";
    public final static String SERVICE_NAME_GET_SAVE_BRIDGE_PARAMETERS = "SaveBridgeParametersRequest";

    /**
     * These names are passed to startMimb as the replacement element name for the Start* request.
     * BROWSE and TEST also mark the elements whose direction attribute findBridgeSyncIds reads.
     */
    public final static String SERVICE_NAME_BROWSE = "BrowseRequest";
    public final static String SERVICE_NAME_RUN_MIMB = "RunMimbRequest";
    public final static String SERVICE_NAME_TEST_MIMB = "TestMimbRequest";
    public final static String SERVICE_NAME_RUN_MIMB_EXTENDED = "RunMimbExtendedRequest";

    /**
     * Root element local names that executeServiceCall dispatches on; any other name falls through
     * to the synchronous runMimb.
     */
    public final static String CREATE_PROCESS_REQUEST = "CreateProcessRequest";
    public final static String START_BROWSE_REQUEST = "StartBrowseRequest";
    public final static String START_MIMB_REQUEST = "StartMimbRequest";
    public final static String START_MIMB_EXTENDED_REQUEST = "StartMimbExtendedRequest";
    public final static String START_TEST_REQUEST = "StartTestRequest";
    public final static String START_MIMB_RESPONSE = "StartMimbResponse";
    public final static String GET_MIMB_EXEC_STATUS_REQUEST = "GetMimbExecutionStatusRequest";
    public final static String GET_MIMB_EXEC_STATUS_RESPONSE = "GetMimbExecutionStatusResponse";
    public final static String STOP_MIMB_EXEC_REQUEST = "StopMimbExecutionRequest";
    public final static String STOP_MIMB_EXEC_RESPONSE = "StopMimbExecutionResponse";

    public final static String ATTR_LANGUAGE = "language";
    public final static String ATTR_BRIDGE_IDENTIFIER = "bridgeIdentifier";

    public final static String ATTR_DIRECTION = "direction";
    public final static String ATTR_MIMB_PROCESS_ID = "mimbProcessId";
    public final static String ATTR_REUSE_MIMB_PROCESS_ID = "reuseMimbProcessId";
    public final static String ATTR_LOG_FILE_HANDLE = "logFileHandle";
    public final static String ATTR_MAX_LOG_LINES = "maxLogLines";
    public final static String ATTR_IS_RUNNING = "isRunning";
    public final static String ATTR_IS_SUCCESSFUL = "isSuccessful";
    public final static String ATTR_WAIT_FOR_SECONDS_IF_RUNNING = "waitForSecondsIfRunning";
    public final static String ATTR_STATUS = "status";
    public final static String MIMB_STATUS_STOPPING = "STOPPING";
    public final static String ELM_LOG = "Log";
    public final static String ELM_IMPORT = "Import";
    public final static String ELM_EXPORT = "Export";
    /**
     * Key of the global value holding the install directory; it is set in initProvider and read
     * back in runMimb.
     */
    public final static String PROPERTY_MIMB_DIR = "miti.mimb.dir";
    /**
     * Stays null until initProvider parses both pool sizes, and stays null if parsing fails, which
     * is why deinit and printHtmlStatistics test it.
     */
    private MimbThreadPool threadPool = null;
    /**
     * Cache from bridge id to processing-synchronization id. Only bridges with a non-empty
     * synchronization value are stored, and every read or write happens inside a block
     * synchronized on the map.
     */
    private HashMap<String, String> bridgeSynchronizations = new HashMap<String, String>();

    public void initProvider(ServiceProviderEnvironment env) throws ServiceFaultException {
        // The directory is two levels above conf.properties: for example, a file at
        // /opt/x/conf/conf.properties yields /opt/x.
        String mimbDirPath = MetaIntegrationConfiguration.getConfigurationFile("conf.properties").getParentFile().getParentFile().getPath();
        if (mimbDirPath == null) {
            MITI.messages.MimbServiceProvider.MBSP.MIMB_PATH_ISNT_DEFINED.log();
        } else {
            MITI.messages.MimbServiceProvider.MBSP.MIMB_PATH.log(mimbDirPath);
        }
        if (mimbDirPath != null) {
            ServiceProviderEnvironment.setGlobalValue(PROPERTY_MIMB_DIR, mimbDirPath);
        }
        // Both values are provider parameters. Integer.parseInt throws NumberFormatException on
        // null or non-numeric text; that exception is caught below, so initialization completes
        // without a pool.
        String mimbThreads = env.getParameter("miti.mimb.threads");
        String mimbMonitor = env.getParameter("miti.mimb.monitor");

        try {
            int threadPoolSize = Integer.parseInt(mimbThreads);
            int monitoringPoolSize = Integer.parseInt(mimbMonitor);
            // The monitoring pool size is passed before the worker pool size, the reverse of the
            // order in which they are parsed.
            threadPool = new MimbThreadPool(env, monitoringPoolSize, threadPoolSize, 60 * 1000);
            MITI.messages.MimbServiceProvider.MBSP.THREAD_POOL_SIZE.log(threadPoolSize);
            MITI.messages.MimbServiceProvider.MBSP.MONITORING_POOL_SIZE.log(monitoringPoolSize);
        } catch (NumberFormatException e) {
            MITI.messages.MimbServiceProvider.MBSP.WRONG_POOL_PARAMS.log(MIRLogger.getLogger(), e, e.getMessage());
        }
    }

    @Override
    public void deinit() {
        // Base cleanup runs first, then every pool thread is terminated; the pool step is skipped
        // when no pool was built.
        super.deinit();
        if (threadPool != null) {
            threadPool.terminateAll();
        }
    }

    @Override
    public void executeServiceCall(Element request, HttpServletRequest httpRequest,
            Document response, String userName) throws ServiceFaultException {
        // Dispatch uses only the local name, so any namespace prefix is ignored. Four Start* names
        // share startMimb and differ only in the replacement element name they pass.
        String serviceName = request.getLocalName();
        try {
            if (MimbServiceProvider.CREATE_PROCESS_REQUEST.equals(serviceName)) {
                createProcess(response);
            } else if (MimbServiceProvider.START_BROWSE_REQUEST.equals(serviceName)) {
                startMimb(request, serviceName, SERVICE_NAME_BROWSE, response, userName);
            } else if (MimbServiceProvider.START_MIMB_REQUEST.equals(serviceName)) {
                startMimb(request, serviceName, SERVICE_NAME_RUN_MIMB, response, userName);
            } else if (MimbServiceProvider.START_TEST_REQUEST.equals(serviceName)) {
                startMimb(request, serviceName, SERVICE_NAME_TEST_MIMB, response, userName);
            } else if (MimbServiceProvider.START_MIMB_EXTENDED_REQUEST.equals(serviceName)) {
                startMimb(request, serviceName, MimbServiceProvider.SERVICE_NAME_RUN_MIMB_EXTENDED, response, userName);
            } else if (MimbServiceProvider.GET_MIMB_EXEC_STATUS_REQUEST.equals(serviceName)) {
                getMimbExecutionStatus(request, response, userName);
            } else if (MimbServiceProvider.STOP_MIMB_EXEC_REQUEST.equals(serviceName)) {
                stopMimbExecution(request, response, userName);
            } else {
                runMimb(request, response, userName);
            }
            return;
        } catch (ServiceFaultException sfe) {
            throw sfe;
        } catch (Exception e) {
            throw new ServiceFaultException(SFCM.INTERNAL_SERVICE_ERROR.getMessage(e.getMessage()), e);
        }
    }

    private void runMimb(Element request, Document response, String userName) throws ServiceFaultException {
        // The request is decoded and executed on the caller's thread. The thread logger's handlers
        // are cleared before the buffer is attached, so the buffer holds only this call's events;
        // those events supply both the error text and the log section of the response.
        Request mimbRequest = Request.decodeXmlRequest(request);
        MIRLogger threadLogger = MIRLogger.getThreadLogger();
        threadLogger.removeAllHandlers();
        BufferedLogEventHandler bufferedLogEventHandler = new BufferedLogEventHandler();
        threadLogger.addHandler(bufferedLogEventHandler);
        try {
            String mimbDirPath = ServiceProviderEnvironment.getGlobalValue(PROPERTY_MIMB_DIR);
            Response mimbResponse = MimbExecutable.executeRequest(mimbRequest, threadLogger,
                    new File(mimbDirPath), userName);
            List logEvents = bufferedLogEventHandler.getEvents();
            if (mimbResponse instanceof ErrorResponse) {
                // On an error response, the message extracted from the buffered events, the return
                // code's name and the full response XML travel in MimbErrorResponseException. The
                // catch below wraps that exception too, keeping it as the cause.
                String errorMessage = ErrorResponse.getErrorMessage(logEvents);
                String errorCode = mimbResponse.getReturnCode().name();
                String responseXML = mimbResponse.toXmlString(logEvents);
                throw new MimbErrorResponseException(responseXML, errorMessage, errorCode);
            }
            mimbResponse.printTo(response, logEvents);
        } catch (Exception e) {
            throw new ServiceFaultException(e.getMessage(), e);
        }
    }

    private void createProcess(Document response) throws ServiceFaultException,
            ParserConfigurationException {
        // Creates a fresh log file and an idle pool thread with no payload (null third argument).
        // The reply uses the same StartMimbResponse shape and attributes as startMimb.
        DocumentBuilder builder = XmlUtil.getDocumentBuilder();
        Element request = XmlUtil.appendNewElement(builder.newDocument(), SoapUtil.NS_LOG, "CreateLogFileRequest");
        request.setAttribute("prefix", "mimb");
        // The log provider is called in-process with no HTTP request and no user. The root of its
        // response carries the fileHandle and filePath attributes.
        ServiceProvider provider = Uddi.getServiceProvider("LogServiceProvider");
        Document loggerResponse = builder.newDocument();
        provider.executeServiceCall(request, null, loggerResponse, null);
        Element loggerResponseRoot = loggerResponse.getDocumentElement();
        String fileHandle = loggerResponseRoot.getAttribute("fileHandle");
        String filePath = loggerResponseRoot.getAttribute("filePath");
        if (filePath == null || fileHandle == null) {
            throw new ServiceFaultException(MITI.messages.MimbServiceProvider.MBSP.WRONG_LOG_RESPONSE.getMessage());
        }
        String mimbProcessId = null;
        try {
            mimbProcessId = threadPool.createNewThread(filePath, fileHandle, null);
        } catch (InterruptedException ie) {
            throw new ServiceFaultException(MITI.messages.MimbServiceProvider.MBSP.MIMB_START_TIMED_OUT.getMessage());
        }
        MimbExecutionThread thread = threadPool.getThread(mimbProcessId);
        // An id the pool has just returned should always resolve. If it does not, the
        // IllegalStateException surfaces through executeServiceCall as an internal service error.
        if (thread == null) {
            throw new IllegalStateException(MITI.messages.MimbServiceProvider.MBSP.MIMB_THREADE_IS_LOST.getMessage(mimbProcessId));
        }
        Element responsePayload = XmlUtil.appendNewElement(response, SoapUtil.NS_MIMB, START_MIMB_RESPONSE);
        XmlUtil.addNamespaceAttribute(responsePayload, SoapUtil.NS_MIMB);
        responsePayload.setAttribute(ATTR_MIMB_PROCESS_ID, mimbProcessId);
        responsePayload.setAttribute(ATTR_LOG_FILE_HANDLE, fileHandle);
    }

    private void startMimb(Element request, String serviceName, String replacementServiceName,
            Document response, String userName) throws ServiceFaultException, ParserConfigurationException, MalformedURLException, IOException, TransformerException, SAXException {
        // DOM getAttribute returns an empty string when the attribute is absent. Normalising that
        // to null selects the branch that creates a new log file.
        String reuseMimbProcessId = request.getAttribute(ATTR_REUSE_MIMB_PROCESS_ID);
        if (reuseMimbProcessId.length() == 0) {
            reuseMimbProcessId = null;
        }
        String fileHandle = null;
        String filePath = null;
        if (reuseMimbProcessId != null) {
            MimbExecutionThread thread = threadPool.getThread(reuseMimbProcessId);
            if (thread == null) {
                throw new ServiceFaultException(MITI.messages.MimbServiceProvider.MBSP.MIMB_THREADE_IS_LOST.getMessage(reuseMimbProcessId));
            }
            // A reused process must have finished; a running one is rejected rather than letting
            // two executions write to one log.
            if (!thread.isCompleted()) {
                throw new ServiceFaultException(MITI.messages.MimbServiceProvider.MBSP.ERR_MIMB_THREAD_IS_STILL_RUNNING.getMessage());
            }
            fileHandle = thread.getLogFileHandle();
            filePath = thread.getLogFile().getAbsolutePath();
        } else {
            DocumentBuilder builder = XmlUtil.getDocumentBuilder();
            Element lrequest = XmlUtil.appendNewElement(builder.newDocument(), SoapUtil.NS_LOG, "CreateLogFileRequest");
            lrequest.setAttribute("prefix", "mimb");
            ServiceProvider provider = Uddi.getServiceProvider("LogServiceProvider");
            Document loggerResponse = builder.newDocument();
            provider.executeServiceCall(lrequest, null, loggerResponse, null);
            Element loggerResponseRoot = loggerResponse.getDocumentElement();
            fileHandle = loggerResponseRoot.getAttribute("fileHandle");
            filePath = loggerResponseRoot.getAttribute("filePath");
            if (filePath == null || fileHandle == null) {
                throw new ServiceFaultException(MITI.messages.MimbServiceProvider.MBSP.WRONG_LOG_RESPONSE.getMessage());
            }
        }

        // The payload is the first child element of the Start* element. Its language attribute and
        // its serialized text are what the pool thread receives.
        Element payload = XmlUtil.getFirstElement(request);
        if (payload == null) {
            throw new ServiceFaultException(MITI.messages.MimbServiceProvider.MBSP.CANT_FIND_MIMB_REQUEST_ELEMENT.getMessage());
        }
        String language = payload.getAttribute(ATTR_LANGUAGE);

        ArrayList<String> bridgeIds = new ArrayList<String>();
        ArrayList<String> processingSynchronizationIds = new ArrayList<String>();
        // Bridge and synchronization ids are gathered before the thread starts, so the pool gets
        // them together with the payload.
        findBridgeSyncIds(payload, bridgeIds, processingSynchronizationIds);

        StringBuffer sbPayload = new StringBuffer();
        // The payload is handed over as standalone UTF-8 XML text, not as a DOM node, with this
        // declaration prepended.
        sbPayload.append("<?xml version='1.0' encoding='UTF-8'?>\n");
        XmlUtil.printXml(payload, sbPayload, "", false);
        String sPayload = sbPayload.toString();
        sPayload.replaceFirst("<" + serviceName, "<" + replacementServiceName);
        sPayload.replaceFirst("</" + serviceName, "</" + replacementServiceName);

        String mimbProcessId = null;
        try {
            // bridgeIds is passed as the list's string form. For example, ids AbcImport and
            // DefExport become "[AbcImport, DefExport]".
            mimbProcessId = threadPool.startNewThread(reuseMimbProcessId, sPayload, language, filePath, fileHandle,
                bridgeIds.toString(), processingSynchronizationIds, userName);
        } catch (InterruptedException ie) {
            throw new ServiceFaultException(MITI.messages.MimbServiceProvider.MBSP.MIMB_START_TIMED_OUT.getMessage());
        }
        MimbExecutionThread thread = threadPool.getThread(mimbProcessId);
        if (thread == null) {
            throw new IllegalStateException(MITI.messages.MimbServiceProvider.MBSP.MIMB_THREADE_IS_LOST.getMessage(mimbProcessId));
        }
        Element responsePayload = XmlUtil.appendNewElement(response, SoapUtil.NS_MIMB, START_MIMB_RESPONSE);
        XmlUtil.addNamespaceAttribute(responsePayload, SoapUtil.NS_MIMB);
        responsePayload.setAttribute(ATTR_MIMB_PROCESS_ID, mimbProcessId);
        responsePayload.setAttribute(ATTR_LOG_FILE_HANDLE, fileHandle);
    }

    /**
     * Depth-first walk over the payload. An element contributes a bridge id only when it has a
     * non-empty bridgeIdentifier and a direction. Import and Export elements take their own name
     * as the direction; TestMimbRequest and BrowseRequest take their direction attribute; every
     * other element has no direction, so its identifier is ignored.
     */
    private void findBridgeSyncIds(Element element, List<String> bridgeIds,
            List<String> processingSynchronizationIds) {
        String direction = null;
        String localName = element.getLocalName();
        // getLocalName is null for nodes built without namespace awareness, so the qualified node
        // name is used instead.
        if (localName == null) {
            localName = element.getNodeName();
        }
        if (MimbServiceProvider.ELM_IMPORT.equals(localName)) {
            direction = MimbServiceProvider.ELM_IMPORT;
        } else if (MimbServiceProvider.ELM_EXPORT.equals(localName)) {
            direction = MimbServiceProvider.ELM_EXPORT;
        } else if (MimbServiceProvider.SERVICE_NAME_TEST_MIMB.equals(localName)
                || MimbServiceProvider.SERVICE_NAME_BROWSE.equals(localName)) {
            direction = element.getAttribute(MimbServiceProvider.ATTR_DIRECTION);
            if (direction != null) {
                // The direction is normalised to the element-name casing: for example, "IMPORT" or
                // "import" becomes "Import".
                direction = direction.substring(0, 1).toUpperCase()
                        + direction.substring(1).toLowerCase();
            }
        }
        String bridgeIdentifier = element.getAttribute(MimbServiceProvider.ATTR_BRIDGE_IDENTIFIER);
        if ((bridgeIdentifier != null) && (bridgeIdentifier.length() > 0) && (direction != null)) {
            // An identifier with a dot after its first character keeps only the part before the
            // first dot, so "Abc.Def" gives "Abc". Otherwise the direction is appended, so "Abc"
            // under Import gives "AbcImport", and ".x" gives ".xImport".
            int pIdx = bridgeIdentifier.indexOf(".");
            String bridgeId;
            if (pIdx > 0) {
                bridgeId = bridgeIdentifier.substring(0, pIdx);
            } else {
                bridgeId = bridgeIdentifier + direction;
            }
            bridgeIds.add(bridgeId);

            synchronized (bridgeSynchronizations) {
                // The cache is filled on the first use that finds it empty. If no literal has a
                // synchronization value, the map stays empty and is rebuilt on every call.
                if (bridgeSynchronizations.size() == 0) {
                    TextLiteralsCollection identifierLiterals = TextLiteralsCollection.getByPrefix(MBLST.prefix());
                    if (identifierLiterals != null) {
                        for (TextLiteral literal : identifierLiterals.getAllLiterals()) {
                            // Every literal under the MBLST prefix must be a
                            // BridgeSpecificationLiteral; any other type fails this cast.
                            BridgeSpecificationLiteral bridgeSpecificationLiteral = (BridgeSpecificationLiteral) literal;
                            String id = bridgeSpecificationLiteral.getId();
                            String processingSynchronization = bridgeSpecificationLiteral.getBridge_ProcessingSynchronization();
                            if (processingSynchronization != null
                                    && processingSynchronization.length() > 0) {
                                bridgeSynchronizations.put(id, processingSynchronization);
                            }
                        }
                    }
                }
                // Ids are added without de-duplication, so two bridges sharing a synchronizer
                // contribute it twice.
                String synchronizerId = bridgeSynchronizations.get(bridgeId);
                if (synchronizerId != null) {
                    processingSynchronizationIds.add(synchronizerId);
                }
            }
        }

        // Only element children are visited; text and other node types are skipped.
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                findBridgeSyncIds((Element) node, bridgeIds, processingSynchronizationIds);
            }
        }
    }

    /**
     * Optionally waits for completion, then returns the running and success flags plus the log
     * lines not yet delivered. Each poll advances the thread's retrieved-line counter, so
     * successive polls form a cursor over the log.
     */
    private void getMimbExecutionStatus(Element request, Document response, String userName) throws ServiceFaultException, ParserConfigurationException, MalformedURLException, IOException, TransformerException, SAXException {
        String mimbProcessId = request.getAttribute(ATTR_MIMB_PROCESS_ID);
        String maxLines = request.getAttribute(ATTR_MAX_LOG_LINES);
        int waitForSecondsIfRunning = SoapUtil.getInt(request.getAttribute(ATTR_WAIT_FOR_SECONDS_IF_RUNNING));
        MimbExecutionThread mimbThread = threadPool.getThread(mimbProcessId);
        if (mimbThread == null) {
            throw new ServiceFaultException(MITI.messages.MimbServiceProvider.MBSP.MIMB_THREADE_IS_LOST.getMessage(mimbProcessId));
        }
        int waitForSeconds = 0;
        // Polls once per second for at most waitForSecondsIfRunning seconds; zero or a negative
        // value skips waiting. An interrupt is swallowed and the loop keeps counting.
        while ((waitForSeconds < waitForSecondsIfRunning) && (!mimbThread.isCompleted())) {
            waitForSeconds++;
            try {
                Thread.sleep(1 * 1000);
            } catch (InterruptedException e) {
                // OK
            }
        }
        // The running flag is captured before the log is fetched, so lines written after this
        // point can appear in a reply that still reports running.
        String isRunning = Boolean.toString(!mimbThread.isCompleted());
        int logLineNumber = mimbThread.getCountLogLinesRetrieved();

        DocumentBuilder builder = XmlUtil.getDocumentBuilder();
        Element loggerRequest = XmlUtil.appendNewElement(builder.newDocument(), SoapUtil.NS_LOG, "GetLogLinesRequest");
        loggerRequest.setAttribute("fileHandle", mimbThread.getLogFileHandle());
        // The start line is the count already delivered. For example, after 40 lines an answer
        // with 15 Message elements moves the next start to 55.
        loggerRequest.setAttribute("startLine", Integer.toString(logLineNumber));
        // maxLines is forwarded as raw text and is empty when the request omits it.
        loggerRequest.setAttribute("maxLines", maxLines);
        ServiceProvider provider = Uddi.getServiceProvider("LogServiceProvider");
        Document loggerResponse = builder.newDocument();
        provider.executeServiceCall(loggerRequest, null, loggerResponse, null);
        Element loggerResponseRoot = loggerResponse.getDocumentElement();
        Element responsePayload = XmlUtil.appendNewElement(response, SoapUtil.NS_MIMB, GET_MIMB_EXEC_STATUS_RESPONSE);
        XmlUtil.addNamespaceAttribute(responsePayload, SoapUtil.NS_MIMB);
        responsePayload.setAttribute(ATTR_IS_RUNNING, isRunning);
        responsePayload.setAttribute(ATTR_IS_SUCCESSFUL, Boolean.toString(mimbThread.isSuccessful()));

        Element logElm = XmlUtil.appendNewElement(responsePayload, SoapUtil.NS_MIMB, ELM_LOG);
        SoapUtil.copyElementToElement(loggerResponseRoot, logElm, null);
        // The counter advances by the number of Message elements in the common namespace that were
        // copied into the Log element.
        mimbThread.setCountLogLinesRetrieved(logLineNumber
                + logElm.getElementsByTagNameNS(SoapUtil.NS_COMMON.getUri(), "Message").getLength());
    }

    /**
     * Same wait loop as the status call, but without a log fetch; it returns the completion state
     * after at most about waitForSecondsIfRunning seconds.
     */
    public boolean isMimbProcessCompleted(String mimbProcessID, int waitForSecondsIfRunning) throws ServiceFaultException {
        MimbExecutionThread mimbThread = threadPool.getThread(mimbProcessID);
        if (mimbThread == null) {
            throw new ServiceFaultException(MITI.messages.MimbServiceProvider.MBSP.MIMB_THREADE_IS_LOST.getMessage(mimbProcessID));
        }
        int waitForSeconds = 0;
        while ((waitForSeconds < waitForSecondsIfRunning) && (!mimbThread.isCompleted())) {
            waitForSeconds++;
            try {
                Thread.sleep(1 * 1000);
            } catch (InterruptedException e) {
                // OK
            }
        }
        return mimbThread.isCompleted();
    }

    /**
     * This accessor and the two below fail with the same lost-thread fault when the pool does not
     * know the id.
     */
    public boolean isMimbProcessSuccessful(String mimbProcessID) throws ServiceFaultException {
        MimbExecutionThread mimbThread = threadPool.getThread(mimbProcessID);
        if (mimbThread == null) {
            throw new ServiceFaultException(MITI.messages.MimbServiceProvider.MBSP.MIMB_THREADE_IS_LOST.getMessage(mimbProcessID));
        }
        return mimbThread.isSuccessful();
    }

    public String getLogHandle(String mimbProcessID) throws ServiceFaultException {
        MimbExecutionThread mimbThread = threadPool.getThread(mimbProcessID);
        if (mimbThread == null) {
            throw new ServiceFaultException(MITI.messages.MimbServiceProvider.MBSP.MIMB_THREADE_IS_LOST.getMessage(mimbProcessID));
        }
        return mimbThread.getLogFileHandle();
    }

    public File getLogFile(String mimbProcessID) throws ServiceFaultException {
        MimbExecutionThread mimbThread = threadPool.getThread(mimbProcessID);
        if (mimbThread == null) {
            throw new ServiceFaultException(MITI.messages.MimbServiceProvider.MBSP.MIMB_THREADE_IS_LOST.getMessage(mimbProcessID));
        }
        return mimbThread.getLogFile();
    }

    private void stopMimbExecution(Element request, Document response, String userName) throws ServiceFaultException {
        // The process id is read from the request root, not from a payload child.
        String mimbProcessId = request.getAttribute(ATTR_MIMB_PROCESS_ID);
        MimbExecutionThread mimbThread = threadPool.getThread(mimbProcessId);
        if (mimbThread == null) {
            throw new ServiceFaultException(MITI.messages.MimbServiceProvider.MBSP.MIMB_THREADE_IS_LOST.getMessage(mimbProcessId));
        }
        // Only requests the stop and answers STOPPING at once; clients see the actual end through
        // a later status poll.
        mimbThread.stopMimbExecution();
        Element responsePayload = XmlUtil.appendNewElement(response, SoapUtil.NS_MIMB, STOP_MIMB_EXEC_RESPONSE);
        XmlUtil.addNamespaceAttribute(responsePayload, SoapUtil.NS_MIMB);
        responsePayload.setAttribute(ATTR_STATUS, MIMB_STATUS_STOPPING);
    }

    protected ServiceProvider getServiceProvider() {
        return this;
    }

    public String getName() {
        return SERVICE_PROVIDER_NAME;
    }

    public void printHtmlStatistics(PrintWriter out) {
        // Statistics are written only when initProvider managed to build the pool.
        if (threadPool != null) {
            threadPool.printHtmlStatistics(out);
        }
    }
}
