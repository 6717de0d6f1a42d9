package me.shouheng.compress.strategy;

import me.shouheng.compress.strategy.compress.Compressor;

/**
 * Stand-in for the me.shouheng Compressor library's {@code Strategies}: hands out the compress
 * strategy.
 */
public class Strategies {

    private Strategies() {
    }

    public static Compressor compressor() {
        return new Compressor();
    }
}
