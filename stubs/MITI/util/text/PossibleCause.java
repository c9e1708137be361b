package MITI.util.text;

/**
 * Stand-in for the maker's MITI.util.text.PossibleCause (not available): a possible cause
 * of a MessageLiteral's problem and its remedy.
 */
public class PossibleCause {
    private final String index;

    private final String cause;

    private final String remedy;

    public PossibleCause(String index, String cause, String remedy) {
        this.index = index;
        this.cause = cause;
        this.remedy = remedy;
    }
}
