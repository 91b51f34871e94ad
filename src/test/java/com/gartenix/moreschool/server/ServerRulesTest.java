/*
 * Drives a MoreSchoolServer over real HTTP with OkHttp to check the SMS-code login and token rules
 * that the app's sign-in depends on. Each test sends a code and reads it back from the server with
 * smsCode. It then logs in through call, which sends JSON with a token header and returns the
 * parsed body. The server's own clock can be moved forward with advanceClock, so expiry is tested
 * without waiting. In these calls a refusal shows up as a nonzero code field inside a 200
 * response, not as an HTTP error status.
 */
package com.gartenix.moreschool.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.time.Duration;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The backend stand-in's own rules that login and staying signed in rest on, over plain HTTP. */
public class ServerRulesTest {

    /**
     * JUnit 4 makes a new test instance for each test method, so every test works with its own
     * server object.
     */
    private final MoreSchoolServer server = new MoreSchoolServer();
    private final OkHttpClient http = new OkHttpClient();

    @Before
    public void start() throws IOException {
        server.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    private JsonObject call(String verb, String path, String token, String json) throws IOException {
        // OkHttp rejects a GET with a body and a POST without one. So a null json means no body,
        // and it is only passed with GET.
        RequestBody body = json == null ? null : RequestBody.create(json, MediaType.get("application/json"));
        // url() is joined to the path with no slash, so paths are given without a leading one. The
        // token header is always sent, and it is empty before login.
        Request request = new Request.Builder().url(server.url() + path).method(verb, body)
                .header("token", token).build();
        try (Response response = http.newCall(request).execute()) {
            // Every reply, refused or not, must come back with HTTP 200. The outcome is read from
            // the JSON code field.
            assertEquals(200, response.code());
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private void sendCode(String mobile) throws IOException {
        // Asks for a LOGIN code for this mobile. Code 0 means it was issued.
        JsonObject sent = call("POST", "v2/users/code", "",
                "{\"nationcode\":\"86\",\"mobile\":\"" + mobile + "\",\"action\":\"LOGIN\"}");
        assertEquals(0, sent.get("code").getAsInt());
        assertFalse(sent.get("msg").getAsString().isEmpty()); // the app starts its countdown on a msg
    }

    private JsonObject login(String mobile, String code) throws IOException {
        // Logs in with an empty channel. The body is returned unchecked so that tests can assert
        // on refusal codes.
        return call("POST", "v2/users/login", "",
                "{\"nationcode\":\"86\",\"mobile\":\"" + mobile + "\",\"code\":\"" + code + "\",\"channel\":\"\"}");
    }

    @Test
    public void wrongSmsCodeIsRefusedAndTheRightOneWorksOnce() throws IOException {
        sendCode("13900000001");
        String code = server.smsCode("86", "13900000001", "LOGIN");
        // Picks a code that cannot equal the real one: 000000, or 111111 when 000000 is the real
        // code.
        String wrong = code.equals("000000") ? "111111" : "000000";

        JsonObject refused = login("13900000001", wrong);
        assertEquals(MoreSchoolServer.SMS_WRONG, refused.get("code").getAsInt());
        // A refused login carries no data object, and so no token.
        assertFalse(refused.has("data"));

        JsonObject ok = login("13900000001", code);
        assertEquals(0, ok.get("code").getAsInt());
        String token = ok.getAsJsonObject("data").get("token").getAsString();
        // The token from data opens v2/users, whose data holds the mobile that logged in.
        JsonObject user = call("GET", "v2/users", token, null);
        assertEquals("13900000001", user.getAsJsonObject("data").get("mobile").getAsString());

        assertNotEquals(0, login("13900000001", code).get("code").getAsInt()); // used up
    }

    @Test
    public void expiredSmsCodeIsRefused() throws IOException {
        sendCode("13900000002");
        String code = server.smsCode("86", "13900000002", "LOGIN");
        // Moves the server's clock six minutes on, past the code's lifetime, without sleeping.
        server.advanceClock(Duration.ofMinutes(6));
        assertEquals(MoreSchoolServer.SMS_EXPIRED, login("13900000002", code).get("code").getAsInt());
    }

    @Test
    public void unknownOrLoggedOutTokenGetsTheLogoutCode() throws IOException {
        // A token the server never issued gets TOKEN_INVALID, while an empty token gets
        // NOT_LOGGED_IN instead.
        assertEquals(MoreSchoolServer.TOKEN_INVALID, call("GET", "v2/users", "no-such-token", null).get("code").getAsInt());
        assertEquals(MoreSchoolServer.NOT_LOGGED_IN, call("GET", "v2/users", "", null).get("code").getAsInt());

        sendCode("13800000001");
        JsonObject ok = login("13800000001", server.smsCode("86", "13800000001", "LOGIN"));
        JsonObject data = ok.getAsJsonObject("data");
        String token = data.get("token").getAsString();
        assertNotNull(token);
        // Logout puts the user id from the login data in its path and sends the same token in the
        // header.
        assertEquals(0, call("GET", "v2/users/" + data.get("id").getAsInt() + "/logout", token, null).get("code").getAsInt());
        // After logout the same token is answered like one that was never issued.
        assertEquals(MoreSchoolServer.TOKEN_INVALID, call("GET", "v2/users", token, null).get("code").getAsInt());
    }
}
