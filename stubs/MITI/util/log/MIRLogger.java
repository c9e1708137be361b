package MITI.util.log;

import MITI.server.services.common.LogEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's MITI.util.log.MIRLogger (not available): sends log events to
 * its handlers. The process's logger writes to the console; each thread has a logger of its own.
 */
public class MIRLogger {
    private static final MIRLogger LOGGER = new MIRLogger();

    private static final ThreadLocal<MIRLogger> THREAD_LOGGER = ThreadLocal.withInitial(MIRLogger::new);

    static {
        LOGGER.addHandler(MIRLogger::printToConsole);
    }

    private final List<LogEventHandler> handlers = new CopyOnWriteArrayList<LogEventHandler>();

    public static MIRLogger getLogger() {
        return LOGGER;
    }

    public static MIRLogger getThreadLogger() {
        return THREAD_LOGGER.get();
    }

    public void removeAllHandlers() {
        handlers.clear();
    }

    public void addHandler(LogEventHandler handler) {
        handlers.add(handler);
    }

    public void log(LogEvent event) {
        for (LogEventHandler handler : handlers) {
            handler.handle(event);
        }
    }

    private static void printToConsole(LogEvent event) {
        System.out.println(LogEvent.formatLogEventTime(event.getTime()) + " " + event.getLevel() + " ["
                + event.getCode() + "] " + event.getText());
        if (event.getStackTrace() != null) {
            event.getStackTrace().printStackTrace(System.out);
        }
    }
}
