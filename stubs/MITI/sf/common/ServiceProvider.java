package MITI.sf.common;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stand-in for the MITI service framework's ServiceProvider (the maker's code, not available):
 * a service that the host starts, registers in Uddi and hands SOAP requests to.
 */
public abstract class ServiceProvider {

    public abstract void initProvider(ServiceProviderEnvironment env) throws ServiceFaultException;

    /**
     * Called by the host when it stops: the provider is no longer served.
     */
    public void deinit() {
        Uddi.unregisterServiceProvider(this);
    }

    /**
     * Executes the request (the first element of the SOAP body) and appends the answer
     * to the response document.
     */
    public abstract void executeServiceCall(Element request, HttpServletRequest httpRequest,
            Document response, String userName) throws ServiceFaultException;

    public abstract String getName();

    public abstract void printHtmlStatistics(PrintWriter out);
}
