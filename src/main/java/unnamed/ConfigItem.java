package unnamed;

import java.util.List;

/**
 * One entry of the cloud-storage config: "domain" with the hosts to use, or "ping" with the probe URL.
 */
public class ConfigItem {
    private String key;
    private List<String> values;

    public String getKey() {
        return key;
    }

    public List<String> getValues() {
        return values;
    }
}
