/*
 * A stand-in of the SDK's server (user centre and stats host), for tests and tries only: the real
 * server is a sign-in service that can't be had here. It runs on 127.0.0.1 at a free port, keeps
 * its accounts in memory and answers {"code":..,"msg":..,"data":{..}} with ResponseStatus codes.
 * Point the SDK at it with the system property pjsdk.server = url().
 */
package com.solnevio.sdk.stub;

import com.solnevio.sdk.http.Api;
import com.solnevio.sdk.http.response.ResponseStatus;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class SdkServer {

	public final Map<String, String> passwords = new ConcurrentHashMap<>();
	public final Map<String, String> tokens = new ConcurrentHashMap<>();
	public final Map<String, String> mobiles = new ConcurrentHashMap<>();
	/** The form of the last /stat/exit.do post. */
	public volatile Map<String, String> uploaded;
	/** The data part of the configuration reply; null answers an empty data. */
	public volatile JSONObject configuration;

	private final HttpServer server;
	private int quickCount;

	public SdkServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		JSONObject reply;
		try {
			reply = answer(exchange.getRequestURI().getPath(), form);
		} catch (Exception e) {
			throw new IOException(e);
		}
		byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private JSONObject answer(String path, Map<String, String> form) throws Exception {
		String userName = form.get("userName");
		String password = form.get("password");
		if (path.equals(path(Api.REG))) {
			if (passwords.containsKey(userName)) {
				return reply(ResponseStatus.DUPLICATE_USERNAME, "用户名已存在", null);
			}
			passwords.put(userName, password);
			return account(userName, null);
		}
		if (path.equals(path(Api.LOGIN))) {
			if (!passwords.containsKey(userName)) {
				return reply(ResponseStatus.USER_NOT_EXISTS, "账号不存在", null);
			}
			if (!passwords.get(userName).equals(password)) {
				return reply(ResponseStatus.PASSWORD_ERROR, "密码错误", null);
			}
			return account(userName, null);
		}
		if (path.equals(path(Api.QUICK_LOGIN))) {
			String name;
			do {
				name = "guest" + (100000 + ++quickCount);
			} while (passwords.containsKey(name));
			String newPassword = UUID.randomUUID().toString().substring(0, 8);
			passwords.put(name, newPassword);
			return account(name, newPassword);
		}
		if (path.equals(path(Api.TOKEN_VERIFY))) {
			String token = form.get("token");
			if (token == null || !tokens.containsKey(token)) {
				return reply(ResponseStatus.SESSION_OVER_DURE, "登录已过期", null);
			}
			return reply(ResponseStatus.SUCCESS, "登录成功",
					new JSONObject().put("userName", tokens.get(token)).put("token", token));
		}
		if (path.equals("/sms/sendUserInfo.do")) {
			if (password == null || !password.equals(passwords.get(userName))) {
				return reply(ResponseStatus.FAILURE, "账号或密码错误", null);
			}
			mobiles.put(userName, form.get("mobile"));
			return reply(ResponseStatus.SUCCESS, "发送成功", null);
		}
		if (path.equals("/stat/exit.do")) {
			uploaded = form;
			return reply(ResponseStatus.SUCCESS, "上传成功", null);
		}
		if (path.equals(path(Api.CONFIGURATION))) {
			return reply(ResponseStatus.SUCCESS, "", configuration);
		}
		return reply(ResponseStatus.FAILURE, "unknown path " + path, null);
	}

	private JSONObject account(String userName, String newPassword) throws Exception {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, userName);
		JSONObject data = new JSONObject().put("userName", userName).put("token", token);
		if (newPassword != null) {
			data.put("password", newPassword);
		}
		return reply(ResponseStatus.SUCCESS, "登录成功", data);
	}

	private static JSONObject reply(int code, String msg, JSONObject data) throws Exception {
		return new JSONObject().put("code", code).put("msg", msg).put("data", data == null ? new JSONObject() : data);
	}

	private static String path(String url) {
		return URI.create(url).getPath();
	}
}
