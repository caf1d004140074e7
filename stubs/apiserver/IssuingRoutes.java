package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.UUID;

/**
 * Part of the API server stand-in: the business's issuing cards (balance, block, unblock, spending
 * limits), their authorizations with counts, disputes with evidence files, and top-ups. An
 * authorization or top-up may carry "days_ago"; its "created" (seconds) is then that many days ago.
 */
final class IssuingRoutes {

    private IssuingRoutes() {
    }

    static void register(ApiServer s) {
        s.route("GET", "api/issuing-cards", call -> ApiServer.ok(BankingRoutes.where(s.list("issuing_cards"), "business_id", call.param("business_id"))));
        s.route("GET", "api/issuing-cards/{id}/balance", call -> {
            JsonObject card = s.find("issuing_cards", "id", call.param("id"));
            return card == null ? ApiServer.error(404, "No card " + call.param("id")) : ApiServer.ok(BankingRoutes.field("issuing_balance", card.get("balance").getAsString()));
        });
        s.route("GET", "api/issuing-cards/{id}/block", call -> status(s, call.param("id"), "inactive"));
        s.route("GET", "api/issuing-cards/{id}/unblock", call -> status(s, call.param("id"), "active"));
        s.route("POST", "api/issuing-cards/{id}/spending-limits", call -> {
            JsonObject card = s.find("issuing_cards", "id", call.param("id"));
            if (card == null) return ApiServer.error(404, "No card " + call.param("id"));
            JsonArray limits = card.getAsJsonObject("spending_controls").getAsJsonArray("spending_limits");
            JsonObject limit = null;
            for (JsonElement e : limits) if (e.getAsJsonObject().get("interval").getAsString().equals(call.param("interval"))) limit = e.getAsJsonObject();
            if (limit == null) {
                limit = new JsonObject();
                limit.addProperty("interval", call.param("interval"));
                limits.add(limit);
            }
            limit.addProperty("amount", call.param("amount"));
            return ApiServer.ok(card);
        });
        s.route("GET", "api/issuing-authorizations", call -> ApiServer.ok(authorizations(s, call)));
        s.route("GET", "api/issuing-authorizations/count", call -> BankingRoutes.count(authorizations(s, call)));
        s.route("GET", "api/topup-transactions", call -> ApiServer.ok(BankingRoutes.search(dated(s, "topup_transactions", call), call.param("query"), "description")));
        s.route("POST", "api/issuing-disputes/load", call -> {
            JsonObject transaction = null;
            for (JsonElement e : s.list("issuing_authorizations")) {
                JsonObject t = e.getAsJsonObject().getAsJsonObject("transaction");
                if (t != null && t.get("txn_id").getAsString().equals(call.param("txn_id"))) transaction = t;
            }
            if (transaction == null) return ApiServer.error(404, "No transaction " + call.param("txn_id"));
            if (call.param("reason") == null) return ApiServer.error(422, "A dispute needs a reason");
            JsonObject dispute = new JsonObject();
            dispute.addProperty("id", UUID.randomUUID().toString());
            for (String key : call.params.keySet()) dispute.addProperty(key, call.params.get(key));
            JsonArray files = new JsonArray();
            for (String key : call.files.keySet()) files.add(key + ":" + call.files.get(key).length);
            dispute.add("files", files);
            s.list("issuing_disputes").add(dispute);
            transaction.addProperty("dispute", "submitted");
            return ApiServer.ok(dispute);
        });
    }

    private static ApiServer.Reply status(ApiServer s, String id, String status) {
        JsonObject card = s.find("issuing_cards", "id", id);
        if (card == null) return ApiServer.error(404, "No card " + id);
        card.addProperty("status", status);
        return ApiServer.ok(card);
    }

    private static JsonArray authorizations(ApiServer s, ApiServer.Call call) {
        JsonArray items = BankingRoutes.where(dated(s, "issuing_authorizations", call), "card_id", call.param("card_id"));
        return BankingRoutes.search(items, call.param("query"), "merchant_name");
    }

    /** The business's records created (seconds) between from_date and to_date, days_ago turned into created. */
    private static JsonArray dated(ApiServer s, String collection, ApiServer.Call call) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list(collection)) {
            JsonObject item = e.getAsJsonObject();
            if (item.has("days_ago")) {
                item.addProperty("created", String.valueOf(LocalDate.now().minusDays(item.get("days_ago").getAsLong()).atTime(10, 30).toEpochSecond(ZoneOffset.UTC)));
            }
            if (call.param("business_id") != null && item.has("business_id") && !item.get("business_id").getAsString().equals(call.param("business_id"))) continue;
            String day = LocalDate.ofEpochDay(Long.parseLong(item.get("created").getAsString()) / 86400).toString();
            if (call.param("from_date") != null && day.compareTo(call.param("from_date")) < 0) continue;
            if (call.param("to_date") != null && day.compareTo(call.param("to_date")) > 0) continue;
            out.add(item);
        }
        return out;
    }
}
