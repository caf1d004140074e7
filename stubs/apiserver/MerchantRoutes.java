package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Part of the API server stand-in: the merchant side's businesses, device registrations, card and
 * order transactions (archive, refund, receipts), statements and the report summary.
 */
final class MerchantRoutes {

    private static final String B = "merchant/businesses/";

    static void register(ApiServer s) {
        s.route("GET", B, call -> {
            JsonObject merchant = s.find("merchants", "id", call.param("merchant_id"));
            if (merchant == null) return ApiServer.error(404, "No merchant " + call.param("merchant_id"));
            JsonArray businesses = new JsonArray();
            for (JsonElement id : merchant.getAsJsonArray("business_ids")) {
                businesses.add(s.find("businesses", "id", id.getAsString()));
            }
            return ApiServer.ok(businesses);
        });

        // One business as it is now: the wallet reloads it after each move of its pouch.
        s.route("GET", B + "{business_id}", call -> {
            JsonObject business = s.find("businesses", "id", call.param("business_id"));
            return business == null ? ApiServer.error(404, "No business " + call.param("business_id")) : ApiServer.ok(business);
        });

        s.route("POST", B + "{business_id}/device-registrations", call -> {
            if (s.find("businesses", "id", call.param("business_id")) == null) return ApiServer.error(404, "No business " + call.param("business_id"));
            JsonObject registration = registration(s, call.param("business_id"), call.param("device_id"));
            if (registration == null) {
                registration = new JsonObject();
                registration.addProperty("id", String.valueOf(s.list("device_registrations").size() + 1));
                registration.addProperty("business_id", call.param("business_id"));
                registration.addProperty("device_id", call.param("device_id"));
                registration.addProperty("device_name", call.param("device_name"));
                registration.addProperty("status", "pending");
                s.list("device_registrations").add(registration);
            }
            return ApiServer.ok(registration);
        });

        // A device the server holds no registration for is answered as "unregistered", so the
        // app's approval check refuses it like a pending one.
        s.route("GET", B + "{business_id}/device-registrations/validate/{device_id}", call -> {
            JsonObject registration = registration(s, call.param("business_id"), call.param("device_id"));
            if (registration != null) return ApiServer.ok(registration);
            JsonObject unknown = new JsonObject();
            unknown.addProperty("device_id", call.param("device_id"));
            unknown.addProperty("status", "unregistered");
            return ApiServer.ok(unknown);
        });

        s.route("GET", B + "{business_id}/card-transactions", call -> {
            JsonArray recent = new JsonArray();
            for (JsonObject t : of(s, "card_transactions", call.param("business_id"))) {
                if (!flag(t, "archived")) recent.add(t);
            }
            JsonObject answer = new JsonObject();
            answer.add("data", recent);
            return ApiServer.ok(answer);
        });

        s.route("GET", B + "{business_id}/statements/", call -> {
            JsonArray statements = new JsonArray();
            for (JsonObject st : of(s, "statements", call.param("business_id"))) {
                String day = st.get("to_date").getAsString();
                if (day.compareTo(call.param("from_date")) >= 0 && day.compareTo(call.param("to_date")) <= 0) statements.add(st);
            }
            return ApiServer.ok(statements);
        });

        // The print report's totals: charges and refunds of the business in the days asked for.
        s.route("GET", B + "{business_id}/report-summary/", call -> {
            int charges = 0, refunds = 0;
            float charged = 0, refunded = 0;
            for (JsonObject t : of(s, "card_transactions", call.param("business_id"))) {
                if (!inRange(t.get("transaction_date_time").getAsString(), call)) continue;
                if ("refund".equals(t.get("reporting_category").getAsString())) {
                    refunds++;
                    refunded += t.get("amount").getAsFloat() / 100f;
                } else {
                    charges++;
                    charged += t.get("amount").getAsFloat() / 100f;
                }
            }
            JsonObject summary = new JsonObject();
            summary.addProperty("total_transactions", String.valueOf(charges + refunds));
            summary.addProperty("total_successful_transactions", String.valueOf(charges));
            summary.addProperty("total_successful_amount", charged);
            summary.addProperty("total_refund_transactions", String.valueOf(refunds));
            summary.addProperty("total_refund_amount", refunded);
            String from = call.param("from_date"), to = call.param("to_date");
            summary.addProperty("date_range", from.equals(to) ? from : from + " to " + to);
            return ApiServer.ok(summary);
        });

        s.route("GET", B + "{business_id}/all-transactions", call -> {
            String filter = call.param("filter");
            int page = Integer.parseInt(call.param("page"));
            int perPage = Integer.parseInt(call.param("per_page"));
            List<JsonObject> cards = new ArrayList<>();
            float total = 0;
            for (JsonObject t : of(s, "card_transactions", call.param("business_id"))) {
                if (inRange(t.get("transaction_date_time").getAsString(), call) && matches(t, filter)) {
                    cards.add(t);
                    total += t.get("amount").getAsFloat() / 100f;
                }
            }
            List<JsonObject> orders = new ArrayList<>();
            if (!"refunded".equals(filter)) {
                for (JsonObject t : of(s, "order_transactions", call.param("business_id"))) {
                    if (inRange(t.get("order_date").getAsString(), call) && flag(t, "archived") == "archived".equals(filter)) {
                        orders.add(t);
                        total += t.get("grand_total").getAsFloat();
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("total_amount", String.format(Locale.UK, "£%.2f", total));
            answer.add("card_transactions", page(cards, page, perPage));
            answer.add("order_transactions", page(orders, page, perPage));
            answer.add("paypal_transactions", page(new ArrayList<>(), page, perPage));
            return ApiServer.ok(answer);
        });

        s.route("POST", B + "{business_id}/all-transactions/archive", call -> archive(s, call, true));
        s.route("POST", B + "{business_id}/all-transactions/unarchive", call -> archive(s, call, false));

        s.route("POST", B + "{business_id}/card-transactions/{id}/refund", call -> {
            JsonObject business = s.find("businesses", "id", call.param("business_id"));
            JsonObject charge = s.find("card_transactions", "id", call.param("id"));
            if (business == null || charge == null) return ApiServer.error(404, "No transaction " + call.param("id"));
            String password = call.param("password");
            if (password == null || !(password.equals(business.get("admin_password").getAsString()) || password.equals(business.get("supervisor_password").getAsString()))) {
                return ApiServer.error(400, "Incorrect password");
            }
            float amount = Float.parseFloat(call.param("amount"));
            if (flag(charge, "refunded") || amount <= 0 || amount * 100f > charge.get("amount").getAsFloat() + 0.5f) {
                return ApiServer.error(400, "The refund amount is more than the payment left");
            }
            charge.addProperty("refunded", true);
            JsonObject refund = charge.deepCopy();
            refund.addProperty("id", "re_" + charge.get("id").getAsString());
            refund.addProperty("reporting_category", "refund");
            refund.addProperty("amount", Math.round(amount * 100f));
            s.list("card_transactions").add(refund);
            return ApiServer.ok(charge);
        });

        s.route("POST", B + "{business_id}/card-transactions/{id}/send-receipt", call -> {
            JsonObject transaction = s.find("card_transactions", "id", call.param("id"));
            if (transaction == null) return ApiServer.error(404, "No transaction " + call.param("id"));
            String to = call.param("email") != null ? call.param("email") : call.param("mobile_number");
            if (to == null || to.isEmpty()) return ApiServer.error(400, "Please enter email or mobile number");
            JsonObject receipt = new JsonObject();
            receipt.addProperty("transaction_id", transaction.get("id").getAsString());
            receipt.addProperty(call.param("email") != null ? "email" : "mobile_number", to);
            s.list("sent_receipts").add(receipt);
            return ApiServer.ok(transaction);
        });
    }

    private static JsonObject registration(ApiServer s, String businessId, String deviceId) {
        for (JsonObject r : of(s, "device_registrations", businessId)) {
            if (r.get("device_id").getAsString().equals(deviceId)) return r;
        }
        return null;
    }

    /** The collection's entries of one business, newest first as stored order is oldest first. */
    private static List<JsonObject> of(ApiServer s, String collection, String businessId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.list(collection)) {
            if (businessId.equals(e.getAsJsonObject().get("business_id").getAsString())) list.add(0, e.getAsJsonObject());
        }
        return list;
    }

    private static boolean flag(JsonObject o, String name) {
        return o.has(name) && o.get(name).getAsBoolean();
    }

    private static boolean matches(JsonObject card, String filter) {
        if ("refunded".equals(filter)) return "refund".equals(card.get("reporting_category").getAsString());
        return flag(card, "archived") == "archived".equals(filter);
    }

    private static boolean inRange(String dateTime, ApiServer.Call call) {
        String day = dateTime.substring(0, 10);
        return day.compareTo(call.param("from_date")) >= 0 && day.compareTo(call.param("to_date")) <= 0;
    }

    private static JsonObject page(List<JsonObject> rows, int page, int perPage) {
        JsonArray array = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(rows.size(), page * perPage); i++) array.add(rows.get(i));
        JsonObject answer = new JsonObject();
        answer.addProperty("total", String.valueOf(rows.size()));
        answer.add("data", array);
        return answer;
    }

    private static ApiServer.Reply archive(ApiServer s, ApiServer.Call call, boolean archived) {
        int changed = 0;
        String[][] kinds = {{"stripe_ids", "card_transactions"}, {"order_ids", "order_transactions"}};
        for (String[] kind : kinds) {
            String ids = call.param(kind[0]);
            if (ids == null) continue;
            for (JsonElement id : JsonParser.parseString(ids).getAsJsonArray()) {
                JsonObject t = s.find(kind[1], "id", id.getAsString());
                if (t != null && call.param("business_id").equals(t.get("business_id").getAsString())) {
                    t.addProperty("archived", archived);
                    changed++;
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("message", changed + " transactions " + (archived ? "archived" : "unarchived"));
        return ApiServer.ok(answer);
    }
}
