/*
 * Declares an empty AppCompat activity with no layout or behavior.
 */
package com.gb.laprensa;

import android.support.v7.app.AppCompatActivity;

public class MensajeActivity extends AppCompatActivity {


}
