package MITI.server.services.common;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the maker's MITI.server.services.common.LogEvent (not available):
 * one logged message with its level, code and time.
 */
public class LogEvent {
    private final long time = System.currentTimeMillis();

    private final String text;

    private final String level;

    private final String code;

    private final String source;

    private Throwable stackTrace;

    private String[] parameters;

    /**
     * @param source the component that logged the event, or null
     */
    public LogEvent(String text, String level, String code, String source) {
        this.text = text;
        this.level = level;
        this.code = code;
        this.source = source;
    }

    public long getTime() {
        return time;
    }

    public String getText() {
        return text;
    }

    public String getLevel() {
        return level;
    }

    public String getCode() {
        return code;
    }

    public Throwable getStackTrace() {
        return stackTrace;
    }

    public void setStackTrace(Throwable stackTrace) {
        this.stackTrace = stackTrace;
    }

    public void setParameters(String[] parameters) {
        this.parameters = parameters;
    }

    public static String formatLogEventTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(time));
    }
}
