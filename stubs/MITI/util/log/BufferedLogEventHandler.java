package MITI.util.log;

import MITI.server.services.common.LogEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's MITI.util.log.BufferedLogEventHandler (not available):
 * keeps the events logged to it.
 */
public class BufferedLogEventHandler implements LogEventHandler {
    private final List<LogEvent> events = new CopyOnWriteArrayList<LogEvent>();

    public void handle(LogEvent event) {
        events.add(event);
    }

    public List<LogEvent> getEvents() {
        return events;
    }
}
