/*
 * Holds one authority code string, with a getter and a toString that prints it.
 */
package com.cylalix.eschoolbag.mobclass.model.bean;

/**
 * Header 190: the PC's authority code.
 */
public class PCAuthorityCodeBean {
    String authorityCode;

    public String getAuthorityCode() {
        return authorityCode;
    }

    @Override
    public String toString() {
        return "PCAuthorityCodeBean [authorityCode=" + authorityCode + "]";
    }
}
