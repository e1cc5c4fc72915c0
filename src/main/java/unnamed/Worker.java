package unnamed;

import com.base.bgcplugin.exception.PluginException;

/**
 * One step of the plugin framework's work on an object; true when it was done.
 */
public interface Worker {
    boolean run(Object o) throws PluginException;
}
