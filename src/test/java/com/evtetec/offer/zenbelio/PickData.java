/*
 * Sets up a user's abroad wish and profile by calling the backend's HTTP endpoints the way the
 * app's step screens do. The constructor opens a server session for the user and keeps the uid and
 * token as a query string. wish, profile and stage each send their requests through call, which
 * appends that query and fails the test unless the reply's code is 200. Every method returns this,
 * so a test chains them in step order.
 */
package com.evtetec.offer.zenbelio;

import com.evtetec.offer.testing.Backend;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Map;

import backend.Store;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A user's wish and profile made through the backend's own endpoints, as a finished step 1 and
 * step 2 would have left them. Call before AppState.signIn, so the stored user has the new
 * status flags.
 */
final class PickData {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final Backend backend;
    private final String query;
    private final OkHttpClient client = new OkHttpClient();

    PickData(Backend backend, String uid) {
        this.backend = backend;
        Store.User user = backend.store().user(uid);
        // Opening a session here gives these calls their own token, apart from the one the app
        // gets when it signs in.
        this.query = "uid=" + uid + "&token=" + backend.store().openSession(user);
    }

    /** Step 1: country, year and education, then the degree. */
    PickData wish(String countryId, String yearId, String gradeId, String degreeId, String degreeTitle) {
        // First asks for the degree choices for the country, year and grade. Then it posts the
        // chosen degree as a one-item data_list.
        call("GET", "/mobile/abroad/wish_two?country_id=" + countryId + "&year_id=" + yearId + "&grade_id=" + gradeId, null);
        JsonObject degree = new JsonObject();
        degree.addProperty("degree_id", degreeId);
        degree.addProperty("country_id", countryId);
        degree.addProperty("educational", gradeId);
        degree.addProperty("title", degreeTitle);
        JsonArray list = new JsonArray();
        list.add(degree);
        JsonObject body = new JsonObject();
        body.add("data_list", list);
        call("POST", "/mobile/abroad/wish_two", body);
        return this;
    }

    /** Step 2: the profile form's answers. */
    PickData profile(Map<String, String> answers) {
        JsonObject params = new JsonObject();
        for (Map.Entry<String, String> e : answers.entrySet()) {
            params.addProperty(e.getKey(), e.getValue());
        }
        JsonObject body = new JsonObject();
        body.add("params", params);
        call("POST", "/mobile/abroad/save_three_step", body);
        return this;
    }

    /** The result page's stage n, as its step button asks for it. */
    PickData stage(int n) {
        call("GET", "/mobile/zenbelio/get_pick_plan/" + n, null);
        return this;
    }

    private JsonObject call(String method, String path, JsonObject body) {
        // Joins the session query with & when the path already has parameters, else with ?. For
        // example, wish_two?country_id=X becomes wish_two?country_id=X&uid=….
        String url = backend.baseUrl() + path + (path.contains("?") ? "&" : "?") + query;
        Request.Builder request = new Request.Builder().url(url);
        // Without a body the builder keeps its default GET, so method only takes effect when JSON
        // is sent. Every caller that passes a null body also passes GET.
        if (body != null) {
            request.method(method, RequestBody.create(JSON, body.toString()));
        }
        // try-with-resources closes the response and its body after reading.
        try (Response response = client.newCall(request.build()).execute()) {
            JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
            // Any reply whose code is not 200 fails the test, with the path and the whole reply in
            // the message.
            if (reply.get("code").getAsInt() != 200) {
                throw new AssertionError(path + ": " + reply);
            }
            return reply;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
