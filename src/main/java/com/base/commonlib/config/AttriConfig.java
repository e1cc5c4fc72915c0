package com.base.commonlib.config;

import java.util.List;
import java.util.Map;

/**
 * The attribute config: device attributes never to send (by code), the attribute codes of each
 * parameter set, and which request path uses which set.
 */
public class AttriConfig {
    public List<Integer> blockedField;
    public Map<String, List<Integer>> paramsMap;
    public List<DataListBean> dataList;

    public static class DataListBean {
        public String pathName;
        public String paramsKey;
    }
}
