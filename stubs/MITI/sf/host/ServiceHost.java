package MITI.sf.host;

import MITI.providers.mimb.MimbServiceProvider;
import MITI.sf.common.ServiceFaultException;
import MITI.sf.common.ServiceProvider;
import MITI.sf.common.ServiceProviderEnvironment;
import MITI.sf.common.Uddi;
import MITI.sf.log.LogServiceProvider;
import MITI.util.XmlUtil;
import MITI.web.common.config.MetaIntegrationConfiguration;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stand-in for the MITI service framework's web application (the maker's host, not available):
 * starts the log service and MimbServiceProvider with the parameters of conf/conf.properties,
 * and serves them in embedded Jetty at /services/&lt;provider name&gt;: a POSTed SOAP envelope
 * goes to the provider's executeServiceCall, a GET shows its printHtmlStatistics.
 */
public class ServiceHost {
    public static final XmlUtil.NsName NS_SOAP = new XmlUtil.NsName("soap", "http://schemas.xmlsoap.org/soap/envelope/");

    public static Properties readConfiguration() throws IOException {
        Properties parameters = new Properties();
        try (InputStream in = new FileInputStream(MetaIntegrationConfiguration.getConfigurationFile("conf.properties"))) {
            parameters.load(in);
        }
        return parameters;
    }

    /**
     * Creates, registers and initializes the providers.
     */
    public static List<ServiceProvider> startProviders(Properties parameters) throws ServiceFaultException {
        Map<String, String> versions = new LinkedHashMap<String, String>();
        String version = MimbServiceProvider.class.getPackage().getImplementationVersion();
        versions.put("", version != null ? version : "unpackaged");
        versions.put("Java", System.getProperty("java.version"));
        ServiceProviderEnvironment env = new ServiceProviderEnvironment(parameters, versions);
        List<ServiceProvider> providers = Arrays.asList(new LogServiceProvider(), new MimbServiceProvider());
        for (ServiceProvider provider : providers) {
            Uddi.registerServiceProvider(provider);
            provider.initProvider(env);
        }
        return providers;
    }

    public static void main(String[] args) throws Exception {
        Properties parameters = readConfiguration();
        Server server = new Server(Integer.parseInt(parameters.getProperty("miti.http.port")));
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(new ServletHolder(new ProvidersServlet(startProviders(parameters))), "/services/*");
        server.setHandler(context);
        server.setStopAtShutdown(true);
        server.start();
        server.join();
    }

    private static class ProvidersServlet extends HttpServlet {
        private static final long serialVersionUID = 1L;

        private final List<ServiceProvider> providers;

        ProvidersServlet(List<ServiceProvider> providers) {
            this.providers = providers;
        }

        @Override
        protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
            ServiceProvider provider = findProvider(req, resp);
            if (provider == null) {
                return;
            }
            DocumentBuilder builder;
            try {
                builder = XmlUtil.getDocumentBuilder();
            } catch (ParserConfigurationException e) {
                throw new ServletException(e);
            }
            Document envelope = builder.newDocument();
            Element body = XmlUtil.appendNewElement(XmlUtil.appendNewElement(envelope, NS_SOAP, "Envelope"), NS_SOAP, "Body");
            try {
                Element requestBody = (Element) builder.parse(req.getInputStream()).getElementsByTagNameNS("*", "Body").item(0);
                Document response = builder.newDocument();
                provider.executeServiceCall(XmlUtil.getFirstElement(requestBody), req, response, req.getRemoteUser());
                body.appendChild(envelope.importNode(response.getDocumentElement(), true));
            } catch (Exception e) {
                resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                Element fault = XmlUtil.appendNewElement(body, NS_SOAP, "Fault");
                fault.appendChild(envelope.createElement("faultcode")).setTextContent(NS_SOAP.getPrefix() + ":Server");
                fault.appendChild(envelope.createElement("faultstring")).setTextContent(String.valueOf(e.getMessage()));
            }
            StringBuffer xml = new StringBuffer("<?xml version='1.0' encoding='UTF-8'?>\n");
            XmlUtil.printXml(envelope.getDocumentElement(), xml, "", true);
            resp.setContentType("text/xml; charset=UTF-8");
            resp.getWriter().println(xml);
        }

        @Override
        protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            ServiceProvider provider = findProvider(req, resp);
            if (provider != null) {
                resp.setContentType("text/html; charset=UTF-8");
                PrintWriter out = resp.getWriter();
                out.println("<html><body>");
                provider.printHtmlStatistics(out);
                out.println("</body></html>");
            }
        }

        private ServiceProvider findProvider(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            ServiceProvider provider = Uddi.getServiceProvider(req.getPathInfo() == null ? "" : req.getPathInfo().substring(1));
            if (provider == null) {
                resp.sendError(HttpServletResponse.SC_NOT_FOUND);
            }
            return provider;
        }

        @Override
        public void destroy() {
            for (ServiceProvider provider : providers) {
                provider.deinit();
            }
        }
    }
}
