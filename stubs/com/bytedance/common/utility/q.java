// Stand-in for the outside utility library's string helper: a(s) is true when s is null or empty.
package com.bytedance.common.utility;

public class q {

    public static boolean a(String s) {
        return s == null || s.length() == 0;
    }
}
