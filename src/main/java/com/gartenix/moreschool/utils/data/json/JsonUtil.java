/*
 * Lays out JSON text as indented lines, strips that layout again, and tells whether a class is one
 * of a fixed set of plain value types. formatJson and compactJson work on raw characters only,
 * with no parsing, so compactJson removes the tabs and line breaks that formatJson adds.
 */
package com.gartenix.moreschool.utils.data.json;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JsonUtil {

    /**
     * 格式化json代码
     */
    public static String formatJson(String jsonStr) {
        // level counts the braces and brackets opened but not yet closed, and sets how many tabs
        // follow each inserted line break.
        int level = 0;
        StringBuffer jsonForMatStr = new StringBuffer();
        for (int i = 0; i < jsonStr.length(); i++) {
            char c = jsonStr.charAt(i);
            switch (c) {
                case '{':
                case '[':
                    jsonForMatStr.append(c);
                    jsonForMatStr.append('\n');
                    level++;
                    for (int levelI = 0; levelI < level; levelI++) {
                        jsonForMatStr.append('\t');
                    }
                    break;
                // Each comma ends a line, and the next line is indented at the current level, so
                // {"a":1,"b":2} becomes "{", then tab "a":1, then tab "b":2, then "}" on separate
                // lines.
                case ',':
                    jsonForMatStr.append(c);
                    jsonForMatStr.append('\n');
                    for (int levelI = 0; levelI < level; levelI++) {
                        jsonForMatStr.append('\t');
                    }
                    break;
                case '}':
                case ']':
                    // The line break comes first and level drops before the tabs are written, so a
                    // closing bracket lines up with the line that opened it.
                    jsonForMatStr.append('\n');
                    level--;
                    for (int levelI = 0; levelI < level; levelI++) {
                        jsonForMatStr.append('\t');
                    }
                    jsonForMatStr.append(c);
                    break;
                default:
                    jsonForMatStr.append(c);
                    break;
            }
        }

        return jsonForMatStr.toString();

    }

    /**
     * 压缩json代码
     */
    public static String compactJson(String jsonStr) {
        // Only tabs and newlines are removed; spaces between tokens stay, and trim then drops
        // outer whitespace.
        Pattern pattern = Pattern.compile("[\t\n]");
        Matcher matcher = pattern.matcher(jsonStr);
        jsonStr = matcher.replaceAll("");
        return jsonStr.trim();

    }

    /**
     * 判断是否是基本类型
     */
    public static boolean isCommonField(Class<?> clzz) {
        // Only these twelve classes give true, so byte, short, Character and other wrappers give
        // false.
        if (clzz.equals(int.class)
                || clzz.equals(Integer.class)
                || clzz.equals(float.class)
                || clzz.equals(Float.class)
                || clzz.equals(double.class)
                || clzz.equals(Double.class)
                || clzz.equals(long.class)
                || clzz.equals(Long.class)
                || clzz.equals(char.class)
                || clzz.equals(String.class)
                || clzz.equals(boolean.class)
                || clzz.equals(Boolean.class)) {
            return true;
        } else {
            return false;
        }
    }
}
