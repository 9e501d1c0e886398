/*
 * Maps a document name to a DocType by its suffix, testing suffixes in a fixed order and falling
 * back to none. Each DocType carries an int code from 1 to 11 in declaration order.
 */
package com.cylalix.eschoolbag.mobclass.fileselector.utils;

public class DocUtils {

    /**
     * Matching is case-sensitive, so "Notes.DOC" yields none, and a null name throws
     * NullPointerException. A shorter suffix never captures a longer one here, since "a.pptx" does
     * not end with ".ppt".
     */
    public static DocType getDocType(String docName) {
        if (docName.endsWith(".ppt")) {
            return DocType.ppt;
        } else if (docName.endsWith(".pptx")) {
            return DocType.pptx;
        } else if (docName.endsWith(".doc")) {
            return DocType.doc;
        } else if (docName.endsWith(".docx")) {
            return DocType.docx;
        } else if (docName.endsWith(".xls")) {
            return DocType.xls;
        } else if (docName.endsWith(".xlsx")) {
            return DocType.xlsx;
        } else if (docName.endsWith(".txt")) {
            return DocType.txt;
        } else if (docName.endsWith(".xml")) {
            return DocType.xml;
        } else if (docName.endsWith(".html")) {
            return DocType.html;
        } else if (docName.endsWith(".htm")) {
            return DocType.htm;
        } else if (docName.endsWith(".ppt")) {
            return DocType.ppt;
        } else {
            return DocType.none;
        }
    }

    public enum DocType {
        ppt(1), pptx(2), doc(3), docx(4), xls(5), xlsx(6), txt(7), xml(8), html(
                9), htm(10), none(11);

        /**
         * Set by the constructor from the declared number; ppt holds 1 and none holds 11.
         */
        private int value;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        private DocType(int value) {
            setValue(value);
        }
    }
}
