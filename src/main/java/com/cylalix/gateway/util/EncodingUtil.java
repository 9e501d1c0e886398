/*
 * Static helpers that percent-encode and decode URL text, all based on UTF-8 bytes.
 * decodeURIComponent reverses escapes, and encodeURIComponent rewrites form-encoded text into
 * URI-component style. encodeURI escapes each byte outside an allow-list, and encodeString escapes
 * six separator characters. The methods share no state.
 */
package com.cylalix.gateway.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 编码、解码
 */
public class EncodingUtil {

    /**
     * decodeURIComponent
     */
    public static String decodeURIComponent(String s) {
        if (s == null) {
            return null;
        }
        //使用URLDecoder
        String result = null;
        try {
            // URLDecoder also turns '+' into a space. A malformed escape such as a lone '%' throws
            // IllegalArgumentException, which is not caught here.
            result = URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            result = s;
        }
        return result;
    }

    /**
     * Encode 部分替换
     *
     * @param str String
     * @return String
     */
    public static String encodeURIComponent(String str) {
        try{
            // The patterns are case-sensitive regexes, so "%7e" is left as it is. Example:
            // "a+b%28c%29" becomes "a%20b(c)". A null argument throws inside the try, and null is
            // returned.
            str = str.replaceAll("\\+", "%20");
            str = str.replaceAll("\\%21", "!");
            str = str.replaceAll("\\%27", "'");
            str = str.replaceAll("\\%28", "(");
            str = str.replaceAll("\\%29", ")");
            str = str.replaceAll("\\%7E", "~");
        } catch (Exception e){
            //不做处理
        }
        return str;
    }

    /**
     * 按UTF-8字节编码，保留字母、数字及URI保留字符，其余字节转成%xx
     */
    public static String encodeURI(String s) throws UnsupportedEncodingException {

        // Reading the UTF-8 bytes back as ISO-8859-1 gives one char per byte, valued 0 to 255, so
        // each escape below covers exactly one byte.
        String encodeURI = new String(s.getBytes("UTF8"), "ISO-8859-1");
        char[] array = encodeURI.toCharArray();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < array.length; i++) {
            // 判断是否为数字、英文字母或保留字符
            if (((array[i] <= 'z') && (array[i] >= 'a')) ||
                    ((array[i] <= 'Z') && (array[i] >= 'A')) ||
                    (array[i] == '-') || (array[i] == '_') || (array[i] == '.') ||
                    (array[i] == '!') || (array[i] == '~') || (array[i] == '*') ||
                    (array[i] == '\'') || (array[i] == '(') || (array[i] == ')') ||
                    (array[i] == ';') || (array[i] == '/') || (array[i] == '?') ||
                    (array[i] == ':') || (array[i] == '@') || (array[i] == '&') ||
                    (array[i] == '=') || (array[i] == '+') || (array[i] == '$') ||
                    (array[i] == ',') || (array[i] == '#') ||
                    ((array[i] <= '9') && (array[i] >= '0'))) {
                sb.append(array[i]);
            } else {
                sb.append("%");
                // The escape uses two lowercase hex digits. "é" (bytes C3 A9) becomes "%c3%a9",
                // and '%' becomes "%25", so input that is already escaped gets escaped again.
                sb.append(String.format("%02x", (int) array[i]));
            }
        }


        return sb.toString();
    }


    /**
     * Escapes only space, '+', '=', '#', ':' and '@', using uppercase codes, and copies every
     * other char, including '%' and non-ASCII text. Example: "a b=c" becomes "a%20b%3Dc".
     */
    public static String encodeString(String s) throws UnsupportedEncodingException {

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            String temp = s.substring(i, i + 1);
            if (temp.equals(" ")) {
                // 对空格的ascii码进行转换
                sb.append("%20");
            } else if (temp.equals("+")) {
                sb.append("%2B");

            } else if (temp.equals("=")) {
                sb.append("%3D");

            } else if (temp.equals("#")) {
                sb.append("%23");

            } else if (temp.equals(":")) {
                sb.append("%3A");

            } else if (temp.equals("@")) {
                sb.append("%40");

            } else {
                sb.append(temp);
            }
        }
        return sb.toString();
    }


    private EncodingUtil() {

    }


}
