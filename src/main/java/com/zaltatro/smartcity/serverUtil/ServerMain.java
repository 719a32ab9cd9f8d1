/*
 * POSTs the parameter map as a URL-encoded form and reads the UTF-8 JSON reply into a
 * ResultObjectDto of User with Gson; network and parse errors are not caught here but reach the
 * caller.
 */
package com.zaltatro.smartcity.serverUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.smartcity.config.Preferences;
import com.zaltatro.smartcity.entity.ResultObjectDto;
import com.zaltatro.smartcity.entity.User;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 服务器接口
 */
public class ServerMain {
    /**
     * 登录：以表单提交到 Preferences 保存的服务器地址 + path，返回服务器的 JSON 结果
     */
    public static ResultObjectDto<User> login(String path, Map<String, String> parmsMap) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : parmsMap.entrySet()) {
            // Pairs are joined with & in the map's iteration order, and each key and value is
            // UTF-8 encoded: a map iterating phone=138 then password=a b gives
            // phone=138&password=a+b.
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(Preferences.getServerUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // A status of 400 or above makes getInputStream throw IOException, so error pages are
        // never handed to Gson.
        try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            // The anonymous TypeToken subclass keeps the generic argument, so data is built as a
            // User rather than a map.
            return new Gson().fromJson(reader, new TypeToken<ResultObjectDto<User>>() {}.getType());
        }
    }
}
