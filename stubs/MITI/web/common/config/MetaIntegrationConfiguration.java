package MITI.web.common.config;

import java.io.File;

/**
 * Stand-in for the MITI web application's MetaIntegrationConfiguration (the maker's code,
 * not available): configuration files live in &lt;home&gt;/conf, home being the system
 * property miti.home, else the working directory.
 */
public class MetaIntegrationConfiguration {

    public static File getConfigurationFile(String name) {
        File home = new File(System.getProperty("miti.home", System.getProperty("user.dir")));
        return new File(new File(home, "conf"), name).getAbsoluteFile();
    }
}
