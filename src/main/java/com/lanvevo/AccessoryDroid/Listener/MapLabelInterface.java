/*
 * Single callback that asks an implementer to open a details screen.
 */
package com.lanvevo.AccessoryDroid.Listener;

public interface MapLabelInterface {
    public void openDetailsScreen();
}
