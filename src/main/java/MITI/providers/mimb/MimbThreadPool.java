package MITI.providers.mimb;

import MITI.messages.MimbServiceProvider.MBSP;
import MITI.server.services.common.LogEvent;
import MITI.sf.common.ServiceFaultException;
import MITI.sf.common.ServiceProvider;
import MITI.sf.common.ServiceProviderEnvironment;
import MITI.sf.common.Uddi;
import MITI.util.XmlUtil;
import MITI.util.log.MIRLogger;
import MITI.util.log.XmlLogEventHandler;
import MITI.util.xml.SoapUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Container for executing MIMB threads.
 */
public class MimbThreadPool {

    /**
     * HashMap of all created MIMB threads. 
     * (thead id -> MimbExecutionThread)
     */
    private HashMap<String, MimbExecutionThread> threads;
    
    /**
     * Maximum number of threads that can be monitored.
     * If the number of monitored threads exceeds this maximum,
     * finished executions are deleted from monitoring.
     */
    private int maxThreads;

    /**
     * Maximum number of running threads.
     * If the number of running threads reach this number,
     * no new threads can be started.
     */
    private int maxRunningThreads;
    
    /**
     * Number of started threads that have not yet reported completion. Guarded by the threads lock
     * when changed.
     */
    private int runningThreadsCount;
    
    /**
     * Milliseconds passed to Object.wait when no running slot is free.
     */
    private long waitTimeout;
    
    private long lastThreadId;
    
    /**
     * Set of all currently synchronized bridge-sync identifiers.
     * If MIMB thread specifies identifier of some bridge-sync group, no other 
     * MIMB thread can update any bridge in the same group.
     */
    private HashMap<String, MimbExecutionThread> synchronizationSet =
        new HashMap<String, MimbExecutionThread>();
    
    private ServiceProviderEnvironment environment;
    
    /**
     * Constructor.
     * @param maxThreads maximum number of monitored threads.
     */
    public MimbThreadPool(ServiceProviderEnvironment environment, int maxThreads, int maxRunningThreads, long timeout) {
        threads = new HashMap<String, MimbExecutionThread>(maxThreads);
        this.environment = environment;
        this.maxThreads = maxThreads;
        this.maxRunningThreads = maxRunningThreads;
        this.waitTimeout = timeout;
        
        runningThreadsCount = 0;
        lastThreadId = 0;
    }
    
    public Map<String, String> getEnvironmentInfo()
    {
        return environment.getVersionInfos();
    }
    
    /**
     * Creates a new startable execution thread and
     * stores it in the pool. 
     * 
     * @param logFilePath path of the thread's log file
     * @return execution thread id
     */
    public synchronized String createNewThread(String logFilePath, String logFileHandle, String oemPartnerToken)
    		throws InterruptedException, ServiceFaultException
    {
    	synchronized (threads) {
	    	if (runningThreadsCount >= maxRunningThreads) {
	    		// Waits at most once. It ends early only when a running thread completes, and the
	    		// count is checked again below.
	    		threads.wait(waitTimeout);
	    	}
    	}
    	
		if (runningThreadsCount >= maxRunningThreads) {
			throw new ServiceFaultException(MBSP.MAX_THREAD_OVERFLOW.getMessage(runningThreadsCount, maxRunningThreads));
		}
		
        // Ids are sequential decimal strings starting at "1". Both create methods are synchronized
        // on the pool, which keeps increments from overlapping.
        String threadId = Long.toString(++lastThreadId);
        File basedir = new File(environment.getParameter(MimbServiceProvider.PROPERTY_MIMB_DIR));
        MimbExecutionThread thread;
        
        thread = new MimbExecutionThread(logFilePath, logFileHandle, oemPartnerToken, basedir);
            
        synchronized (threads) {
        	threads.put(threadId, thread);
        	checkMonitoringSize();
        }
        return threadId;
    }
    
    /**
     * Creates and starts a new startable execution thread and
     * stores it in the pool. 
     * 
     * @param xmlString MIMB request xml 
     * @param threadName name of the started thread
     * @return execution thread id
     */
    public synchronized String startNewThread(String threadId, String xmlString, String language, 
    		String logFilePath, String logFileHandle, String threadName,
    		List<String> bridgeSyncIds, String oemPartnerToken)
    		throws InterruptedException, ServiceFaultException
    {
    	synchronized (threads) {
	    	if (runningThreadsCount >= maxRunningThreads) {
	    		threads.wait(waitTimeout);
	    	}
    	}
    	
		if (runningThreadsCount >= maxRunningThreads) {
			throw new ServiceFaultException(MBSP.MAX_THREAD_OVERFLOW.getMessage(runningThreadsCount, maxRunningThreads));
		}
		
    	// A caller-supplied id is used as given. A map entry with the same id is replaced.
    	if (threadId == null) {
    		threadId = Long.toString(++lastThreadId);
    	}
    	
        File basedir = new File(environment.getParameter(MimbServiceProvider.PROPERTY_MIMB_DIR));
        MimbExecutionThread thread = new MimbExecutionThread(this,
            xmlString, language, logFilePath, logFileHandle, 
            bridgeSyncIds, oemPartnerToken, basedir);
        
        synchronized (threads) {
        	threads.put(threadId, thread);
        	// Counted before start() so the decrement reported on completion always has a matching
        	// increment. Threads from createNewThread are not counted.
        	runningThreadsCount++;
        	checkMonitoringSize();
        }
        
        thread.setName(threadName);
        // As a daemon, the thread does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
        
        return threadId;
    }
    
    /**
     * Terminates execution of all running threads.
     */
    public void terminateAll() {
        synchronized (threads) {
            for (MimbExecutionThread thread : threads.values()) {
            	// Only unfinished threads are interrupted, and completed entries stay in the map.
            	if (!thread.isCompleted()) {
            		thread.interrupt();
            	}
            }
        }
    }
    
    /**
     * Method blocks until thread execution is synchronized 
     * with the others.
     * @param thread thread to be executed
     * @return <code>true</code> if the execution can continue,
     * false if the execution has been terminated
     */
    public boolean synchronizeOn(MimbExecutionThread thread, OutputStream out)
    		throws IOException
    {
    	// A thread with no bridge-sync ids never takes part in group locking.
    	if (thread.getBridgeSyncIds().isEmpty()) {
    		return true;
    	}
    	
    	LogEvent waitEvent = null;
    	// Thread.interrupted() clears the flag. An interrupt seen here ends the loop with false.
    	while (!Thread.interrupted()) {
	    	synchronized (threads) {
	    		boolean wait = false;
	    		// Ownership is all-or-nothing: the ids are only claimed when none of them is held,
	    		// and under one lock, so a thread never holds part of its group while waiting for
	    		// the rest.
	    		for (String id : thread.getBridgeSyncIds()) {
					if (synchronizationSet.containsKey(id)) {
	    				wait = true;
	    				break;
	    			}
	    		}
	    		
	    		if (!wait) {
	    			// no other thread is updating the group
	    			// taking ownership
	    			for (String id : thread.getBridgeSyncIds()) {
	    				synchronizationSet.put(id, thread);
	    			}
	    			
		    		return true;
	    		}
	    		
	    		// The waiting message is written once per call, not on every poll.
	    		if (waitEvent == null) {
	    			waitEvent = MBSP.MSG_WAITING_FOR_OTHER_MIMB.generateLogEvent(null);
	    			XmlLogEventHandler.writeLogEventXml(waitEvent, out);
	    			out.flush();
	    		}
	    		
		        try {
		        	// The 5 second timeout makes the loop check again even when no notify arrives.
		        	threads.wait(5000); // wait up to 5 seconds for synchronization
		        } catch (InterruptedException e) {
		        	// An interrupt, for example from terminateAll, ends the wait and reports that
		        	// execution was terminated.
		        	return false;
		        }
	    	}
    	}
    	
    	return false;
    }
    
    /**
     * Notifies pool about finished thread execution.
     */
    void threadExecutionHasCompleted(MimbExecutionThread thread) {
    	synchronized (threads) {
			for (String id : thread.getBridgeSyncIds()) {
				// Only ids owned by this thread are released. Ids held by another thread, which
				// this thread was still waiting for, stay in place.
				if (synchronizationSet.get(id) == thread) {
					// this thread owns this identifier
					synchronizationSet.remove(id);
				}
			}
			
			// Pairs with the increment in startNewThread. notify wakes a single waiter, either a
			// caller waiting for a free slot or a thread polling in synchronizeOn.
			runningThreadsCount--;
			threads.notify();
    	}
    }
    
    /**
     * Gets thread with specified id.
     */
    public MimbExecutionThread getThread(String threadId) {
    	MimbExecutionThread result;
        synchronized (threads) {
            result = threads.get(threadId);
        }
        return result;
    }
    
    /**
     * Checks size of the threads monitoring hashmap.
     * If the size exceeds maximum, then only completed threads are allowed to be deleted.
     * as soon as the smallest size is achieved, monitoring stops.
     */
    private void checkMonitoringSize() {
        // Evicts completed threads, earliest end time first, one per pass. Running threads are
        // never evicted, so the map can stay above maxThreads. With maxThreads 3, five entries and
        // one completed, one is removed and the size stays at 4.
        while (threads.size() > maxThreads) {
            long time = Long.MAX_VALUE;
            String foundThreadId = null;
            
            // finding the thread that was completed first
            for (String threadId : threads.keySet()) {
                MimbExecutionThread thread = threads.get(threadId);
                if (thread.isCompleted()) {
                    long endTime = thread.getEndTime();
                    // found completed thread with smaller completion time
                    if (endTime < time) {
                        time = endTime;
                        foundThreadId = threadId;
                    }
                }
            }
            
            // no completed thread can be removed
            if (foundThreadId == null) {
                break;
            }
            
            // The entry is removed before its log file is deleted. A failed delete is only logged,
            // and eviction goes on.
            MimbExecutionThread thread = threads.remove(foundThreadId);
            
            // removing log file
            String fileHandle = thread.getLogFileHandle();
            try {
				ServiceProvider logService = Uddi.getServiceProvider("LogServiceProvider");
	
		    	DocumentBuilder builder = XmlUtil.getDocumentBuilder();
		        Document request = builder.newDocument();
		        Element requestElm = XmlUtil.appendNewElement(request,
		        		SoapUtil.NS_LOG, "DeleteLogFileRequest");
		        requestElm.setAttribute("fileHandle", fileHandle);
		        
		        // log service call
				logService.executeServiceCall(requestElm, null,
						builder.newDocument(), null);
            } catch (Exception e) {
            	MBSP.CANT_REMOVE_LOG_FILE.log(MIRLogger.getLogger(), e, fileHandle, e.getMessage());
            }
        }
    }
    
    /**
     * Prints HTML representation of currently running threads
     * @param writer target writer
     */
    public void printHtmlStatistics(PrintWriter writer) {
		writer.println("<h3>Currently running MIMB threads:</h3>");
		writer.println("<table border='1'>" +
				"<tr>" +
				"<td><b>ID</b></td>" +
				"<td><b>Start time</b></td>" +
				"<td><b>Name</b></td>" +
				"<td><b>Log file</b></td>" +
				"<td><b>Synchronization</b></td>" +
				"</tr>");
    	synchronized (threads) {
    		for (Map.Entry<String, MimbExecutionThread> entry : threads.entrySet()) {
    			MimbExecutionThread ethread = entry.getValue();
    			
    			// Completed threads that are still monitored are left out of the table.
    			if (!ethread.isCompleted()) {
	    			writer.println("<tr>");
	    			writer.print("<td>" + ethread.getId() + "</td>");
	    			writer.print("<td>" + LogEvent.formatLogEventTime(ethread.getStartTime()) + "</td>");
	    			writer.print("<td>" + escapeHtml(ethread.getName()) + "</td>");
	    			writer.print("<td>" + escapeHtml(ethread.getLogFile().getAbsolutePath()) + "</td>");
	    			if (ethread.getBridgeSyncIds() != null) {
	    				writer.print("<td>" + escapeHtml(ethread.getBridgeSyncIds().toString()) + "</td>");
	    			} else {
	    				writer.print("<td>&nbsp;</td>");
	    			}
	    			writer.println("</tr>");
    			}
    		}
    	}
		writer.println("</table>");
		writer.println("<p>Active synchronization set: " + escapeHtml(synchronizationSet.toString()) + "</p>");
    }

    /**
     * String.valueOf turns null into "null". For example, "a<b" becomes "a&lt;b".
     */
    private static String escapeHtml(Object value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
