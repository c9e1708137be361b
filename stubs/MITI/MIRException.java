package MITI;

/**
 * Stand-in for the MIMB engine's MIRException (the maker's code, not available):
 * a checked failure of a MIMB run.
 */
public class MIRException extends Exception {
    private static final long serialVersionUID = 1L;

    public MIRException(String message) {
        super(message);
    }
}
