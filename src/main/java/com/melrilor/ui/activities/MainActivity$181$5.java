/*
 * Holds only a reference to its owner and has no behaviour of its own.
 */
package com.melrilor.ui.activities;

final class MainActivity$181$5 {
    final MainActivity$181 parent;

    MainActivity$181$5(MainActivity$181 owner) {
        this.parent = owner;
    }
}
