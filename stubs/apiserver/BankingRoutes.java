/*
 * Registers banking routes on an ApiServer, whose handlers read the call's parameters and the
 * server's in-memory JSON collections, changing records in place for balance moves, card state,
 * one-time codes and beneficiary or standing-instruction edits. Money moves go through move, which
 * leaves a field unchanged and reports false when the result would be below zero; pouch moves then
 * put a new history entry at the front. Listing routes copy records through filter, narrow them
 * with where and search, and answer through page, data or count.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.UUID;

/**
 * Part of the API server stand-in: banking. The business's pouch (wallet tab) and its wallets and
 * wallet cards, the finance user's bank account (balance, bank details, one-time codes, transfers,
 * beneficiaries, standing instructions, transactions) and banking requests. A record may carry
 * "days_ago" instead of a date: its date is then that many days before today.
 */
final class BankingRoutes {

    private BankingRoutes() {
    }

    static void register(ApiServer s) {
        // The pouch: its history, counts, the payout requests and the moves to and from bank and wallets.
        s.route("GET", "api/pouch-histories", call -> page(call, filter(s, "pouch_histories", call, "created_at")));
        s.route("GET", "api/pouch-histories/count", call -> count(filter(s, "pouch_histories", call, "created_at")));
        s.route("GET", "api/finance/payout-requests", call -> ApiServer.ok(filter(s, "payout_requests", call, "created_at")));
        s.route("POST", "api/pouch-histories/bank-transfer", call -> {
            JsonObject business = s.find("businesses", "id", call.param("business_id"));
            JsonObject user = s.find("finance_users", "id", business.get("finance_user_id").getAsString());
            if (!checkOtp(user, call.param("otp"))) return ApiServer.error(422, "The one-time code is not valid");
            BigDecimal debit = new BigDecimal(call.param("debit_amount")).add(new BigDecimal(call.param("fee")));
            if (!move(business, "pouch_weight", debit.negate())) return ApiServer.error(422, "Insufficient funds");
            move(user, "balance", new BigDecimal(call.param("debit_amount")));
            return ApiServer.ok(history(s, business, "debit_amount", debit.toPlainString(), call.param("description"), "Bank transfer"));
        });
        s.route("POST", "api/pouch-histories/bank-load", call -> {
            JsonObject business = s.find("businesses", "id", call.param("business_id"));
            JsonObject user = s.find("finance_users", "id", business.get("finance_user_id").getAsString());
            JsonObject wallet = s.find("wallets", "wallet_id", call.param("wallet_id"));
            if (wallet == null) return ApiServer.error(404, "No wallet " + call.param("wallet_id"));
            BigDecimal amount = new BigDecimal(call.param("credit_amount"));
            if (!move(user, "balance", amount.negate())) return ApiServer.error(422, "Insufficient funds");
            move(wallet, "balance", amount);
            return ApiServer.ok(history(s, business, "credit_amount", amount.toPlainString(), "Redeemed from bank", wallet.get("name").getAsString()));
        });
        s.route("POST", "api/pouch-histories/wallet-transfer", call -> walletMove(s, call, true));
        s.route("POST", "api/pouch-histories/wallet-load", call -> walletMove(s, call, false));
        s.route("GET", "api/pouch-histories/export", call -> ApiServer.error(406, "The export is a file for a browser"));

        // Wallets and their cards and transactions.
        s.route("GET", "api/finance/wallets-fetch", call -> ApiServer.ok(where(s.list("wallets"), "business_id", call.param("business_id"))));
        s.route("GET", "api/finance/get-balance/{id}", call -> {
            JsonObject wallet = s.find("wallets", "id", call.param("id"));
            return wallet == null ? ApiServer.error(404, "No wallet " + call.param("id")) : ApiServer.ok(field("balance", wallet.get("balance").getAsString()));
        });
        s.route("GET", "api/finance/cards-fetch", call -> ApiServer.ok(search(where(filter(s, "wallet_cards", call, "created_at"), "wallet_id", call.param("wallet_id")), call.param("query"), "card_holder_name")));
        s.route("GET", "api/issuing-cards/{id}", call -> {
            JsonObject card = s.find("wallet_cards", "id", call.param("id"));
            if (card == null) return ApiServer.error(404, "No card " + call.param("id"));
            card.addProperty("card_state", "Active".equals(card.get("card_state").getAsString()) ? "Blocked" : "Active");
            return ApiServer.ok(field("message", "The card is now " + card.get("card_state").getAsString()));
        });
        s.route("GET", "api/finance/get-pin/{id}", call -> {
            JsonObject card = s.find("wallet_cards", "id", call.param("id"));
            return card == null ? ApiServer.error(404, "No card " + call.param("id")) : ApiServer.ok(field("pin_image", card.get("pin_image").getAsString()));
        });
        s.route("GET", "api/finance/wallet-transaction-fetch", call -> ApiServer.ok(where(filter(s, "wallet_transactions", call, "created_at"), "wallet_id", call.param("wallet_id"))));
        s.route("GET", "api/finance/wallet-transaction-fetch-count", call -> count(where(filter(s, "wallet_transactions", call, "created_at"), "wallet_id", call.param("wallet_id"))));

        // The finance user's bank account.
        s.route("GET", "api/finance-users/{fid}/balance", call -> ApiServer.ok(field("balance", user(s, call).get("balance").getAsString())));
        s.route("GET", "api/finance-users/{fid}/bank-details", call -> ApiServer.ok(user(s, call).getAsJsonObject("bank_details")));
        s.route("GET", "api/finance-users/{fid}/send-otp", call -> {
            JsonObject user = user(s, call);
            user.addProperty("otp", String.valueOf(100000 + (int) (Math.random() * 900000)));
            return ApiServer.ok(field("message", "OTP sent to " + user.get("phone").getAsString()));
        });
        s.route("POST", "api/finance-users/{fid}/transfer", call -> {
            JsonObject user = user(s, call);
            if (!checkOtp(user, call.param("otp"))) return ApiServer.error(422, "The one-time code is not valid");
            if (call.param("transaction_reason") == null) return ApiServer.error(422, "A transaction reason is required");
            JsonObject beneficiary = s.find("beneficiaries", "id", call.param("id"));
            if (beneficiary == null) return ApiServer.error(404, "No beneficiary " + call.param("id"));
            BigDecimal amount = new BigDecimal(call.param("amount"));
            if (!move(user, "balance", amount.add(new BigDecimal(call.param("fee"))).negate())) return ApiServer.error(422, "Insufficient funds");
            JsonObject transaction = new JsonObject();
            transaction.addProperty("id", UUID.randomUUID().toString());
            transaction.addProperty("user_id", user.get("id").getAsString());
            transaction.addProperty("amount", amount.negate().toPlainString());
            transaction.addProperty("fee", call.param("fee"));
            transaction.addProperty("status", "Pending");
            transaction.addProperty("transaction_reason", call.param("transaction_reason"));
            transaction.addProperty("payment_date", call.param("payment_date"));
            transaction.addProperty("transaction_date", LocalDate.now() + "T12:00:00.000000");
            transaction.add("beneficiary", beneficiary.deepCopy());
            s.list("bank_transactions").add(transaction);
            return ApiServer.ok(field("message", "Transfer sent"));
        });
        s.route("GET", "api/finance-users/{fid}/transactions", call ->
                data(call, search(where(filter(s, "bank_transactions", call, "transaction_date"), "user_id", call.param("fid")), call.param("query"), "status")));
        s.route("POST", "api/finance-users/{fid}/beneficiary/lookup", call -> {
            JsonObject bank = s.find("sort_codes", "sortCode", call.param("sortCode"));
            return bank == null ? ApiServer.error(404, "Unknown sort code " + call.param("sortCode")) : ApiServer.ok(bank);
        });
        crud(s, "beneficiary", "beneficiaries", "name");
        crud(s, "standing-instructions", "standing_instructions", "beneficiary_name");

        s.route("POST", "api/banking-requests", call -> {
            JsonObject request = new JsonObject();
            for (String key : new String[]{"name", "email", "phone", "message", "business_id", "interest"}) request.addProperty(key, call.param(key));
            s.list("banking_requests").add(request);
            return ApiServer.ok(field("message", "Your request was sent, " + call.param("name")));
        });
    }

    /** The list, add, edit and delete routes of a finance user's beneficiaries or standing instructions. */
    private static void crud(ApiServer s, String path, String collection, String searchField) {
        String base = "api/finance-users/{fid}/" + path;
        s.route("GET", base, call -> page(call, search(where(filter(s, collection, call, null), "user_id", call.param("fid")), call.param("query"), searchField)));
        s.route("POST", base, call -> {
            JsonObject item = fill(new JsonObject(), call);
            item.addProperty("id", UUID.randomUUID().toString());
            item.addProperty("user_id", call.param("fid"));
            s.list(collection).add(item);
            return ApiServer.ok(item);
        });
        s.route("POST", base + "/{id}", call -> {
            JsonObject item = s.find(collection, "id", call.param("id"));
            return item == null ? ApiServer.error(404, "Nothing with id " + call.param("id")) : ApiServer.ok(fill(item, call));
        });
        s.route("DELETE", base + "/{id}", call -> {
            JsonObject item = s.find(collection, "id", call.param("id"));
            if (item == null) return ApiServer.error(404, "Nothing with id " + call.param("id"));
            s.list(collection).remove(item);
            return ApiServer.ok(field("message", "Deleted"));
        });
    }

    /** Copies the sent text fields onto an item (the app also sends its amounts as numbers for itself). */
    private static JsonObject fill(JsonObject item, ApiServer.Call call) {
        for (String key : call.params.keySet()) {
            if (!key.equals("id") && !key.equals("fid") && !key.startsWith("et") && !key.endsWith("Big") && !key.equals("minimumTransferCharge")) {
                item.addProperty(key, call.param(key));
            }
        }
        return item;
    }

    private static ApiServer.Reply walletMove(ApiServer s, ApiServer.Call call, boolean toWallet) {
        JsonObject business = s.find("businesses", "id", call.param("business_id"));
        JsonObject wallet = s.find("wallets", "wallet_id", call.param("wallet_id"));
        if (wallet == null) return ApiServer.error(404, "No wallet " + call.param("wallet_id"));
        BigDecimal amount = new BigDecimal(call.param(toWallet ? "debit_amount" : "credit_amount"));
        if (!move(toWallet ? business : wallet, toWallet ? "pouch_weight" : "balance", amount.negate())) return ApiServer.error(422, "Insufficient funds");
        move(toWallet ? wallet : business, toWallet ? "balance" : "pouch_weight", amount);
        return ApiServer.ok(history(s, business, toWallet ? "debit_amount" : "credit_amount", amount.toPlainString(), call.param("remark"), wallet.get("name").getAsString()));
    }

    /** A new pouch history entry, first in the list (the history is newest first), its amount under debit_amount or credit_amount. */
    private static JsonObject history(ApiServer s, JsonObject business, String amountField, String amount, String description, String category) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", UUID.randomUUID().toString());
        entry.addProperty("business_id", business.get("id").getAsString());
        entry.addProperty(amountField, amount);
        entry.addProperty("description", description);
        entry.addProperty("transaction_category", category);
        entry.addProperty("created_at", LocalDate.now() + "T12:00:00.000000");
        JsonArray histories = new JsonArray();
        histories.add(entry);
        histories.addAll(s.list("pouch_histories"));
        s.data.add("pouch_histories", histories);
        return entry;
    }

    /** Adds delta to a decimal text field; false (and no change) when it would go below zero. */
    private static boolean move(JsonObject holder, String field, BigDecimal delta) {
        BigDecimal now = new BigDecimal(holder.get(field).getAsString()).add(delta);
        if (now.signum() < 0) return false;
        holder.addProperty(field, now.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
        return true;
    }

    private static boolean checkOtp(JsonObject user, String otp) {
        boolean ok = otp != null && user.has("otp") && user.get("otp").getAsString().equals(otp);
        if (ok) user.remove("otp");
        return ok;
    }

    private static JsonObject user(ApiServer s, ApiServer.Call call) {
        return s.find("finance_users", "id", call.param("fid"));
    }

    static JsonObject field(String name, String value) {
        JsonObject answer = new JsonObject();
        answer.addProperty(name, value);
        return answer;
    }

    /** A copy of the collection's records of the business whose date (or days_ago) falls between from_date and to_date. */
    static JsonArray filter(ApiServer s, String collection, ApiServer.Call call, String dateField) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list(collection)) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            if (item.has("days_ago") && dateField != null) {
                item.addProperty(dateField, LocalDate.now().minusDays(item.get("days_ago").getAsLong()) + "T10:30:00.000000");
            }
            if (call.param("business_id") != null && item.has("business_id") && !item.get("business_id").getAsString().equals(call.param("business_id"))) continue;
            if (dateField != null && item.has(dateField)) {
                String day = item.get(dateField).getAsString().substring(0, 10);
                if (call.param("from_date") != null && day.compareTo(call.param("from_date")) < 0) continue;
                if (call.param("to_date") != null && day.compareTo(call.param("to_date")) > 0) continue;
            }
            out.add(item);
        }
        return out;
    }

    static JsonArray where(JsonArray items, String field, String value) {
        if (value == null) return items;
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && v.getAsString().equals(value)) out.add(e);
        }
        return out;
    }

    static JsonArray search(JsonArray items, String query, String field) {
        if (query == null || query.isEmpty()) return items;
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && v.getAsString().toLowerCase().contains(query.toLowerCase())) out.add(e);
        }
        return out;
    }

    /** The whole list when nopaginate=1, else {"data": the page's items}. */
    static ApiServer.Reply page(ApiServer.Call call, JsonArray items) {
        if ("1".equals(call.param("nopaginate"))) return ApiServer.ok(items);
        return data(call, items);
    }

    /** {"data": the items}, cut to the page when per_page is sent. */
    static ApiServer.Reply data(ApiServer.Call call, JsonArray items) {
        JsonArray shown = items;
        if (call.param("per_page") != null && !"1".equals(call.param("nopaginate"))) {
            int per = Integer.parseInt(call.param("per_page"));
            int from = (Integer.parseInt(call.param("page") == null ? "1" : call.param("page")) - 1) * per;
            shown = new JsonArray();
            for (int i = from; i < Math.min(items.size(), from + per); i++) shown.add(items.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("data", shown);
        return ApiServer.ok(answer);
    }

    static ApiServer.Reply count(JsonArray items) {
        JsonObject answer = new JsonObject();
        answer.addProperty("no_of_transactions", items.size());
        return ApiServer.ok(answer);
    }
}
