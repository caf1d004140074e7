package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Part of the API server stand-in: the restaurant and merchant logins and the password reset.
 */
final class AuthRoutes {

    static void register(ApiServer s) {
        s.route("POST", "alrovik/users/login", call -> {
            JsonObject restaurant = s.find("restaurants", "username", call.param("username"));
            if (restaurant == null || !restaurant.get("password").getAsString().equals(call.param("password"))) {
                return ApiServer.error(401, "Invalid username or password");
            }
            JsonObject user = restaurant.deepCopy();
            user.remove("password");
            return ApiServer.ok(user);
        });

        s.route("POST", "merchant/login", call -> {
            JsonObject merchant = s.find("merchants", "email", call.param("email"));
            if (merchant == null || !merchant.get("password").getAsString().equals(call.param("password"))) {
                return ApiServer.error(401, "Invalid email or password");
            }
            JsonObject answer = new JsonObject();
            JsonObject shown = merchant.deepCopy();
            shown.remove("password");
            answer.add("merchant", shown);
            JsonArray businesses = new JsonArray();
            for (var id : merchant.getAsJsonArray("business_ids")) {
                businesses.add(s.find("businesses", "id", id.getAsString()));
            }
            answer.add("businesses", businesses);
            String token = UUID.randomUUID().toString();
            s.list("tokens").add(token);
            answer.addProperty("token", token);
            answer.addProperty("refresh_token", UUID.randomUUID().toString());
            return ApiServer.ok(answer);
        });

        s.route("POST", "alrovik/users/forgot-password", call -> {
            String email = call.param("email");
            if (s.find("restaurants", "username", email) == null && s.find("merchants", "email", email) == null) {
                return ApiServer.error(404, "No account uses " + email);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("message", "A reset link was sent to " + email);
            return ApiServer.ok(answer);
        });
    }
}
