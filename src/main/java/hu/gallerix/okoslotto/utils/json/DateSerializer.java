package hu.gallerix.okoslotto.utils.json;

import com.fasterxml.jackson.databind.util.ISO8601Utils;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Custom dátum konverter
 * - ezen keresztül dátum java objektumokat lehet ISO8601 formátumú dátum stringgé alakítani
 */
public class DateSerializer implements JsonSerializer<Date> {
    @Override
    public JsonElement serialize(Date date, Type type, JsonSerializationContext jsonSerializationContext) {
        // Writes UTC with milliseconds. A null date becomes JSON null, which the deserializer maps
        // back to null.
        return date != null ? new JsonPrimitive(ISO8601Utils.format(date, true)) : JsonNull.INSTANCE;
    }
}
