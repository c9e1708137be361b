package MITI.sf.common;

/**
 * Stand-in for the MITI service framework's ServiceFaultException (the maker's code,
 * not available): a failed service call, answered by the host with a SOAP Fault.
 */
public class ServiceFaultException extends Exception {
    private static final long serialVersionUID = 1L;

    public ServiceFaultException(String message) {
        super(message);
    }

    public ServiceFaultException(String message, Throwable cause) {
        super(message, cause);
    }
}
