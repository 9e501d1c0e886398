package com.cylalix.eschoolbag.mobclass.model.bean;

import java.io.Serializable;

/**
 * Header 4, the PC's answer to a module request: whether the wanted module conflicts with the
 * running one (IsMutual), the running module and the one to start.
 */
public class MutualBean implements Serializable {
    public boolean IsMutual;
    public int RunningModule;
    public int ToStartModule;

    @Override
    public String toString() {
        return "MutualBean [IsMutual=" + IsMutual + ", RunningModule=" + RunningModule
                + ", ToStartModule=" + ToStartModule + "]";
    }
}
