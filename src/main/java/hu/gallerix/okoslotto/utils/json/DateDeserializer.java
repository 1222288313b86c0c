/*
 * Gson adapter whose failures never surface as exceptions: a non-primitive element or an
 * unparsable string both produce a null Date.
 */
package hu.gallerix.okoslotto.utils.json;

import android.util.Log;

import com.fasterxml.jackson.databind.util.ISO8601Utils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

/**
 * Custom dátum parsoló
 * - ezen keresztül az ISO8601 formátumnak megfelelő dátum stringek dátum java objektummá alakíthatók
 */
public class DateDeserializer implements JsonDeserializer<Date> {
    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // JSON objects, arrays and JSON null are not primitives, so each maps to null.
        if (!json.isJsonPrimitive()) {
            return null;
        }
        try {
            return ISO8601Utils.parse(json.getAsJsonPrimitive().getAsString(), new ParsePosition(0));
        } catch (ParseException e) {
            // A malformed date is logged and turned into null, so the ParseException does not
            // reach the Gson caller.
            Log.e("DateDeserializer", e.getMessage(), e);
            return null;
        }
    }
}
