package MITI.sf.common;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the MITI service framework's ServiceProviderEnvironment (the maker's code,
 * not available): the parameters the host gives its providers, the values they share,
 * and the versions of the running components.
 */
public class ServiceProviderEnvironment {
    private static final Map<String, String> GLOBAL_VALUES = new ConcurrentHashMap<String, String>();

    private final Properties parameters;

    private final Map<String, String> versionInfos;

    /**
     * @param versionInfos component name -> version; the empty name is the product itself
     */
    public ServiceProviderEnvironment(Properties parameters, Map<String, String> versionInfos) {
        this.parameters = parameters;
        this.versionInfos = versionInfos;
    }

    /**
     * A parameter the provider was not given is looked up among the global values.
     */
    public String getParameter(String name) {
        String value = parameters.getProperty(name);
        return value != null ? value : GLOBAL_VALUES.get(name);
    }

    public static void setGlobalValue(String name, String value) {
        GLOBAL_VALUES.put(name, value);
    }

    public static String getGlobalValue(String name) {
        return GLOBAL_VALUES.get(name);
    }

    public Map<String, String> getVersionInfos() {
        return versionInfos;
    }
}
