/*
 * Holds process-wide static state: one shared Canvas behind a getter and setter, and a public
 * playPosition that starts at -1.
 */
package com.message.library.im.model;

import android.graphics.Canvas;

public class Constants {

    private static Canvas canvas;
    
    public static int playPosition = -1;
    //get and set
    public static Canvas getCanvas() {
        return canvas;
    }

    public static void setCanvas(Canvas canvas) {
        Constants.canvas = canvas;
    }

}
