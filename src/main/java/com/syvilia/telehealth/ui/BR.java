/*
 * Constant integer ids, one per bindable variable name, with distinct values starting at zero.
 */
package com.syvilia.telehealth.ui;

/**
 * Field ids used by the Android Data Binding Library.
 */
public class BR {
  public static final int _all = 0;

  public static final int chatItem = 1;

  public static final int connectingData = 2;

  public static final int viewModel = 3;

}
