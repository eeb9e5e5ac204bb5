// Stand-in for WindView's com.github.ahmadnemati.wind.enums.TrendType (library not served here).
package com.github.ahmadnemati.wind.enums;

/**
 * Which way the pressure is going; WindView draws it as an arrow next to the pressure.
 */
public enum TrendType {
    UP,
    DOWN
}
