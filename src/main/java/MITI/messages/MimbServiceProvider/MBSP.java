/*
 * Defines the message catalog for the "MBSP" prefix, where each public constant pairs a code, a
 * name, a default text with numbered placeholders, parameter descriptors, a severity level and
 * optional causes. One nested MessageLiteral subclass exists per argument signature (none, String,
 * int, int+int, String+String), and each one turns typed arguments into a String array before
 * calling createParameterizedText. That array then feeds toString, getMessage, or a LogEvent that
 * carries the level and an "MBSP_"-prefixed global code. A static block registers every constant
 * in ALL_LITERALS and only then calls loadLocalizations, and listAllTextLiterals hands that same
 * list back to the base class.
 */
package MITI.messages.MimbServiceProvider;

import MITI.server.services.common.LogEvent;
import MITI.util.log.MIRLogger;
import MITI.util.text.MessageLiteral;
import MITI.util.text.PossibleCause;
import MITI.util.text.TextLiteral;
import MITI.util.text.TextLiteralParameter;
import MITI.util.text.TextLiteralsCollection;

import java.util.ArrayList;

public class MBSP extends TextLiteralsCollection
{
    /**
     * Shared registry of every constant in this catalog. Static initializers run in textual order,
     * so this list exists before the static block at the end fills it, and it holds nothing until
     * that block has run.
     */
    private static final ArrayList<TextLiteral> ALL_LITERALS = new ArrayList<TextLiteral>();

    /**
     * Namespace added in front of every message code by the getGlobalCode overrides in each nested
     * class, so codes from this catalog stay apart from those of other collections.
     */
    private static final String PREFIX = "MBSP";

    // Method for global code prefix
    public static String prefix() {return PREFIX;}
    /**
     * The instance form only delegates to the static prefix(), so callers holding an instance and
     * callers holding only the class get the same "MBSP" value.
     */
    public String getPrefix() {return prefix();}

    /**
     * Identifier handed to the base class for this collection, kept separate from PREFIX: the
     * prefix is "MBSP" while the document id is "MimbServiceProvider".
     */
    @Override
    protected String getDocumentId() { return "MimbServiceProvider"; }

    /**
     * Message type for literals with no placeholders, such as MIMB_PATH_ISNT_DEFINED or
     * WRONG_LOG_RESPONSE; its methods take no text arguments and always build text from an empty
     * array.
     */
    public static class MessageInstance extends MessageLiteral
    {
        /**
         * All six values go unchanged to MessageLiteral; the constants below pass null for params
         * and cases when a message has no placeholders or no listed causes.
         */
        public MessageInstance
        (
            String code, 
            String name, 
            String text, 
            TextLiteralParameter[] params, 
            String level, 
            PossibleCause[] cases
        )
        {
            super
            (
                code, 
                name, 
                text, 
                params, 
                level, 
                cases
            );
        }

        /**
         * Prepends "MBSP_" to whatever the base class builds, so a base result of "8" would come
         * back as "MBSP_8"; getMessage and generateLogEvent both read the code through this
         * override.
         */
        @Override
        public String getGlobalCode() { return PREFIX + "_" + super.getGlobalCode(); }

        
        /**
         * Overrides Object.toString and is final; the empty array is passed because this message
         * type has no placeholder to fill.
         */
        public final String toString()
        {
            String[] fakeArray = { };
            return this.createParameterizedText(fakeArray);
        }

        
        /**
         * Builds the event without calling setParameters, unlike the typed variants below, because
         * there are no arguments to record; the fourth constructor argument is passed as null here
         * just as in every other variant.
         */
        public final LogEvent generateLogEvent(Throwable ex)
        {
            String[] fakeArray = { };
            String txt = this.createParameterizedText(fakeArray);          
            LogEvent logEvent = new LogEvent
            (
                txt,            // log message
                this.getLevel(), // event level,
                getGlobalCode(), // message code
                null
            );
            // A null ex is allowed and simply leaves the event without a stack trace, which is how
            // the no-exception log overloads reach this method.
            if (ex != null)
            {
                logEvent.setStackTrace(ex);
            }
            return logEvent;
        }

        /**
         * Every other log overload in this class funnels into this one, so event construction
         * happens in one place via generateLogEvent.
         */
        public final void log(MIRLogger logger, Throwable ex)
        {
            logger.log(this.generateLogEvent(ex));
        }
        /**
         * Uses the logger returned by MIRLogger.getLogger() and no exception, for the common case
         * of a plain notice.
         */
        public final void log()
        {
            MIRLogger logger = MIRLogger.getLogger();
            log(logger, null);
        }

        public final void log(MIRLogger logger)
        {
            log(logger, null);
        }

        /**
         * Same default logger as log(), but attaches the exception's stack trace through
         * generateLogEvent.
         */
        public final void log(Throwable ex)
        {
            MIRLogger logger = MIRLogger.getLogger();
            log(logger, ex);
        }
        
        /**
         * Returns the code in brackets ahead of the text, the form meant for display or for
         * exception messages rather than for the log; for example, a global code of "MBSP_8" gives
         * "[MBSP_8] " plus the text.
         */
        public final String getMessage()
        {
            String[] fakeArray = { };
            return "[" + getGlobalCode() + "] " + this.createParameterizedText(fakeArray);
        }
    }
    /**
     * WARNING-level, no placeholders, so params is null and the no-argument MessageInstance type
     * is used.
     */
    public static final MessageInstance MIMB_PATH_ISNT_DEFINED = new MessageInstance(
        "3", // Message code
        "MIMB_PATH_ISNT_DEFINED", // ID of message for creating a constant
        "MIMB path is not defined. Will search for binaries using system path environment variable.", // Default message text
        null, // parameters
        "WARNING",
        null // possible problem causes
    );
        
    /**
     * Message type for literals with one String placeholder {0}; every method takes that String as
     * param0 and puts it at index 0 of the array, which lines up with parameter descriptor "0".
     */
    public static class MessageInstance_String extends MessageLiteral
    {
        public MessageInstance_String
        (
            String code, 
            String name, 
            String text, 
            TextLiteralParameter[] params, 
            String level, 
            PossibleCause[] cases
        )
        {
            super
            (
                code, 
                name, 
                text, 
                params, 
                level, 
                cases
            );
        }

        @Override
        public String getGlobalCode() { return PREFIX + "_" + super.getGlobalCode(); }

        
        /**
         * Overloads rather than overrides Object.toString, since it takes an argument; calling
         * plain toString() on these instances does not fill {0}.
         */
        public final String toString
        (
                String param0
        )
        {
            String[] fakeArray = { param0 };
            return this.createParameterizedText(fakeArray);
        }

        
        /**
         * Unlike the no-argument type, this stores the same array on the event through
         * setParameters, so the raw argument travels with the event alongside the finished text.
         */
        public final LogEvent generateLogEvent
        (
                Throwable ex, 
                String param0
        )
        {
            String[] eventParams = { param0 };
            String txt = this.createParameterizedText(eventParams);          
            LogEvent logEvent = new LogEvent
            (
                txt,            // log message
                this.getLevel(), // event level,
                getGlobalCode(), // message code
                null
            );
            logEvent.setParameters(eventParams);
            // Stack trace is attached only for a non-null exception; the overloads without a
            // Throwable pass null and land here with no trace.
            if (ex != null)
            {
                logEvent.setStackTrace(ex);
            }
            return logEvent;
        }

        /**
         * The target of all other log overloads of this type: the Throwable-free forms pass null,
         * and the logger-free forms take MIRLogger.getLogger().
         */
        public final void log(MIRLogger logger, Throwable ex, String param0 )
        {
            logger.log(this.generateLogEvent(ex, param0));
        }

        public final void log
        (
                String param0 
        )
        {
            MIRLogger logger = MIRLogger.getLogger();
            log(logger, null, param0 );
        }

        public final void log
        (
                MIRLogger logger, 
                String param0 
        )
        {
            log(logger, null, param0 );
        }

        public final void log
        (
                Throwable ex, 
                String param0 
        )
        {
            MIRLogger logger = MIRLogger.getLogger();
            log(logger, ex, param0 );
        }
        
        /**
         * Same bracketed-code format as MessageInstance.getMessage, with param0 filling {0}.
         */
        public final String getMessage
        (
                String param0
        )
        {
            String[] fakeArray = { param0 };
            return "[" + getGlobalCode() + "] " + this.createParameterizedText(fakeArray);
        }
    }
    /**
     * INFO message with one String placeholder; the descriptor "0" of type "String" matches {0} in
     * the text and the MessageInstance_String type whose methods supply it.
     */
    public static final MessageInstance_String MIMB_PATH = new MessageInstance_String(
        "4", // Message code
        "MIMB_PATH", // ID of message for creating a constant
        "MIMB installation is found at: {0}", // Default message text
        new TextLiteralParameter[] // parameters
        {
            new TextLiteralParameter
            (
                "0",
                "String",
                ""
            )
        }, 
        "INFO",
        null // possible problem causes
    );
        
    /**
     * Message type for one int placeholder; the int is turned into text with String.valueOf before
     * formatting, so 8 becomes "8" in the array and in the event's parameters.
     */
    public static class MessageInstance_int extends MessageLiteral
    {
        public MessageInstance_int
        (
            String code, 
            String name, 
            String text, 
            TextLiteralParameter[] params, 
            String level, 
            PossibleCause[] cases
        )
        {
            super
            (
                code, 
                name, 
                text, 
                params, 
                level, 
                cases
            );
        }

        @Override
        public String getGlobalCode() { return PREFIX + "_" + super.getGlobalCode(); }

        
        /**
         * Overloads Object.toString with an int argument; the conversion through String.valueOf
         * cannot fail for any int, including negatives such as -1, which becomes "-1".
         */
        public final String toString
        (
                int param0
        )
        {
            String[] fakeArray = { String.valueOf(param0) };
            return this.createParameterizedText(fakeArray);
        }

        
        /**
         * Same flow as the String variant: convert, format, build the event with level and
         * prefixed code, record the converted array, then optionally attach the stack trace.
         */
        public final LogEvent generateLogEvent
        (
                Throwable ex, 
                int param0
        )
        {
            String[] eventParams = { String.valueOf(param0) };
            String txt = this.createParameterizedText(eventParams);          
            LogEvent logEvent = new LogEvent
            (
                txt,            // log message
                this.getLevel(), // event level,
                getGlobalCode(), // message code
                null
            );
            logEvent.setParameters(eventParams);
            if (ex != null)
            {
                logEvent.setStackTrace(ex);
            }
            return logEvent;
        }

        /**
         * All log overloads of this type end here; passing a logger explicitly bypasses
         * MIRLogger.getLogger().
         */
        public final void log(MIRLogger logger, Throwable ex, int param0 )
        {
            logger.log(this.generateLogEvent(ex, param0));
        }

        public final void log
        (
                int param0 
        )
        {
            MIRLogger logger = MIRLogger.getLogger();
            log(logger, null, param0 );
        }

        public final void log
        (
                MIRLogger logger, 
                int param0 
        )
        {
            log(logger, null, param0 );
        }

        public final void log
        (
                Throwable ex, 
                int param0 
        )
        {
            MIRLogger logger = MIRLogger.getLogger();
            log(logger, ex, param0 );
        }
        
        /**
         * For THREAD_POOL_SIZE with 8, the array is {"8"} and the result is the bracketed global
         * code followed by the text formatted with that array.
         */
        public final String getMessage
        (
                int param0
        )
        {
            String[] fakeArray = { String.valueOf(param0) };
            return "[" + getGlobalCode() + "] " + this.createParameterizedText(fakeArray);
        }
    }
    /**
     * INFO message reporting the configured thread pool size through one int placeholder.
     */
    public static final MessageInstance_int THREAD_POOL_SIZE = new MessageInstance_int(
        "5", // Message code
        "THREAD_POOL_SIZE", // ID of message for creating a constant
        "MIMB Thread pool size is set to {0}.", // Default message text
        new TextLiteralParameter[] // parameters
        {
            new TextLiteralParameter
            (
                "0",
                "int",
                ""
            )
        }, 
        "INFO",
        null // possible problem causes
    );
        
    /**
     * Same shape as THREAD_POOL_SIZE but reports the monitoring pool size; its distinct code "6"
     * keeps the two apart.
     */
    public static final MessageInstance_int MONITORING_POOL_SIZE = new MessageInstance_int(
        "6", // Message code
        "MONITORING_POOL_SIZE", // ID of message for creating a constant
        "MIMB executions monitoring pool size is set to {0}.", // Default message text
        new TextLiteralParameter[] // parameters
        {
            new TextLiteralParameter
            (
                "0",
                "int",
                ""
            )
        }, 
        "INFO",
        null // possible problem causes
    );
        
    /**
     * ERROR message whose single String argument carries the detail of what went wrong with the
     * pool parameters.
     */
    public static final MessageInstance_String WRONG_POOL_PARAMS = new MessageInstance_String(
        "7", // Message code
        "WRONG_POOL_PARAMS", // ID of message for creating a constant
        "Error processing thread pool parameters: {0}", // Default message text
        new TextLiteralParameter[] // parameters
        {
            new TextLiteralParameter
            (
                "0",
                "String",
                ""
            )
        }, 
        "ERROR",
        null // possible problem causes
    );
        
    /**
     * ERROR with no placeholders, so it uses the no-argument MessageInstance type and params is
     * null.
     */
    public static final MessageInstance WRONG_LOG_RESPONSE = new MessageInstance(
        "8", // Message code
        "WRONG_LOG_RESPONSE", // ID of message for creating a constant
        "Log service response was not recognized.", // Default message text
        null, // parameters
        "ERROR",
        null // possible problem causes
    );
        
    /**
     * ERROR with one String placeholder; param0 is the text placed into {0}.
     */
    public static final MessageInstance_String CANT_CREATE_LOG_FILE = new MessageInstance_String(
        "9", // Message code
        "CANT_CREATE_LOG_FILE", // ID of message for creating a constant
        "Cannot create log file: {0}", // Default message text
        new TextLiteralParameter[] // parameters
        {
            new TextLiteralParameter
            (
                "0",
                "String",
                ""
            )
        }, 
        "ERROR",
        null // possible problem causes
    );
        
    /**
     * ERROR with no placeholders and no listed causes.
     */
    public static final MessageInstance CANT_FIND_MIMB_REQUEST_ELEMENT = new MessageInstance(
        "10", // Message code
        "CANT_FIND_MIMB_REQUEST_ELEMENT", // ID of message for creating a constant
        "Cannot find MIMB request element.", // Default message text
        null, // parameters
        "ERROR",
        null // possible problem causes
    );
        
    /**
     * ERROR with no placeholders; it uses the argument-free type, so any detail must come from the
     * Throwable passed to log.
     */
    public static final MessageInstance MIMB_START_TIMED_OUT = new MessageInstance(
        "11", // Message code
        "MIMB_START_TIMED_OUT", // ID of message for creating a constant
        "Time out during executing MIMB process.", // Default message text
        null, // parameters
        "ERROR",
        null // possible problem causes
    );
        
    /**
     * ERROR with one String placeholder shown in parentheses in the text; the constant name is
     * used as spelled.
     */
    public static final MessageInstance_String MIMB_THREADE_IS_LOST = new MessageInstance_String(
        "12", // Message code
        "MIMB_THREADE_IS_LOST", // ID of message for creating a constant
        "MIMB execution thread ({0}) was not found.", // Default message text
        new TextLiteralParameter[] // parameters
        {
            new TextLiteralParameter
            (
                "0",
                "String",
                ""
            )
        }, 
        "ERROR",
        null // possible problem causes
    );
        
    /**
     * Message type for two int placeholders; argument order matters because param0 goes to index 0
     * for {0} and param1 to index 1 for {1}.
     */
    public static class MessageInstance_int_int extends MessageLiteral
    {
        public MessageInstance_int_int
        (
            String code, 
            String name, 
            String text, 
            TextLiteralParameter[] params, 
            String level, 
            PossibleCause[] cases
        )
        {
            super
            (
                code, 
                name, 
                text, 
                params, 
                level, 
                cases
            );
        }

        @Override
        public String getGlobalCode() { return PREFIX + "_" + super.getGlobalCode(); }

        
        /**
         * Overloads Object.toString with two ints, both turned into text with String.valueOf.
         */
        public final String toString
        (
                int param0, 
                int param1
        )
        {
            String[] fakeArray = { String.valueOf(param0), String.valueOf(param1) };
            return this.createParameterizedText(fakeArray);
        }

        
        /**
         * For MAX_THREAD_OVERFLOW with 12 and 10, eventParams is {"12", "10"}: 12 fills {0}, the
         * current count, and 10 fills {1}, the limit; swapping the arguments would swap them in
         * the text.
         */
        public final LogEvent generateLogEvent
        (
                Throwable ex, 
                int param0, 
                int param1
        )
        {
            String[] eventParams = { String.valueOf(param0), String.valueOf(param1) };
            String txt = this.createParameterizedText(eventParams);          
            LogEvent logEvent = new LogEvent
            (
                txt,            // log message
                this.getLevel(), // event level,
                getGlobalCode(), // message code
                null
            );
            logEvent.setParameters(eventParams);
            if (ex != null)
            {
                logEvent.setStackTrace(ex);
            }
            return logEvent;
        }

        /**
         * Central log overload for this type; the three shorter overloads below fill in the
         * default logger and/or a null exception.
         */
        public final void log(MIRLogger logger, Throwable ex, int param0, int param1 )
        {
            logger.log(this.generateLogEvent(ex, param0, param1));
        }

        public final void log
        (
                int param0, 
                int param1 
        )
        {
            MIRLogger logger = MIRLogger.getLogger();
            log(logger, null, param0, param1 );
        }

        public final void log
        (
                MIRLogger logger, 
                int param0, 
                int param1 
        )
        {
            log(logger, null, param0, param1 );
        }

        public final void log
        (
                Throwable ex, 
                int param0, 
                int param1 
        )
        {
            MIRLogger logger = MIRLogger.getLogger();
            log(logger, ex, param0, param1 );
        }
        
        /**
         * Builds the same two-element array as toString, then puts the bracketed global code in
         * front of the formatted text.
         */
        public final String getMessage
        (
                int param0, 
                int param1
        )
        {
            String[] fakeArray = { String.valueOf(param0), String.valueOf(param1) };
            return "[" + getGlobalCode() + "] " + this.createParameterizedText(fakeArray);
        }
    }
    /**
     * The only constant here with filled-in parameter descriptions and a PossibleCause entry, made
     * of an id "1", a cause text and an action text; {0} is the running count and {1} the allowed
     * maximum.
     */
    public static final MessageInstance_int_int MAX_THREAD_OVERFLOW = new MessageInstance_int_int(
        "13", // Message code
        "MAX_THREAD_OVERFLOW", // ID of message for creating a constant
        "Count of parallel MIMB threads ({0}) exceeded the limit of {1}.", // Default message text
        new TextLiteralParameter[] // parameters
        {
            new TextLiteralParameter
            (
                "0",
                "int",
                "Current count of running threads."
            ),
            new TextLiteralParameter
            (
                "1",
                "int",
                "Max allowed count of running threads."
            )
        }, 
        "ERROR",
        new PossibleCause[] // possible problem causes
        {
            new PossibleCause
            (
                "1",
                "Too many parallel MIMB processes are running.",
                "Increase MIMB thread pool size."
            )
        }
    );
        
    /**
     * Message type for two String placeholders; param0 and param1 map to indices 0 and 1 and so to
     * {0} and {1}.
     */
    public static class MessageInstance_String_String extends MessageLiteral
    {
        public MessageInstance_String_String
        (
            String code, 
            String name, 
            String text, 
            TextLiteralParameter[] params, 
            String level, 
            PossibleCause[] cases
        )
        {
            super
            (
                code, 
                name, 
                text, 
                params, 
                level, 
                cases
            );
        }

        @Override
        public String getGlobalCode() { return PREFIX + "_" + super.getGlobalCode(); }

        
        /**
         * Overloads Object.toString with two Strings; the arguments go into the array unchanged,
         * without conversion.
         */
        public final String toString
        (
                String param0, 
                String param1
        )
        {
            String[] fakeArray = { param0, param1 };
            return this.createParameterizedText(fakeArray);
        }

        
        /**
         * Records both raw Strings on the event through setParameters after formatting, and adds
         * the stack trace only when ex is not null.
         */
        public final LogEvent generateLogEvent
        (
                Throwable ex, 
                String param0, 
                String param1
        )
        {
            String[] eventParams = { param0, param1 };
            String txt = this.createParameterizedText(eventParams);          
            LogEvent logEvent = new LogEvent
            (
                txt,            // log message
                this.getLevel(), // event level,
                getGlobalCode(), // message code
                null
            );
            logEvent.setParameters(eventParams);
            if (ex != null)
            {
                logEvent.setStackTrace(ex);
            }
            return logEvent;
        }

        /**
         * All log overloads of this type delegate here, passing null for ex or
         * MIRLogger.getLogger() for the logger when the caller leaves them out.
         */
        public final void log(MIRLogger logger, Throwable ex, String param0, String param1 )
        {
            logger.log(this.generateLogEvent(ex, param0, param1));
        }

        public final void log
        (
                String param0, 
                String param1 
        )
        {
            MIRLogger logger = MIRLogger.getLogger();
            log(logger, null, param0, param1 );
        }

        public final void log
        (
                MIRLogger logger, 
                String param0, 
                String param1 
        )
        {
            log(logger, null, param0, param1 );
        }

        public final void log
        (
                Throwable ex, 
                String param0, 
                String param1 
        )
        {
            MIRLogger logger = MIRLogger.getLogger();
            log(logger, ex, param0, param1 );
        }
        
        /**
         * Bracketed global code followed by the text with both Strings filled in.
         */
        public final String getMessage
        (
                String param0, 
                String param1
        )
        {
            String[] fakeArray = { param0, param1 };
            return "[" + getGlobalCode() + "] " + this.createParameterizedText(fakeArray);
        }
    }
    /**
     * ERROR with two String placeholders: {0} is the file name in quotes and {1} the error message
     * text.
     */
    public static final MessageInstance_String_String CANT_REMOVE_LOG_FILE = new MessageInstance_String_String(
        "14", // Message code
        "CANT_REMOVE_LOG_FILE", // ID of message for creating a constant
        "Cannot remove log file '{0}'. Error message: {1}", // Default message text
        new TextLiteralParameter[] // parameters
        {
            new TextLiteralParameter
            (
                "0",
                "String",
                ""
            ),
            new TextLiteralParameter
            (
                "1",
                "String",
                ""
            )
        }, 
        "ERROR",
        null // possible problem causes
    );
        
    /**
     * The text holds a newline before {0}, so the formatted message spans at least two lines.
     */
    public static final MessageInstance_String MIMB_ERROR_RESPONSE = new MessageInstance_String(
        "15", // Message code
        "MIMB_ERROR_RESPONSE", // ID of message for creating a constant
        "MIMB error response:\n{0}", // Default message text
        new TextLiteralParameter[] // parameters
        {
            new TextLiteralParameter
            (
                "0",
                "String",
                ""
            )
        }, 
        "ERROR",
        null // possible problem causes
    );
        
    /**
     * ERROR with no placeholders, used through the argument-free MessageInstance methods.
     */
    public static final MessageInstance ERR_MIMB_THREAD_IS_STILL_RUNNING = new MessageInstance(
        "16", // Message code
        "ERR_MIMB_THREAD_IS_STILL_RUNNING", // ID of message for creating a constant
        "Previous MIMB process is still running.", // Default message text
        null, // parameters
        "ERROR",
        null // possible problem causes
    );
        
    /**
     * INFO-level counterpart to ERR_MIMB_THREAD_IS_STILL_RUNNING, again with no placeholders.
     */
    public static final MessageInstance MSG_WAITING_FOR_OTHER_MIMB = new MessageInstance(
        "17", // Message code
        "MSG_WAITING_FOR_OTHER_MIMB", // ID of message for creating a constant
        "Waiting for another MIMB process to exit...", // Default message text
        null, // parameters
        "INFO",
        null // possible problem causes
    );
        
    /**
     * Runs after every constant above is built, because static initializers execute in textual
     * order; a constant declared but not added here is left out of listAllTextLiterals.
     */
    static
    {
        ALL_LITERALS.add(MIMB_PATH_ISNT_DEFINED);
        ALL_LITERALS.add(MIMB_PATH);
        ALL_LITERALS.add(THREAD_POOL_SIZE);
        ALL_LITERALS.add(MONITORING_POOL_SIZE);
        ALL_LITERALS.add(WRONG_POOL_PARAMS);
        ALL_LITERALS.add(WRONG_LOG_RESPONSE);
        ALL_LITERALS.add(CANT_CREATE_LOG_FILE);
        ALL_LITERALS.add(CANT_FIND_MIMB_REQUEST_ELEMENT);
        ALL_LITERALS.add(MIMB_START_TIMED_OUT);
        ALL_LITERALS.add(MIMB_THREADE_IS_LOST);
        ALL_LITERALS.add(MAX_THREAD_OVERFLOW);
        ALL_LITERALS.add(CANT_REMOVE_LOG_FILE);
        ALL_LITERALS.add(MIMB_ERROR_RESPONSE);
        ALL_LITERALS.add(ERR_MIMB_THREAD_IS_STILL_RUNNING);
        ALL_LITERALS.add(MSG_WAITING_FOR_OTHER_MIMB);


        // Called only after every add, so a listAllTextLiterals call made during it returns the
        // complete list of constants.
        new MBSP().loadLocalizations();
    }

    /**
     * Returns the shared static list itself rather than a copy, so every caller sees, and could
     * change, the same registry.
     */
    @Override
    protected ArrayList<TextLiteral> listAllTextLiterals()
    {
        return ALL_LITERALS;
    }
}
