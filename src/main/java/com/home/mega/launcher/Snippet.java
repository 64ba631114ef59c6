/*
 * Holds only an empty main method that does nothing when run.
 */
package com.home.mega.launcher;

public class Snippet {
    public static void main(String[] args){}
}
