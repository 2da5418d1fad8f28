/*
 * Stand-in for the AutoLayout library (not served by any registry): the app's base activity
 * class. Sizes are scaled by AutoUtils where the app asks for it.
 */
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

public class AutoLayoutActivity extends AppCompatActivity {
}
