package MITI.util.log;

import MITI.server.services.common.LogEvent;

/**
 * Stand-in for the maker's log handler type (not available): where a MIRLogger sends its events.
 */
public interface LogEventHandler {
    void handle(LogEvent event);
}
