/*
 * Defines one message, the internal service error, whose getMessage returns the bracketed code
 * SFCM_ plus the message code, a space, and the text with its single parameter filled in.
 */
package MITI.messages.SfCommon;

import MITI.util.text.MessageLiteral;
import MITI.util.text.PossibleCause;
import MITI.util.text.TextLiteral;
import MITI.util.text.TextLiteralParameter;
import MITI.util.text.TextLiteralsCollection;

import java.util.ArrayList;

/**
 * Stand-in for the maker's generated SfCommon messages (not available), in MBSP's style,
 * with only the message the provider uses.
 */
public class SFCM extends TextLiteralsCollection
{
    private static final ArrayList<TextLiteral> ALL_LITERALS = new ArrayList<TextLiteral>();

    private static final String PREFIX = "SFCM";

    // Method for global code prefix
    public static String prefix() {return PREFIX;}
    public String getPrefix() {return prefix();}

    @Override
    protected String getDocumentId() { return "SfCommon"; }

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

        public final String getMessage
        (
                String param0
        )
        {
            String[] fakeArray = { param0 };
            return "[" + getGlobalCode() + "] " + this.createParameterizedText(fakeArray);
        }
    }
    public static final MessageInstance_String INTERNAL_SERVICE_ERROR = new MessageInstance_String(
        "1", // Message code
        "INTERNAL_SERVICE_ERROR", // ID of message for creating a constant
        "Internal service error: {0}", // Default message text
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

    static
    {
        ALL_LITERALS.add(INTERNAL_SERVICE_ERROR);


        new SFCM().loadLocalizations();
    }

    @Override
    protected ArrayList<TextLiteral> listAllTextLiterals()
    {
        return ALL_LITERALS;
    }
}
