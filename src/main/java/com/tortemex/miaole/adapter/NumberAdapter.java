package com.tortemex.miaole.adapter;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * Base of the lenient number adapters: the server may send a number as a string, a boolean
 * (1/0) or "" (0); JSON null stays null.
 */
abstract class NumberAdapter<T extends Number> extends TypeAdapter<T> {

    abstract T convert(BigDecimal number);

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        out.value(value);
    }

    @Override
    public T read(JsonReader in) throws IOException {
        String text = text(in);
        if (text == null) {
            return null;
        }
        text = text.trim();
        if (text.isEmpty() || "false".equals(text)) {
            return convert(BigDecimal.ZERO);
        }
        if ("true".equals(text)) {
            return convert(BigDecimal.ONE);
        }
        try {
            return convert(new BigDecimal(text));
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }

    /**
     * The next value as text: null for JSON null, "true"/"false" for a boolean, the literal for a
     * string or number, and the JSON text for an array or object.
     */
    static String text(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        if (token == JsonToken.BOOLEAN) {
            return String.valueOf(in.nextBoolean());
        }
        if (token == JsonToken.BEGIN_ARRAY || token == JsonToken.BEGIN_OBJECT) {
            return TypeAdapters.JSON_ELEMENT.read(in).toString();
        }
        return in.nextString();
    }
}
