package MITI.sf.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the MITI service framework's Uddi (the maker's code, not available):
 * the registry of the running service providers, by name.
 */
public class Uddi {
    private static final Map<String, ServiceProvider> PROVIDERS = new ConcurrentHashMap<String, ServiceProvider>();

    public static void registerServiceProvider(ServiceProvider provider) {
        PROVIDERS.put(provider.getName(), provider);
    }

    public static void unregisterServiceProvider(ServiceProvider provider) {
        PROVIDERS.remove(provider.getName(), provider);
    }

    public static ServiceProvider getServiceProvider(String name) {
        return PROVIDERS.get(name);
    }
}
