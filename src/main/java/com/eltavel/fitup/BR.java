package com.eltavel.fitup;

/**
 * The layouts' variable ids (the binding compiler's BR, written by hand).
 */
public class BR {
    public static final int _all = 0;

    public static final int viewModel = 1;
}
