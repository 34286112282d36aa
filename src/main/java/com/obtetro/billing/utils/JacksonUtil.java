/*
 * Wraps one shared ObjectMapper in static read and write helpers that print any exception and
 * return null instead of throwing.
 */
package com.obtetro.billing.utils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JacksonUtil {

    /**
     * Public and created on first use by whichever helper runs first, so callers can also
     * configure or replace it.
     */
    public static ObjectMapper objectMapper;

    /**
     * Returns null when the text does not parse into the class, so callers must check the result.
     */
    public static <T> T readValue(String dataStream, Class<T> classType) {
        if (objectMapper == null) {
            objectMapper = new ObjectMapper();
        }
        T data = null;
        try {
            data = objectMapper.readValue(dataStream, classType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * The TypeReference form keeps generic type arguments, such as a list element type, that a
     * plain Class cannot carry.
     */
    public static <T> T readValue(String dataStream, TypeReference<T> typeReference) {
        if (objectMapper == null) {
            objectMapper = new ObjectMapper();
        }
        T data = null;
        try {
            data = objectMapper.readValue(dataStream, typeReference);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Used by XsollaBillingManager to produce the token request body; null on failure.
     */
    public static String toJSon(Object object) {
        if (objectMapper == null) {
            objectMapper = new ObjectMapper();
        }
        String data = null;
        try {
            data = objectMapper.writeValueAsString(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
