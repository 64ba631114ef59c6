/*
 * A width and height pair stored as floats, with no units or checks.
 */
package com.home.mega.launcher;

public class PSSize {

    float width, height;

    public PSSize (float w, float h) {
        width = w;
        height = h;
    }
}
