package cn.nortevex.utils;

public class StringUtils {

    /**
     * True for null or "". Blank text is not empty: callers trim first.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
