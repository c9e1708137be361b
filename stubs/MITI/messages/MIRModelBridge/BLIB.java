/*
 * Defines two message literals under prefix BLIB, registers both and loads localizations when the
 * class initializes. Each nested class turns its arguments into a LogEvent with the filled-in
 * text, the literal's level and a code of PREFIX, an underscore and the base code, attaching a
 * stack trace when a throwable is given.
 */
package MITI.messages.MIRModelBridge;

import MITI.server.services.common.LogEvent;
import MITI.util.text.MessageLiteral;
import MITI.util.text.PossibleCause;
import MITI.util.text.TextLiteral;
import MITI.util.text.TextLiteralParameter;
import MITI.util.text.TextLiteralsCollection;

import java.util.ArrayList;

/**
 * Stand-in for the maker's generated MIRModelBridge messages (not available), in MBSP's style,
 * with only the messages the provider uses.
 */
public class BLIB extends TextLiteralsCollection
{
    private static final ArrayList<TextLiteral> ALL_LITERALS = new ArrayList<TextLiteral>();

    private static final String PREFIX = "BLIB";

    // Method for global code prefix
    public static String prefix() {return PREFIX;}
    public String getPrefix() {return prefix();}

    @Override
    protected String getDocumentId() { return "MIRModelBridge"; }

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
            if (ex != null)
            {
                logEvent.setStackTrace(ex);
            }
            return logEvent;
        }
    }
    public static final MessageInstance_String MITI_COMPONENT_EMPTY_BUILD_VERSION = new MessageInstance_String(
        "1", // Message code
        "MITI_COMPONENT_EMPTY_BUILD_VERSION", // ID of message for creating a constant
        "Build version: {0}", // Default message text
        new TextLiteralParameter[] // parameters
        {
            new TextLiteralParameter
            (
                "0",
                "String",
                "Version of the product."
            )
        }, 
        "INFO",
        null // possible problem causes
    );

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
    }
    public static final MessageInstance_String_String MITI_COMPONENT_BUILD_VERSION = new MessageInstance_String_String(
        "2", // Message code
        "MITI_COMPONENT_BUILD_VERSION", // ID of message for creating a constant
        "Component {0} build version: {1}", // Default message text
        new TextLiteralParameter[] // parameters
        {
            new TextLiteralParameter
            (
                "0",
                "String",
                "Name of the component."
            ),
            new TextLiteralParameter
            (
                "1",
                "String",
                "Version of the component."
            )
        }, 
        "INFO",
        null // possible problem causes
    );

    static
    {
        ALL_LITERALS.add(MITI_COMPONENT_EMPTY_BUILD_VERSION);
        ALL_LITERALS.add(MITI_COMPONENT_BUILD_VERSION);


        new BLIB().loadLocalizations();
    }

    @Override
    protected ArrayList<TextLiteral> listAllTextLiterals()
    {
        return ALL_LITERALS;
    }
}
