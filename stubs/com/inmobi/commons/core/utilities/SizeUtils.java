// Stand-in for the InMobi SDK's size helper: the byte size of a file, 0 when there is none.
package com.inmobi.commons.core.utilities;

import java.io.File;

public final class SizeUtils {

    public static long sizeOf(String location) {
        return location == null ? 0 : new File(location).length();
    }
}
