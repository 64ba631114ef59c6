/*
 * Holds one constant: the largest blur radius of an icon's outer glow.
 */
package com.home.mega.launcher;

/**
 * Sizes of the glow drawn around a pressed or focused icon.
 */
class HolographicOutlineHelper {
    static final int MAX_OUTER_BLUR_RADIUS = 12;
}
