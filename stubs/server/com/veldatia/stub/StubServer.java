/*
 * Stand-in for the app's REST backend and the Xiaomi band step service (not part of the app): a
 * JDK HttpServer on 127.0.0.1 with in-memory data and a small seed catalogue.
 */
package com.veldatia.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

/**
 * Start once per JVM with {@link #start()}; {@link #reset()} clears all stored data but keeps
 * the catalogue. Failures answer 422 (401 for a missing or unknown token) with
 * {"errors":[{"code","message"}]}.
 */
public final class StubServer {

    private static final Object LOCK = new Object();
    private static HttpServer server;
    private static String baseUrl;
    /** Band steps per access token, per day. */
    private static final Map<String, TreeMap<String, Integer>> steps = new HashMap<>();

    private StubServer() {
    }

    /**
     * Starts the server (once), points the system properties light.api.base and light.steps.base
     * at it and returns its base URL.
     */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newFixedThreadPool(4, runnable -> {
                Thread thread = new Thread(runnable, "stub-server");
                thread.setDaemon(true);
                return thread;
            }));
            // Started from a daemon thread, so the dispatcher thread is a daemon too and a test
            // JVM can end while the server runs.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        System.setProperty("light.api.base", baseUrl);
        System.setProperty("light.steps.base", baseUrl);
        return baseUrl;
    }

    /** Clears accounts, programs, schedules, weights, band steps and the outbox. */
    public static void reset() {
        synchronized (LOCK) {
            Accounts.reset();
            Plans.reset();
            Outbox.clear();
            steps.clear();
        }
    }

    /** The band reports this many steps for the access token on that day ("yyyy-MM-dd"). */
    public static void setSteps(String accessToken, String date, int count) {
        synchronized (LOCK) {
            TreeMap<String, Integer> days = steps.get(accessToken);
            if (days == null) {
                days = new TreeMap<>();
                steps.put(accessToken, days);
            }
            days.put(LocalDate.parse(date).toString(), count);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object reply;
        try {
            Req r = new Req(exchange);
            synchronized (LOCK) {
                reply = route(r);
            }
        } catch (StubError e) {
            status = e.status;
            reply = errors(e.code, e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            reply = errors("500", "服务器错误：" + e);
        }
        byte[] bytes = JSON.toJSONString(reply).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Object route(Req r) {
        // accounts
        if (r.is("POST", "api/v1/users/register")) return Accounts.register(r);
        if (r.is("POST", "api/v1/users/login")) return Accounts.login(r);
        if (r.is("POST", "api/v1/users/change_password")) return Accounts.changePassword(r);
        if (r.is("POST", "api/v1/users/set_password")) return Accounts.setPassword(r);
        if (r.is("POST", "api/v1/users/reset_password")) return Accounts.resetByCellphone(r);
        if (r.is("POST", "api/v1/users/reset_password_by_email")) return Accounts.resetByEmail(r);
        if (r.is("POST", "api/v1/users/finish_reset_password")) return Accounts.finishReset(r);
        if (r.is("GET", "api/v1/users/*")) return Accounts.profile(r);
        if (r.is("PUT", "api/v1/users/*")) return Accounts.update(r);
        if (r.is("GET", "api/v1/user_connections")) return Accounts.connections(r);
        if (r.is("POST", "api/v1/user_connections")) return Accounts.bind(r);
        if (r.is("POST", "api/v1/user_connections/authenticate_sns")) return Accounts.authenticateSns(r);
        if (r.is("DELETE", "api/v1/user_connections/*")) return Accounts.unbind(r);
        // programs, surveys, report
        if (r.is("GET", "api/v1/programs/current")) return Plans.current(r);
        if (r.is("POST", "api/v1/programs")) return Plans.create(r);
        if (r.is("POST", "api/v1/programs/hold")) return Plans.hold(r);
        if (r.is("POST", "api/v1/surveys")) return Plans.survey(r);
        if (r.is("POST", "api/v1/prefers")) return Plans.prefer(r);
        if (r.is("GET", "api/v1/detection/report")) return Plans.report(r);
        // schedules
        if (r.is("GET", "api/v1/schedules/date/*")) return Plans.scheduleOfDate(r);
        if (r.is("PUT", "api/v1/schedules/*")) return Plans.update(r);
        if (r.is("PUT|DELETE", "api/v1/schedules/*/diet_confirm/*")) return Plans.confirmMeal(r);
        if (r.is("PUT|DELETE", "api/v1/schedules/*/exercise_confirm")) return Plans.confirmExercise(r);
        if (r.is("GET", "api/v1/schedules/*/diet_feedback/*")) return Plans.feedback(r);
        if (r.is("POST", "api/v1/schedules/*/diet_adjust/*")) return Plans.adjust(r);
        if (r.is("PUT|DELETE", "api/v1/schedules/*/engorgement/*")) return Plans.engorgement(r);
        if (r.is("GET", "api/v1/schedules/*/diet_replace/*")) return Plans.replaceList(r);
        if (r.is("GET", "api/v1/schedules/*/diet_items/*/replaces")) return Plans.moreReplaces(r);
        if (r.is("POST", "api/v1/schedules/*/diet_items")) return Plans.addItem(r);
        if (r.is("PUT", "api/v1/schedules/*/diet_items/*")) return Plans.editItem(r);
        if (r.is("DELETE", "api/v1/schedules/*/diet_items/*")) return Plans.deleteItem(r);
        if (r.is("GET", "api/v1/schedules/*/exercises")) return Plans.exercises(r);
        if (r.is("POST", "api/v1/schedules/*/exercise_items")) return Plans.addExercise(r);
        if (r.is("PUT", "api/v1/schedules/*/exercise_items/*")) return Plans.editExercise(r);
        if (r.is("DELETE", "api/v1/schedules/*/exercise_items/*")) return Plans.deleteExercise(r);
        if (r.is("GET", "api/v1/schedules/*/trends")) return Plans.trends(r);
        // weights
        if (r.is("POST", "api/v2/weights")) return Plans.addWeight(r);
        if (r.is("GET", "api/v2/weights/search")) return Plans.searchWeights(r);
        // catalogue
        if (r.is("GET", "api/v1/foods/*/units")) return Catalogue.units(r);
        if (r.is("GET", "api/v1/foods/standby/*")) {
            return Catalogue.standby(r);
        }
        if (r.is("GET", "v2/ifoods/search")) return Catalogue.searchFoods(r);
        if (r.is("GET", "v2/ifoods/*")) return Catalogue.detail(r);
        if (r.is("GET", "v2/activities/search")) return Catalogue.searchSports(r);
        // Xiaomi band
        if (r.is("POST|GET", "huami.api.getUserSummaryData")) return bandSteps(r);
        throw new StubError(404, "404", "接口不存在：" + r.method + " /" + String.join("/", r.segments));
    }

    /**
     * The band's daily summaries from fromdate to todate for a known access token (one given
     * steps, or linked by a Xiaomi connection): {"message":"success","data":[{"date","step"}]}.
     */
    private static Object bandSteps(Req r) {
        String token = r.param("access_token");
        if (token == null || !(steps.containsKey(token) || Accounts.isXiaomiToken(token))) {
            return obj("message", "invalid_token", "code", 1001, "data", new JSONArray());
        }
        String from = r.param("fromdate");
        String to = r.param("todate");
        if (from == null || to == null || from.compareTo(to) > 0) {
            return obj("message", "param_error", "code", 1002, "data", new JSONArray());
        }
        JSONArray data = new JSONArray();
        TreeMap<String, Integer> days = steps.get(token);
        if (days != null) {
            for (Map.Entry<String, Integer> day : days.subMap(from, true, to, true).entrySet()) {
                data.add(obj("date", day.getKey(), "step", day.getValue()));
            }
        }
        return obj("message", "success", "code", 1, "data", data);
    }

    private static Object errors(String code, String message) {
        JSONArray errors = new JSONArray();
        errors.add(obj("code", code, "message", message));
        return obj("errors", errors);
    }

    /** An ordered JSON object from key, value pairs; null values are left out. */
    static JSONObject obj(Object... keyValues) {
        JSONObject json = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                json.put((String) keyValues[i], keyValues[i + 1]);
            }
        }
        return json;
    }

    /** "150" for 150.0, "65.5" for 65.5. */
    static String number(float value) {
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
