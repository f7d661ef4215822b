/*
 * Starts MainActivity only when MainApplication does not list it as running, then always finishes
 * itself so it never stays on the back stack.
 */
package com.telterel.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LaunchActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    boolean found = ((MainApplication)getApplication()).isActivityInBackStack(MainActivity.class);
    if(!found) {
      Intent homeIntent = new Intent(this, MainActivity.class);
      startActivity(homeIntent);
    }
    finish();
  }
}
