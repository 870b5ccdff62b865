/*
 * Tests whether bit 3, value 8, is set in a flags int. For example, 12 gives true and 4 gives
 * false.
 */
package com.mivorio.dev660614.app740614;

public final class FlagUtils
{
    private static final int FLAG_CONTAINS_TOUR       = 8;
    public static boolean containsTour(int flags)
    {
        return (flags & FLAG_CONTAINS_TOUR) != 0;                
    }
}
