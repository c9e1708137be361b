package MITI.util.text;

/**
 * Stand-in for the maker's MITI.util.text.TextLiteralParameter (not available):
 * describes a parameter of a MessageLiteral.
 */
public class TextLiteralParameter {
    private final String index;

    private final String type;

    private final String description;

    public TextLiteralParameter(String index, String type, String description) {
        this.index = index;
        this.type = type;
        this.description = description;
    }
}
