package com.velsavia.kdproject;

/**
 * The binding variable ids the data binding compiler would generate (the binding classes in
 * databinding/ use these numbers).
 */
public class BR {
    public static final int _all = 0;
    public static final int article = 1;
    public static final int kol = 2;
}
