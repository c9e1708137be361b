package MITI.util.text;

/**
 * Stand-in for the maker's MITI.util.text.MessageLiteral (not available): a log message
 * with its code, level and parameters {0}, {1}...
 */
public class MessageLiteral extends TextLiteral {
    private final String code;

    private final TextLiteralParameter[] params;

    private final String level;

    private final PossibleCause[] causes;

    public MessageLiteral(String code, String name, String text, TextLiteralParameter[] params, String level,
            PossibleCause[] causes) {
        super(name, text);
        this.code = code;
        this.params = params;
        this.level = level;
        this.causes = causes;
    }

    public String getGlobalCode() {
        return code;
    }

    public String getLevel() {
        return level;
    }

    /**
     * Replaces {0}, {1}... with the values as they stand: quotes in the text stay.
     */
    protected String createParameterizedText(String[] values) {
        String result = getText();
        for (int i = 0; i < values.length; i++) {
            result = result.replace("{" + i + "}", String.valueOf(values[i]));
        }
        return result;
    }
}
