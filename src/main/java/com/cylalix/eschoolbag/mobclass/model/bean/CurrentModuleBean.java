package com.cylalix.eschoolbag.mobclass.model.bean;

/**
 * Header 6: the module now running on the PC.
 */
public class CurrentModuleBean {
    int RunningModule;

    public int getRunningModule() {
        return RunningModule;
    }

    @Override
    public String toString() {
        return "CurrentModuleBean [RunningModule=" + RunningModule + "]";
    }
}
