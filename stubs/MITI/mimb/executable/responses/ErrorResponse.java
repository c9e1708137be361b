package MITI.mimb.executable.responses;

import MITI.server.services.common.LogEvent;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the MIMB engine's ErrorResponse (the maker's code, not available):
 * a MimbErrorResponse; its reason is in the events logged at ERROR level.
 */
public class ErrorResponse extends Response {

    public ErrorResponse(ReturnCode returnCode) {
        super("MimbErrorResponse", returnCode, Collections.emptyList());
    }

    /**
     * @return the texts of the ERROR events, a line each
     */
    public static String getErrorMessage(List logEvents) {
        StringBuilder message = new StringBuilder();
        for (Object event : logEvents) {
            LogEvent logEvent = (LogEvent) event;
            if ("ERROR".equals(logEvent.getLevel())) {
                message.append(message.length() > 0 ? "\n" : "").append(logEvent.getText());
            }
        }
        return message.toString();
    }
}
