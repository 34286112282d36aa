/*
 * Turns a JSON stream into either one filter package object or a list of filter configs using
 * Jackson. Each call makes its own ObjectMapper with unknown properties ignored, catches every
 * exception and returns null instead, and leaves the stream open for the caller to close.
 */
package com.obtetro.filter.parser;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.obtetro.filter.api.IGPFilterConfig;
import com.obtetro.filter.api.IGPFilterPkg;

import java.io.InputStream;
import java.util.List;

public class GPFilterParser {

    public static IGPFilterPkg parseFilterPkg(InputStream in){
        IGPFilterPkg filterPkg = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            // Ignoring unknown properties lets the JSON carry extra keys without the whole parse
            // failing.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            filterPkg = mapper.readValue(in, IGPFilterPkg.class);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return filterPkg;
    }

    public static List<IGPFilterConfig> parseFilter(InputStream in){
        List<IGPFilterConfig> list = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // The TypeReference keeps the generic element type, so Jackson builds IGPFilterConfig
            // elements rather than plain maps.
            list = mapper.readValue(in, new TypeReference<List<IGPFilterConfig>>(){});
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return list;
    }

}
