/*
 * Holds an activity and an instance field; its only constructor is private.
 */
package com.veldavia.gomoku;

import android.app.Activity;

public class GPGS {
    private Activity context;
    private GPGS instance;

    private GPGS() {
    }
}
