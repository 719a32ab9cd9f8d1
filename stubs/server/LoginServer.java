/*
 * Stand-in for the app's backend server, which can't be had here: it plays the login endpoint
 * (R.string.rootServerUrlList + R.string.login) on this machine, for the accounts given when it starts.
 * Start: LoginServer <port> <phone>:<password>:<id> ...
 */
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LoginServer {
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
        System.out.println("LoginServer listening on http://localhost:" + args[0] + "/login");
    }

    public static HttpServer start(int port, String... accounts) throws IOException {
        Map<String, String[]> passwordAndId = new HashMap<>();
        for (String account : accounts) {
            String[] parts = account.split(":", 3);
            passwordAndId.put(parts[0], new String[]{parts[1], parts[2]});
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/login", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] keyValue = pair.split("=", 2);
                form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
            String[] account = passwordAndId.get(form.get("phone"));
            Map<String, Object> answer = new HashMap<>();
            if (account == null) {
                answer.put("status", 404);
                answer.put("msg", "该手机号未注册");
            } else if (!account[0].equals(form.get("password"))) {
                answer.put("status", 401);
                answer.put("msg", "密码不正确");
            } else {
                answer.put("status", 200);
                answer.put("data", Map.of("id", account[1], "token", UUID.randomUUID().toString()));
            }
            byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
