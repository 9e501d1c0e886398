package com.cylalix.eschoolbag.mobclass.model.eventdata;

import com.cylalix.eschoolbag.mobclass.globle.OptType;

import java.util.List;

/**
 * The tool grid was edited: the tools in their new order.
 */
public class EventConfig {
    private List<OptType> configs;

    public EventConfig(List<OptType> configs) {
        this.configs = configs;
    }

    public List<OptType> getConfigs() {
        return configs;
    }
}
