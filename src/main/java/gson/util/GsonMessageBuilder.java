/*
 * Converts Message objects to one line of JSON and back with Gson, using two adapters. The body
 * adapter tags each body with its class's simple name when writing, and picks the matching class
 * from KINDS when reading. The date adapter writes each java.sql.Date as its yyyy-MM-dd text.
 * fromJson first parses the text into a tree and requires an object with a messageBody property,
 * so plain chat text gives null rather than an exception.
 */
package gson.util;

import java.lang.reflect.Type;
import java.sql.Date;

import org.pl.lecznica.messages.GetMessage;
import org.pl.lecznica.messages.HealthInfoMessage;
import org.pl.lecznica.messages.Message;
import org.pl.lecznica.messages.MessageBody;
import org.pl.lecznica.messages.StringMessage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

/**
 * A Message to one line of JSON and back. The body records its kind (the simple name of its
 * class), so that it is read back as that class. Dates are written as yyyy-MM-dd.
 */
public class GsonMessageBuilder {

    /**
     * Only these classes can be read back. A body of any other MessageBody class is still written
     * with its kind, but reading it fails and fromJson returns null.
     */
    private static final Class<?>[] KINDS = {StringMessage.class, GetMessage.class, HealthInfoMessage.class};

    private static final String KIND = "kind";

    private Gson gson = new GsonBuilder()
            .registerTypeAdapter(MessageBody.class, new MessageBodyAdapter())
            .registerTypeAdapter(Date.class, new DateAdapter())
            .create();

    public String toJson(Message message) {
        return gson.toJson(message);
    }

    /**
     * Null for text that is no message: not JSON, not an object, or without a body of a known kind.
     */
    public Message fromJson(String text) {
        try {
            JsonElement json = JsonParser.parseString(text);
            // Without this check, a JSON object that has no messageBody would come back as a
            // Message with a null body; here it gives null instead.
            if (json.isJsonObject() && json.getAsJsonObject().has("messageBody")) {
                return gson.fromJson(json, Message.class);
            }
        } catch (JsonParseException ex) {
            // no message
        }
        return null;
    }

    private static class MessageBodyAdapter implements JsonSerializer<MessageBody>, JsonDeserializer<MessageBody> {

        public JsonElement serialize(MessageBody body, Type type, JsonSerializationContext context) {
            // Passing the runtime class makes Gson write that class's own fields; serializing as
            // MessageBody would route straight back into this adapter.
            JsonObject json = context.serialize(body, body.getClass()).getAsJsonObject();
            json.addProperty(KIND, body.getClass().getSimpleName());
            return json;
        }

        public MessageBody deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            // A missing kind, or a body that is not an object, leaves kind null, so no class
            // matches and the loop falls through to the exception.
            JsonElement kind = json.isJsonObject() ? json.getAsJsonObject().get(KIND) : null;
            for (Class<?> klasa : KINDS) {
                if (kind != null && klasa.getSimpleName().equals(kind.getAsString())) {
                    return context.deserialize(json, klasa);
                }
            }
            // fromJson catches this exception, so an unknown kind ends as a null message rather
            // than an error.
            throw new JsonParseException("Unknown message body: " + json);
        }
    }

    private static class DateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

        public JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
            // java.sql.Date.toString gives the yyyy-MM-dd form that Date.valueOf reads back, so
            // the round trip keeps the day and drops any time of day.
            return new JsonPrimitive(date.toString());
        }

        public Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            try {
                return Date.valueOf(json.getAsString());
            } catch (IllegalArgumentException ex) {
                // Rethrowing as JsonParseException lets fromJson's catch turn a malformed date
                // into a null result.
                throw new JsonParseException(ex);
            }
        }
    }
}
