/*
 * Logging helper whose log methods have empty bodies, so every call prints nothing. format only
 * wraps text between lines of plus and minus signs. LogMap passes strings through an Rx map
 * unchanged while handing each one to d.
 */
package com.velsavia.kdproject.utils;

import rx.functions.Func1;

public class L {
    public static final boolean debug = false;
    public static String format(String s) {
        return String.format("+++++++++++++++++++++++++++++++\n\n\n%s\n\n\n-------------------------------", s);
    }
    public static void t(String s) {
    }

    public static void eSgl(String s) {
    }
    public static void d(String s) {
    }

    public static void e(String s) {
    }

    public static void i(String s) {
    }

    public static void i(String tag, String s) {
    }

    public static void d(String tag, String s) {
    }

    public static void dy(String tag, String s) {
    }

    public static void showLargeLog(String logContent, int showLength) {
    }

    public static class LogMap implements Func1<String, String> {


        private Class aClass;

        public LogMap() {
        }

        public LogMap(Class aClass) {
            this.aClass = aClass;
        }

        /**
         * Uses the class's simple name as the tag when a class was given, and otherwise calls
         * d(s). Either way it returns the input, so the chain's values are unchanged.
         */
        @Override
        public String call(String s) {
            if (aClass != null) {
                d(aClass.getSimpleName(), s);
            } else {
                d(s);
            }
            return s;
        }
    }
}
