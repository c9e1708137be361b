package MITI.util.text;

/**
 * Stand-in for the maker's MITI.util.text.TextLiteral (not available): a named text of a
 * TextLiteralsCollection.
 */
public abstract class TextLiteral {
    private final String name;

    private final String text;

    protected TextLiteral(String name, String text) {
        this.name = name;
        this.text = text;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }
}
