package com.alvalin.vctb.network;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.tools.base.network.request.ApiException;
import com.alvalin.tools.base.network.request.ResponseCallback;
import com.alvalin.vctb.network.api.ServerConfig;
import com.alvalin.vctb.network.model.login.AccountInfo;
import com.alvalin.vctb.network.model.login.LoginRequest;
import com.alvalin.vctb.network.model.login.LoginResponse;
import com.alvalin.vctb.utils.auth.DeviceConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's requests through RequestHelper and HttpClient to a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class HeaderFactoryTest {

    private HttpServer server;
    private final List<String> seen = new ArrayList<>();
    private volatile String answer;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("vctb.server", "http://127.0.0.1:" + server.getAddress().getPort());
        ServerConfig.applyHost();
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("vctb.server");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        synchronized (seen) {
            seen.add(exchange.getRequestURI().getPath() + " token=" + exchange.getRequestHeaders().getFirst("x-api-token")
                    + " cookie=" + exchange.getRequestHeaders().getFirst("Cookie") + " " + body);
        }
        exchange.getResponseHeaders().add("Set-Cookie", "session=s1; Path=/");
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Waits for the answer, which RequestHelper delivers on the main looper. */
    private static <T> T await(Object[] box) throws InterruptedException {
        for (int i = 0; i < 500 && box[0] == null; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        @SuppressWarnings("unchecked") T value = (T) box[0];
        return value;
    }

    private static <T> ResponseCallback<T> into(Object[] box) {
        return new ResponseCallback<T>() {
            @Override
            public void onSuccess(T data) {
                box[0] = data;
            }

            @Override
            public void onError(Throwable throwable) {
                box[0] = throwable;
            }
        };
    }

    @Test
    public void loginPostsTheRequestAndHandsBackTheServersData() throws Exception {
        answer = "{\"code\":\"200\",\"message\":\"ok\",\"data\":{\"token\":\"t-1\",\"buId\":\"bu-7\"}}";
        Object[] box = new Object[1];
        HeaderFactory.login(new LoginRequest("alice", "secret", "ab12"), into(box), null);

        HttpResult<LoginResponse> result = await(box);
        assertEquals("t-1", result.getData().getToken());
        assertEquals("bu-7", result.getData().getBuId());
        assertTrue(seen.get(0), seen.get(0).startsWith("/operatorapi/user/appLogin token=null"));
        assertTrue(seen.get(0), seen.get(0).contains("\"account\":\"alice\""));
        assertTrue(seen.get(0), seen.get(0).contains("\"verifyCode\":\"ab12\""));
    }

    @Test
    public void laterCallsCarryTheTokenAndTheServersCookie() throws Exception {
        answer = "{\"code\":\"200\",\"data\":{\"name\":\"Alice\",\"buName\":\"North\"}}";
        DeviceConfig.setUserToken("t-1");
        Object[] first = new Object[1];
        HeaderFactory.loadAccount(into(first), null);
        HttpResult<AccountInfo> result = await(first);
        Object[] second = new Object[1];
        HeaderFactory.loadAccount(into(second), null);
        await(second);

        assertEquals("North", result.getData().getBuName());
        assertTrue(seen.get(0), seen.get(0).startsWith("/operatorapi/user/load token=t-1 cookie=null"));
        assertTrue(seen.get(1), seen.get(1).startsWith("/operatorapi/user/load token=t-1 cookie=session=s1"));
    }

    @Test
    public void aBusinessErrorReachesOnErrorWithTheServersCode() throws Exception {
        answer = "{\"code\":\"tc.user.WrongPasswordException\",\"message\":\"wrong password\"}";
        Object[] box = new Object[1];
        HeaderFactory.login(new LoginRequest("alice", "nope", "ab12"), into(box), null);

        ApiException error = await(box);
        assertEquals("tc.user.WrongPasswordException", error.getStringCode());
        assertEquals("wrong password", error.getMessage());
    }
}
