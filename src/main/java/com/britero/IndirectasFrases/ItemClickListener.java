/*
 * Single-method callback, so an anonymous class or lambda can receive the tap.
 */
package com.britero.IndirectasFrases;

/**
 * Receives the adapter position of a tapped grid entry.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
