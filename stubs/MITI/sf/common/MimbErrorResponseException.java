package MITI.sf.common;

/**
 * Stand-in for the MITI service framework's MimbErrorResponseException (the maker's code,
 * not available): MIMB answered with an error response. Its message is MIMB's error message.
 */
public class MimbErrorResponseException extends Exception {
    private static final long serialVersionUID = 1L;

    private final String responseXml;

    private final String errorCode;

    public MimbErrorResponseException(String responseXml, String errorMessage, String errorCode) {
        super(errorMessage);
        this.responseXml = responseXml;
        this.errorCode = errorCode;
    }

    public String getResponseXml() {
        return responseXml;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
