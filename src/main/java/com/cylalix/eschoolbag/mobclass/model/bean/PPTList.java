/*
 * Wraps the PPTInfoo list of PPTInfooBean entries; toString prints each entry through its own
 * toString.
 */
package com.cylalix.eschoolbag.mobclass.model.bean;

import java.util.List;

public class PPTList {

   private List<PPTInfooBean> PPTInfoo;

    public List<PPTInfooBean> getPPTInfoo() {
        return PPTInfoo;
    }

    public void setPPTInfoo(List<PPTInfooBean> PPTInfoo) {
        this.PPTInfoo = PPTInfoo;
    }

    @Override
    public String toString() {
        return "PPTList{" +
                "PPTInfoo=" + PPTInfoo +
                '}';
    }
}
