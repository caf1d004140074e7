package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

/**
 * Part of the API server stand-in: card-reader payments, i.e. the reader connection token for a
 * business's location, the payment intents for card-present payments, the payment service's confirm
 * (the card the reader read) and the capture.
 */
final class CardReaderRoutes {

    static void register(ApiServer s) {
        s.route("POST", "api/pg/connection-token", call -> {
            JsonObject business = s.find("businesses", "id", String.valueOf(call.param("business_id")));
            if (business == null) return ApiServer.error(404, "No business " + call.param("business_id"));
            JsonObject token = new JsonObject();
            token.addProperty("secret", "pst_" + UUID.randomUUID().toString().replace("-", ""));
            token.addProperty("location", call.param("location_id"));
            token.addProperty("business_id", call.param("business_id"));
            s.list("connection_tokens").add(token);
            return ApiServer.ok(token);
        });

        s.route("POST", "api/pg/payment-intent", call -> {
            if (s.find("businesses", "id", String.valueOf(call.param("business_id"))) == null) {
                return ApiServer.error(404, "No business " + call.param("business_id"));
            }
            long amount = Math.round(Double.parseDouble(call.param("amount")));
            if (amount <= 0) return ApiServer.error(422, "The amount must be greater than zero");
            JsonArray intents = s.list("payment_intents");
            String id = "pi_" + (intents.size() + 1);
            JsonObject intent = new JsonObject();
            intent.addProperty("id", id);
            intent.addProperty("client_secret", id + "_secret_" + UUID.randomUUID().toString().replace("-", ""));
            intent.addProperty("amount", amount);
            intent.addProperty("currency", call.param("currency"));
            intent.addProperty("transaction_type", call.param("transaction_type"));
            intent.addProperty("business_id", call.param("business_id"));
            intent.addProperty("s_terminal_id", call.param("s_terminal_id"));
            intent.addProperty("status", "requires_payment_method");
            intents.add(intent);
            JsonObject answer = new JsonObject();
            answer.add("payment_intent", intent);
            return ApiServer.ok(answer);
        });

        // The payment service's side: the reader's confirm hands it the card it read.
        s.route("POST", "v1/payment_intents/{id}/confirm", call -> {
            JsonObject intent = s.find("payment_intents", "id", call.param("id"));
            if (intent == null) return ApiServer.error(404, "No payment intent " + call.param("id"));
            JsonObject card = new JsonObject();
            card.addProperty("brand", call.param("brand"));
            card.addProperty("last4", call.param("last4"));
            intent.add("card_present", card);
            // The status becomes requires_capture whatever the intent's current status is, even
            // after a capture has set it to succeeded. The payment service's own confirm does not
            // do this: it refuses an intent that has already succeeded.
            intent.addProperty("status", "requires_capture");
            return ApiServer.ok(intent);
        });

        // The capture answers with the card the reader read and keeps the charge among the
        // business's card transactions.
        s.route("POST", "api/pg/payment-intent-capture", call -> {
            JsonObject intent = s.find("payment_intents", "id", String.valueOf(call.param("payment_intent_id")));
            if (intent == null || !intent.get("business_id").getAsString().equals(call.param("business_id"))) {
                return ApiServer.error(404, "No payment intent " + call.param("payment_intent_id"));
            }
            if (intent.get("status").getAsString().equals("succeeded")) return ApiServer.error(400, "The payment intent is already captured");
            intent.addProperty("status", "succeeded");
            JsonObject cardPresent = intent.has("card_present") ? intent.getAsJsonObject("card_present") : new JsonObject();
            JsonObject details = new JsonObject();
            details.addProperty("type", "card_present");
            details.add("card_present", cardPresent);
            JsonObject charge = new JsonObject();
            charge.addProperty("id", "ch_" + intent.get("id").getAsString().substring(3));
            charge.addProperty("amount", intent.get("amount").getAsLong());
            charge.addProperty("status", "succeeded");
            charge.add("payment_method_details", details);
            s.list("card_transactions").add(transaction(intent, charge.get("id").getAsString(), cardPresent));
            JsonArray data = new JsonArray();
            data.add(charge);
            JsonObject charges = new JsonObject();
            charges.add("data", data);
            JsonObject answer = intent.deepCopy();
            answer.add("charges", charges);
            return ApiServer.ok(answer);
        });
    }

    /** A captured charge as the transactions list reads it: amount in pence, brand, last 4 and date. */
    private static JsonObject transaction(JsonObject intent, String id, JsonObject card) {
        JsonObject t = new JsonObject();
        t.addProperty("id", id);
        t.addProperty("business_id", intent.get("business_id").getAsString());
        t.addProperty("amount", intent.get("amount").getAsLong());
        t.addProperty("card_brand", card.has("brand") ? card.get("brand").getAsString() : "");
        t.addProperty("card_number", card.has("last4") ? "**** " + card.get("last4").getAsString() : "");
        t.add("currency", intent.get("currency"));
        t.addProperty("reporting_category", "charge");
        t.addProperty("created", String.valueOf(System.currentTimeMillis() / 1000));
        t.addProperty("transaction_date_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        t.addProperty("status", "succeeded");
        t.add("source", intent.get("s_terminal_id"));
        t.addProperty("refunded", false);
        t.addProperty("archived", false);
        return t;
    }
}
