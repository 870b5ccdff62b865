/*
 * Holder idiom: the JVM creates INSTANCE lazily and once, on first access to InstanceHolder.
 */
package com.mivorio.dev660614.app740614;

public final class Singleton
{
    private Singleton() { } // no public constructor

    static final class InstanceHolder
    {
        public static final Singleton INSTANCE = new Singleton();
    }
}
