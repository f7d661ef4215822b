/*
 * Maps four binding variable names to fixed integer ids, starting at zero.
 */
package com.telterel.mobile;

public class BR {
  public static final int _all = 0;

  public static final int chatItem = 1;

  public static final int connectingData = 2;

  public static final int viewModel = 3;
}
