/*
 * Stand-in for the app's REST backend (not part of the app): programs, surveys, the report, daily
 * schedules built from the program and the catalogue, and weight records.
 */
package com.veldatia.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.veldatia.stub.Accounts.User;
import com.veldatia.stub.Catalogue.Food;
import com.veldatia.stub.Catalogue.Sport;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A user's current program is the last one made. Stage: 0 new, 1 body survey sent, 3 survey and
 * preferences sent, 4 report read. Status: 0 closed, 1 running, 2 finished (aim weight reached
 * or the days are over). A day's schedule is made on first request and stored; later changes
 * edit the stored one. Intake counts the items of confirmed meals plus recorded items; a big
 * meal (engorgement) counts one and a half times its items.
 */
final class Plans {

    static final class Program {
        int id;
        User user;
        int status = 1;
        int stage;
        int days;
        float aimWeight;
        float latestWeight;
        float startWeight;
        String startDate;
        boolean hold;
        JSONObject survey;
        JSONObject prefer;
    }

    static final class Sched {
        int id;
        Program program;
        String date;
        float aim;
        boolean menses;
        /** Anything confirmed, recorded or edited; such a day is kept when preferences change. */
        boolean touched;
        final List<Meal> meals = new ArrayList<>();
        String exerciseTime;
        boolean exerciseDone;
        final List<ExItem> exercises = new ArrayList<>();
    }

    static final class Meal {
        String order;
        String title;
        String time;
        float share;
        boolean engorgement;
        boolean done;
        final List<Item> items = new ArrayList<>();

        float factor() {
            return engorgement ? 1.5f : 1f;
        }
    }

    static final class Item {
        int id;
        Food food;
        float amount;
        float weight;
        String unit;
        int unitId;
        boolean recorded;

        float calory() {
            return food.calory * weight / 100;
        }
    }

    static final class ExItem {
        int id;
        Sport sport;
        float amount;
        String unit;
        boolean recorded;
    }

    static final class Record {
        int id;
        String date;
        float weight;
        final List<String> photos = new ArrayList<>();
    }

    static final String[] ORDERS = {"morning", "morning_snack", "noon", "afternoon_snack", "evening"};
    static final String[] TITLES = {"早餐", "上午加餐", "午餐", "下午加餐", "晚餐"};
    static final String[] TIMES = {"07:30", "10:00", "12:00", "15:30", "18:30"};
    /** Meal times the old second survey may send, per meal. */
    static final String[] TIME_KEYS = {"breakfast_time", null, "lunch_time", "extra_meal_time", "dinner_time"};
    static final float[] SHARES = {0.30f, 0.05f, 0.35f, 0.05f, 0.25f};
    /** Per meal kind: food groups of each dish ("|" = any of) and its share of the meal. */
    static final Map<String, Object[][]> DISHES = new HashMap<>();

    static {
        DISHES.put("morning", new Object[][]{{"staple", 0.45f}, {"protein", 0.30f}, {"dairy", 0.25f}});
        DISHES.put("noon", new Object[][]{{"staple", 0.40f}, {"protein", 0.40f}, {"vegetable", 0.20f}});
        DISHES.put("evening", new Object[][]{{"staple", 0.35f}, {"protein", 0.40f}, {"vegetable", 0.25f}});
        DISHES.put("snack", new Object[][]{{"fruit|dairy|nut", 1f}});
    }

    static final List<Program> programs = new ArrayList<>();
    static final Map<Integer, Sched> schedules = new LinkedHashMap<>();
    static final Map<User, TreeMap<String, Record>> weights = new HashMap<>();
    /** How many times "more candidates" was asked per diet item. */
    static final Map<Integer, Integer> replaceRounds = new HashMap<>();
    static int nextId = 1;

    private Plans() {
    }

    static void reset() {
        programs.clear();
        schedules.clear();
        weights.clear();
        replaceRounds.clear();
        nextId = 1;
    }

    // ---- programs, surveys, report ----

    /** GET /api/v1/programs/current */
    static Object current(Req r) {
        Program p = program(Accounts.user(r));
        return StubServer.obj("program", p == null ? null : json(p), "survey", surveyJson(p));
    }

    /** POST /api/v1/programs: closes a running program and starts a new one at stage 0. */
    static Object create(Req r) {
        User user = Accounts.user(r);
        Program old = program(user);
        if (old != null && old.status == 1) {
            old.status = 0;
        }
        Program p = new Program();
        p.id = nextId++;
        p.user = user;
        TreeMap<String, Record> records = weights.get(user);
        p.latestWeight = records == null || records.isEmpty() ? 0 : records.lastEntry().getValue().weight;
        programs.add(p);
        return StubServer.obj("program", json(p));
    }

    /** POST /api/v1/programs/hold: a finished program goes on as a 30-day keep-weight program. */
    static Object hold(Req r) {
        Program p = program(Accounts.user(r));
        if (p == null || p.status != 2) {
            throw new StubError(422, "4001", "当前计划还没有完成");
        }
        p.hold = true;
        p.status = 1;
        p.days = 30;
        p.startDate = today().toString();
        p.startWeight = p.latestWeight;
        p.aimWeight = p.latestWeight;
        dropUntouched(p);
        updateUser(p);
        return StubServer.obj("program", json(p));
    }

    /**
     * POST /api/v1/surveys {survey:{...}, prefer:{...}}: with both parts the program moves to
     * stage 3 and starts today.
     */
    static Object survey(Req r) {
        Program p = program(Accounts.user(r));
        if (p == null || p.status != 1) {
            throw new StubError(422, "4002", "请先开始一个新的减肥计划");
        }
        JSONObject survey = r.body.getJSONObject("survey");
        JSONObject prefer = r.body.getJSONObject("prefer");
        if (survey == null) {
            throw new StubError(422, "4003", "调查数据不完整");
        }
        apply(p, survey, prefer);
        return StubServer.obj("program", json(p), "survey", surveyJson(p));
    }

    /**
     * POST /api/v1/prefers {prefer:{...}}: preferences (also the four *_preference lists of dish
     * ids) are merged in; days not yet touched are planned again with them.
     */
    static Object prefer(Req r) {
        Program p = program(Accounts.user(r));
        if (p == null || p.status != 1 || p.survey == null) {
            throw new StubError(422, "4004", "请先完成身体数据调查");
        }
        JSONObject prefer = r.body.getJSONObject("prefer");
        if (prefer == null) {
            throw new StubError(422, "4003", "调查数据不完整");
        }
        apply(p, null, prefer);
        dropUntouched(p);
        return StubServer.obj("program", json(p), "prefer", p.prefer);
    }

    /**
     * GET /api/v1/detection/report: figures and HTML from the stored survey and program. The body
     * figures need the survey; the plan part, and stage 4, need the preferences too.
     */
    static Object report(Req r) {
        Program p = program(Accounts.user(r));
        if (p == null || p.survey == null) {
            throw new StubError(422, "4005", "请先完成减肥评估");
        }
        float height = p.survey.getFloatValue("height") / 100;
        float weight = p.latestWeight;
        float bmi = round1(weight / (height * height));
        String level = bmi < 18.5f ? "偏瘦" : bmi < 24 ? "正常" : bmi < 28 ? "超重" : "肥胖";
        float low = round1(18.5f * height * height);
        float high = round1(23.9f * height * height);
        float optimal = round1(21f * height * height);
        float lose = round1(p.startWeight - p.aimWeight);
        String rate = p.hold || p.days == 0 ? "每周0kg" : "每周" + round1(lose * 7 / p.days) + "kg";
        String plan = p.prefer == null ? "" : "<p>" + (p.hold
                ? "保持方案：" + p.days + "天内把体重保持在" + p.aimWeight + "kg。"
                : "减重方案：" + p.days + "天从" + p.startWeight + "kg减到" + p.aimWeight + "kg，共减"
                + lose + "kg，" + rate + "。") + "</p><p>每日摄入热量预算" + (int) aimEnergy(p) + "大卡。</p>";
        String html = "<html><head><meta charset=\"utf-8\"></head><body>"
                + "<h2>轻卡减肥评估报告</h2>"
                + "<p>身高" + p.survey.getFloatValue("height") + "cm，体重" + weight + "kg，BMI "
                + bmi + "（" + level + "）。</p>"
                + "<p>健康体重范围" + low + "-" + high + "kg，理想体重" + optimal + "kg。</p>"
                + plan + "</body></html>";
        if (p.prefer != null) {
            p.stage = Math.max(p.stage, 4);
        }
        return StubServer.obj("id", p.id, "program_id", p.id, "bmi", bmi, "optimal_weight", optimal,
                "health_range_start", low, "health_range_finish", high, "burning_rate", rate,
                "content", html, "updated_at", StubServer.now());
    }

    private static void apply(Program p, JSONObject survey, JSONObject prefer) {
        JSONObject s = new JSONObject(true);
        if (p.survey != null) {
            s.putAll(p.survey);
        }
        if (survey != null) {
            s.putAll(survey);
        }
        float weight = s.getFloatValue("weight");
        float height = s.getFloatValue("height");
        if (height < 50 || height > 250 || weight < 20 || weight > 300) {
            throw new StubError(422, "4006", "身高或体重数据有误");
        }
        JSONObject merged = null;
        if (prefer != null || p.prefer != null) {
            merged = new JSONObject(true);
            if (p.prefer != null) {
                merged.putAll(p.prefer);
            }
            if (prefer != null) {
                merged.putAll(prefer);
            }
            float aim = merged.getFloatValue("aim_weight");
            if (aim <= 0 && merged.getFloatValue("target") > 0) {
                aim = merged.getFloatValue("target");
            }
            if (aim <= 0 || aim >= weight) {
                throw new StubError(422, "4007", "目标体重必须小于当前体重");
            }
            if (merged.getIntValue("days") <= 0) {
                throw new StubError(422, "4008", "请选择减肥天数");
            }
            if (!p.hold) {
                p.aimWeight = aim;
                p.days = merged.getIntValue("days");
            }
        }
        p.survey = s;
        p.prefer = merged;
        if (p.stage < 3) {
            p.startWeight = weight;
            p.latestWeight = weight;
            p.startDate = today().toString();
            if (merged != null) {
                record(p.user, p.startDate, weight, null);
            }
        }
        p.stage = Math.max(p.stage, merged == null ? 1 : 3);
        updateUser(p);
    }

    private static void updateUser(Program p) {
        User u = p.user;
        u.sexType = female(p) ? "2" : "1";
        u.height = StubServer.number(p.survey.getFloatValue("height"));
        u.beginWeight = StubServer.number(p.startWeight);
        u.targetWeight = StubServer.number(p.aimWeight);
        if (p.startDate != null) {
            u.targetDate = LocalDate.parse(p.startDate).plusDays(p.days).toString();
            u.targetCalory = (int) aimEnergy(p);
        }
        u.updatedAt = StubServer.now();
    }

    /**
     * Daily budget: Mifflin-St Jeor rest energy times 1.3, less the deficit that loses the target
     * in the days (at most 750 kcal), not below 1200 (women) or 1400 (men); rounded to 10.
     */
    static float aimEnergy(Program p) {
        JSONObject s = p.survey;
        float weight = p.latestWeight > 0 ? p.latestWeight : s.getFloatValue("weight");
        double rest = 10 * weight + 6.25 * s.getFloatValue("height") - 5 * age(s)
                + (female(p) ? -161 : 5);
        double deficit = p.hold || p.days <= 0 ? 0
                : Math.min(750, Math.max(0, p.startWeight - p.aimWeight) * 7700 / p.days);
        double aim = Math.max(female(p) ? 1200 : 1400, rest * 1.3 - deficit);
        return Math.round(aim / 10) * 10;
    }

    private static boolean female(Program p) {
        String gender = p.survey.getString("gender");
        return !("male".equals(gender) || "m".equals(gender) || "1".equals(gender));
    }

    private static int age(JSONObject s) {
        if (s.getIntValue("age") > 0) {
            return s.getIntValue("age");
        }
        try {
            return LocalDate.parse(s.getString("birthday")).until(today()).getYears();
        } catch (RuntimeException e) {
            return 30;
        }
    }

    private static Program program(User user) {
        for (int i = programs.size() - 1; i >= 0; i--) {
            Program p = programs.get(i);
            if (p.user == user) {
                finishIfDone(p);
                return p;
            }
        }
        return null;
    }

    private static void finishIfDone(Program p) {
        if (p.status == 1 && p.stage >= 3 && p.startDate != null
                && ((!p.hold && p.latestWeight > 0 && p.latestWeight <= p.aimWeight)
                || today().isAfter(end(p)))) {
            p.status = 2;
        }
    }

    private static LocalDate end(Program p) {
        return LocalDate.parse(p.startDate).plusDays(Math.max(1, p.days) - 1);
    }

    private static void dropUntouched(Program p) {
        String today = today().toString();
        schedules.values().removeIf(s -> s.program == p && !s.touched && s.date.compareTo(today) >= 0);
    }

    static JSONObject json(Program p) {
        return StubServer.obj("id", p.id, "status", p.status, "stage", p.stage, "days", p.days,
                "target", p.hold || p.aimWeight <= 0 ? 0f : round1(p.startWeight - p.aimWeight),
                "aim_weight", p.aimWeight, "latest_weight", p.latestWeight,
                "start_weight", p.startWeight, "start_date", p.startDate, "hold", p.hold);
    }

    private static JSONObject surveyJson(Program p) {
        if (p == null || p.survey == null) {
            return null;
        }
        JSONObject all = new JSONObject(true);
        all.putAll(p.survey);
        if (p.prefer != null) {
            all.putAll(p.prefer);
        }
        return all;
    }

    // ---- schedules ----

    /** GET /api/v1/schedules/date/{default|yyyy-MM-dd}: default is today (within the program). */
    static Object scheduleOfDate(Req r) {
        Program p = program(Accounts.user(r));
        if (p == null || p.stage < 3 || p.status == 0) {
            throw new StubError(422, "4005", "请先完成减肥评估");
        }
        LocalDate start = LocalDate.parse(p.startDate);
        LocalDate date;
        if ("default".equals(r.arg(0))) {
            date = today().isBefore(start) ? start : today().isAfter(end(p)) ? end(p) : today();
        } else {
            date = date(r.arg(0));
            if (date.isBefore(start) || date.isAfter(end(p))) {
                throw new StubError(422, "5001", "该日期不在减肥计划内");
            }
        }
        for (Sched s : schedules.values()) {
            if (s.program == p && s.date.equals(date.toString())) {
                return json(s);
            }
        }
        return json(plan(p, date));
    }

    private static Sched plan(Program p, LocalDate date) {
        Sched s = new Sched();
        s.id = nextId++;
        s.program = p;
        s.date = date.toString();
        s.aim = aimEnergy(p);
        int day = (int) (date.toEpochDay() - LocalDate.parse(p.startDate).toEpochDay());
        for (int i = 0; i < ORDERS.length; i++) {
            Meal m = new Meal();
            m.order = ORDERS[i];
            m.title = TITLES[i];
            String time = TIME_KEYS[i] == null || p.prefer == null ? null : p.prefer.getString(TIME_KEYS[i]);
            m.time = time == null || time.isEmpty() ? TIMES[i] : time;
            m.share = SHARES[i];
            List<Integer> liked = liked(p, kind(m.order));
            Object[][] dishes = DISHES.get(kind(m.order));
            for (int d = 0; d < dishes.length; d++) {
                List<Food> pool = new ArrayList<>();
                List<Food> likedPool = new ArrayList<>();
                for (Food f : Catalogue.foods.values()) {
                    if (Arrays.asList(((String) dishes[d][0]).split("\\|")).contains(f.group)
                            && f.suits(kind(m.order)) && !uses(m, f)) {
                        pool.add(f);
                        if (liked.contains(f.id)) {
                            likedPool.add(f);
                        }
                    }
                }
                if (!likedPool.isEmpty()) {
                    pool = likedPool;
                }
                if (!pool.isEmpty()) {
                    Item item = new Item();
                    item.id = nextId++;
                    item.food = pool.get((day + d + i) % pool.size());
                    portion(item, s.aim * m.share * (Float) dishes[d][1]);
                    m.items.add(item);
                }
            }
            s.meals.add(m);
        }
        String sportTime = p.prefer == null ? null : p.prefer.getString("sport_time");
        s.exerciseTime = sportTime == null || sportTime.isEmpty() ? "19:30" : sportTime;
        List<Sport> timed = new ArrayList<>();
        for (Sport sport : Catalogue.sports.values()) {
            if ("分钟".equals(sport.unit)) {
                timed.add(sport);
            }
        }
        if (p.prefer == null || !"none".equals(p.prefer.getString("sport_plan"))) {
            Sport sport = timed.get(day % timed.size());
            ExItem ex = new ExItem();
            ex.id = nextId++;
            ex.sport = sport;
            ex.unit = sport.unit;
            // about 200 kcal, in steps of 5 minutes, 15 to 60 minutes
            float perMinute = sport.calory * bodyWeight(p) / 60;
            ex.amount = Math.max(15, Math.min(60, Math.round(200 / perMinute / 5) * 5));
            s.exercises.add(ex);
        }
        ExItem walk = new ExItem();
        walk.id = nextId++;
        walk.sport = Catalogue.sport(342);
        walk.unit = walk.sport.unit;
        walk.amount = 6000;
        s.exercises.add(walk);
        schedules.put(s.id, s);
        return s;
    }

    /** Dish ids of the preference list of that meal kind (ids or objects with an id). */
    private static List<Integer> liked(Program p, String kind) {
        List<Integer> ids = new ArrayList<>();
        String key = "morning".equals(kind) ? "breakfast_preference" : "noon".equals(kind)
                ? "lunch_preference" : "evening".equals(kind) ? "dinner_preference"
                : "extra_meal_preference";
        JSONArray list = p.prefer == null ? null : p.prefer.getJSONArray(key);
        if (list != null) {
            for (Object o : list) {
                if (o instanceof Number) {
                    ids.add(((Number) o).intValue());
                } else if (o instanceof JSONObject) {
                    ids.add(((JSONObject) o).getIntValue("id"));
                }
            }
        }
        return ids;
    }

    private static String kind(String order) {
        return order.contains("snack") ? "snack" : order;
    }

    private static boolean uses(Meal m, Food f) {
        for (Item item : m.items) {
            if (item.food == f) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the amount for about that energy, at most 400 g: in the food's first unit in halves
     * (at most 2) when that is within a quarter of the weight, else in grams rounded to 5.
     */
    private static void portion(Item item, float energy) {
        float grams = Math.min(400, energy / item.food.calory * 100);
        if (!item.food.units.isEmpty()) {
            Catalogue.Unit unit = item.food.units.get(0);
            float amount = Math.min(2, Math.round(grams / unit.weight * 2) / 2f);
            if (amount >= 0.5f && (amount == 2 || Math.abs(amount * unit.weight - grams) <= grams / 4)) {
                item.amount = amount;
                item.unit = unit.unit_name;
                item.unitId = unit.id;
                item.weight = amount * unit.weight;
                return;
            }
        }
        item.amount = 0;
        item.unit = "克";
        item.unitId = 0;
        item.weight = Math.max(5, Math.round(grams / 5) * 5);
    }

    private static float bodyWeight(Program p) {
        return p.latestWeight > 0 ? p.latestWeight : 60;
    }

    private static float exCalory(Program p, ExItem ex) {
        return ex.sport.calory * ex.amount * bodyWeight(p) / 60;
    }

    private static float eaten(Meal m) {
        float sum = 0;
        for (Item item : m.items) {
            if (m.done || item.recorded) {
                sum += item.calory();
            }
        }
        return sum * m.factor();
    }

    private static float planned(Meal m) {
        float sum = 0;
        for (Item item : m.items) {
            sum += item.calory();
        }
        return sum * m.factor();
    }

    private static float intake(Sched s) {
        float sum = 0;
        for (Meal m : s.meals) {
            sum += eaten(m);
        }
        return sum;
    }

    static JSONObject json(Sched s) {
        JSONArray meals = new JSONArray();
        for (Meal m : s.meals) {
            JSONArray items = new JSONArray();
            for (Item item : m.items) {
                items.add(json(item, m));
            }
            meals.add(StubServer.obj("title", m.title, "time", m.time, "meals_order", m.order,
                    "engorgement", m.engorgement, "all_done", m.done,
                    "calory", String.valueOf(Math.round(planned(m))), "items", items));
        }
        JSONArray exItems = new JSONArray();
        float burn = 0;
        for (ExItem ex : s.exercises) {
            exItems.add(json(ex, s));
            burn += exCalory(s.program, ex);
        }
        JSONObject exercises = StubServer.obj("title", "运动", "time", s.exerciseTime,
                "all_done", s.exerciseDone, "calory", String.valueOf(Math.round(burn)),
                "items", exItems);
        return StubServer.obj("id", s.id, "date", s.date, "aim_energy", s.aim,
                "current_energy", round1(intake(s)), "menses", s.menses, "eat_full", 0,
                "program", json(s.program), "meals", meals, "exercises", exercises);
    }

    private static JSONObject json(Item item, Meal m) {
        return StubServer.obj("id", item.id, "food_id", item.food.id, "code", item.food.code,
                "name", item.food.name, "amount", item.amount, "unit", item.unit,
                "unit_id", item.unitId, "weight", item.weight, "calory", round1(item.calory()),
                "recorded", m.done || item.recorded, "meals_order", m.order);
    }

    private static JSONObject json(ExItem ex, Sched s) {
        return StubServer.obj("id", ex.id, "activity_id", ex.sport.id, "name", ex.sport.name,
                "amount", ex.amount, "unit", ex.unit, "calory", round1(exCalory(s.program, ex)),
                "recorded", s.exerciseDone || ex.recorded, "mark", 0, "schedule_id", s.id,
                "days_order", (int) (LocalDate.parse(s.date).toEpochDay()
                        - LocalDate.parse(s.program.startDate).toEpochDay()) + 1);
    }

    private static Sched sched(Req r) {
        User user = Accounts.user(r);
        Sched s = schedules.get(r.intArg(0));
        if (s == null || s.program.user != user) {
            throw new StubError(422, "5002", "日程不存在");
        }
        return s;
    }

    private static Meal meal(Sched s, String order) {
        for (Meal m : s.meals) {
            if (m.order.equals(order)) {
                return m;
            }
        }
        throw new StubError(422, "5003", "餐次不存在");
    }

    private static Object reply(Sched s) {
        return StubServer.obj("schedule", json(s));
    }

    /** PUT /api/v1/schedules/{id} {menses} */
    static Object update(Req r) {
        Sched s = sched(r);
        if (r.body.containsKey("menses")) {
            s.menses = r.body.getBooleanValue("menses");
            s.touched = true;
        }
        return reply(s);
    }

    /** PUT (done) / DELETE (not done) /api/v1/schedules/{id}/diet_confirm/{meals_order} */
    static Object confirmMeal(Req r) {
        Sched s = sched(r);
        notFuture(s);
        Meal m = meal(s, r.arg(1));
        m.done = "PUT".equals(r.method);
        for (Item item : m.items) {
            item.recorded = m.done;
        }
        s.touched = true;
        return reply(s);
    }

    /** PUT (done) / DELETE (not done) /api/v1/schedules/{id}/exercise_confirm */
    static Object confirmExercise(Req r) {
        Sched s = sched(r);
        notFuture(s);
        s.exerciseDone = "PUT".equals(r.method);
        for (ExItem ex : s.exercises) {
            ex.recorded = s.exerciseDone;
        }
        s.touched = true;
        return reply(s);
    }

    private static void notFuture(Sched s) {
        if (LocalDate.parse(s.date).isAfter(today())) {
            throw new StubError(422, "5004", "还没到这一天，不能确认");
        }
    }

    /**
     * GET /api/v1/schedules/{id}/diet_feedback/{meals_order}: intake so far against the plan; a
     * tip to adjust when eating the rest as planned would pass the budget by more than 5 %.
     */
    static Object feedback(Req r) {
        Sched s = sched(r);
        Meal m = meal(s, r.arg(1));
        if (!m.done) {
            throw new StubError(422, "5005", "请先确认这一餐");
        }
        int index = s.meals.indexOf(m);
        float eaten = 0;
        float plan = 0;
        for (int i = 0; i <= index; i++) {
            eaten += eaten(s.meals.get(i));
            plan += s.aim * s.meals.get(i).share;
        }
        float excess = eaten + later(s, index, false) - s.aim;
        boolean tip = excess > s.aim * 0.05f && later(s, index, true) > 0;
        String text;
        if (tip) {
            text = String.format("到目前为止已摄入%d大卡，照计划吃完今天会超出%d大卡，建议调整后面的餐次。",
                    Math.round(eaten), Math.round(excess));
        } else if (excess > s.aim * 0.05f) {
            text = String.format("今天已摄入%d大卡，超出预算%d大卡，明天要注意控制哦。",
                    Math.round(eaten), Math.round(excess));
        } else if (eaten < plan * 0.9f) {
            text = String.format("到目前为止已摄入%d大卡，比计划少%d大卡，注意吃够，保证营养。",
                    Math.round(eaten), Math.round(plan - eaten));
        } else {
            text = String.format("这一餐吃得刚刚好，到目前为止已摄入%d大卡，继续保持！", Math.round(eaten));
        }
        return StubServer.obj("need_tip", tip, "feedback", text, "aim_energy", s.aim,
                "current_energy", round1(intake(s)));
    }

    /**
     * POST /api/v1/schedules/{id}/diet_adjust/{meals_order}: the later unconfirmed meals (no big
     * meals) are cut by the excess, at most by half.
     */
    static Object adjust(Req r) {
        Sched s = sched(r);
        Meal m = meal(s, r.arg(1));
        int index = s.meals.indexOf(m);
        float eaten = 0;
        for (int i = 0; i <= index; i++) {
            eaten += eaten(s.meals.get(i));
        }
        float adjustable = later(s, index, true);
        float excess = eaten + later(s, index, false) - s.aim;
        if (adjustable <= 0) {
            throw new StubError(422, "5006", "后面没有可以调整的餐次");
        }
        if (excess <= 0) {
            throw new StubError(422, "5007", "今天的热量没有超出，不需要调整");
        }
        float keep = 1 - Math.min(excess, adjustable / 2) / adjustable;
        for (int i = index + 1; i < s.meals.size(); i++) {
            Meal later = s.meals.get(i);
            if (!later.done && !later.engorgement) {
                for (Item item : later.items) {
                    if (!item.recorded) {
                        portion(item, item.calory() * keep);
                    }
                }
            }
        }
        s.touched = true;
        return reply(s);
    }

    /** Planned energy of the unconfirmed meals after index (without big meals if adjustable). */
    private static float later(Sched s, int index, boolean adjustable) {
        float sum = 0;
        for (int i = index + 1; i < s.meals.size(); i++) {
            Meal m = s.meals.get(i);
            if (!m.done && !(adjustable && m.engorgement)) {
                sum += planned(m);
            }
        }
        return sum;
    }

    /** PUT (big meal) / DELETE (normal) /api/v1/schedules/{id}/engorgement/{meals_order} */
    static Object engorgement(Req r) {
        Sched s = sched(r);
        meal(s, r.arg(1)).engorgement = "PUT".equals(r.method);
        s.touched = true;
        return reply(s);
    }

    /** GET /api/v1/schedules/{id}/diet_replace/{meals_order} */
    static Object replaceList(Req r) {
        Sched s = sched(r);
        Meal m = meal(s, r.arg(1));
        JSONArray list = new JSONArray();
        for (Item item : m.items) {
            list.add(StubServer.obj("origin", json(item, m), "replaces", replaces(s, m, item)));
        }
        return StubServer.obj("diet_items", list, "engorgement", m.engorgement,
                "meals_order", m.order);
    }

    /** GET /api/v1/schedules/{id}/diet_items/{item}/replaces: the next candidates. */
    static Object moreReplaces(Req r) {
        Sched s = sched(r);
        int id = r.intArg(1);
        for (Meal m : s.meals) {
            for (Item item : m.items) {
                if (item.id == id) {
                    replaceRounds.put(id, replaceRounds.getOrDefault(id, 0) + 1);
                    return StubServer.obj("origin", json(item, m), "replaces", replaces(s, m, item));
                }
            }
        }
        throw new StubError(422, "5008", "饮食条目不存在");
    }

    /** Up to 3 foods of the same group for that meal, each portioned to the item's energy. */
    private static JSONArray replaces(Sched s, Meal m, Item item) {
        List<Food> pool = new ArrayList<>();
        for (Food f : Catalogue.foods.values()) {
            if (f.group.equals(item.food.group) && f.suits(kind(m.order)) && !uses(m, f)) {
                pool.add(f);
            }
        }
        JSONArray list = new JSONArray();
        int count = Math.min(3, pool.size());
        int first = replaceRounds.getOrDefault(item.id, 0) * 3;
        for (int i = 0; i < count; i++) {
            Item candidate = new Item();
            candidate.id = item.id;
            candidate.food = pool.get((first + i) % pool.size());
            portion(candidate, item.calory());
            JSONObject json = json(candidate, m);
            json.put("recorded", false);
            json.put("good_id", 0);
            json.put("sell_url", candidate.food.sell_url);
            list.add(json);
        }
        return list;
    }

    /** POST /api/v1/schedules/{id}/diet_items/ {diet_item:{food_id, amount, unit_id, weight, meals_order, recorded}} */
    static Object addItem(Req r) {
        Sched s = sched(r);
        JSONObject fields = r.part("diet_item");
        Meal m = meal(s, fields.getString("meals_order"));
        Item item = new Item();
        item.id = nextId++;
        item.food = Catalogue.food(fields.getIntValue("food_id"));
        fill(item, fields);
        m.items.add(item);
        s.touched = true;
        return StubServer.obj("id", item.id, "diet_item", json(item, m));
    }

    /** PUT /api/v1/schedules/{id}/diet_items/{item}: edit or swap (another food_id). */
    static Object editItem(Req r) {
        Sched s = sched(r);
        int id = r.intArg(1);
        JSONObject fields = r.part("diet_item");
        for (Meal m : s.meals) {
            for (Item item : m.items) {
                if (item.id == id) {
                    if (fields.containsKey("food_id")) {
                        item.food = Catalogue.food(fields.getIntValue("food_id"));
                    }
                    fill(item, fields);
                    replaceRounds.remove(id);
                    s.touched = true;
                    return StubServer.obj("id", item.id, "diet_item", json(item, m));
                }
            }
        }
        throw new StubError(422, "5008", "饮食条目不存在");
    }

    /** DELETE /api/v1/schedules/{id}/diet_items/{item} */
    static Object deleteItem(Req r) {
        Sched s = sched(r);
        int id = r.intArg(1);
        for (Meal m : s.meals) {
            if (m.items.removeIf(item -> item.id == id)) {
                replaceRounds.remove(id);
                s.touched = true;
                return StubServer.obj("id", id);
            }
        }
        throw new StubError(422, "5008", "饮食条目不存在");
    }

    /** A unit (unit_id > 0) sets the weight from the unit; grams (unit_id 0) take the weight. */
    private static void fill(Item item, JSONObject fields) {
        int unitId = fields.getIntValue("unit_id");
        if (unitId > 0) {
            Catalogue.Unit unit = item.food.unit(unitId);
            if (unit == null) {
                throw new StubError(422, "5009", "单位不存在");
            }
            float amount = fields.getFloatValue("amount");
            if (amount <= 0) {
                throw new StubError(422, "5010", "数量不能为0");
            }
            item.amount = amount;
            item.unit = unit.unit_name;
            item.unitId = unit.id;
            item.weight = amount * unit.weight;
        } else {
            float weight = fields.getFloatValue("weight");
            if (weight <= 0) {
                throw new StubError(422, "5010", "数量不能为0");
            }
            item.amount = 0;
            item.unit = "克";
            item.unitId = 0;
            item.weight = weight;
        }
        if (fields.containsKey("recorded")) {
            item.recorded = fields.getBooleanValue("recorded");
        }
    }

    /** GET /api/v1/schedules/{id}/exercises/ */
    static Object exercises(Req r) {
        Sched s = sched(r);
        JSONArray items = new JSONArray();
        for (ExItem ex : s.exercises) {
            items.add(json(ex, s));
        }
        return StubServer.obj("schedule_id", s.id, "exercise_items", items);
    }

    /** POST /api/v1/schedules/{id}/exercise_items/ {exercise_item:{activity_id, amount, unit, recorded}} */
    static Object addExercise(Req r) {
        Sched s = sched(r);
        JSONObject fields = r.part("exercise_item");
        ExItem ex = new ExItem();
        ex.id = nextId++;
        ex.sport = Catalogue.sport(fields.getIntValue("activity_id"));
        fill(ex, fields);
        s.exercises.add(ex);
        s.touched = true;
        return StubServer.obj("id", ex.id, "exercise_item", json(ex, s));
    }

    /** PUT /api/v1/schedules/{id}/exercise_items/{item}, the fields flat or under exercise_item */
    static Object editExercise(Req r) {
        Sched s = sched(r);
        int id = r.intArg(1);
        JSONObject fields = r.part("exercise_item");
        for (ExItem ex : s.exercises) {
            if (ex.id == id) {
                if (fields.getIntValue("activity_id") > 0) {
                    ex.sport = Catalogue.sport(fields.getIntValue("activity_id"));
                }
                fill(ex, fields);
                s.touched = true;
                return StubServer.obj("id", ex.id, "exercise_item", json(ex, s));
            }
        }
        throw new StubError(422, "5011", "运动条目不存在");
    }

    /** DELETE /api/v1/schedules/{id}/exercise_items/{item} */
    static Object deleteExercise(Req r) {
        Sched s = sched(r);
        int id = r.intArg(1);
        if (!s.exercises.removeIf(ex -> ex.id == id)) {
            throw new StubError(422, "5011", "运动条目不存在");
        }
        s.touched = true;
        return StubServer.obj("id", id);
    }

    private static void fill(ExItem ex, JSONObject fields) {
        float amount = fields.getFloatValue("amount");
        if (amount <= 0) {
            throw new StubError(422, "5010", "数量不能为0");
        }
        ex.amount = amount;
        String unit = fields.getString("unit");
        ex.unit = unit == null || unit.isEmpty() ? ex.sport.unit : unit;
        if (fields.containsKey("recorded")) {
            ex.recorded = fields.getBooleanValue("recorded");
        }
    }

    /**
     * GET /api/v1/schedules/{id}/trends/: intake per main meal, and carbohydrate, protein and fat
     * in grams (weight) and kcal (energy), from what was eaten.
     */
    static Object trends(Req r) {
        Sched s = sched(r);
        JSONArray meals = new JSONArray();
        float carbohydrate = 0;
        float protein = 0;
        float fat = 0;
        for (Meal m : s.meals) {
            if (!m.order.contains("snack")) {
                String value = String.valueOf(Math.round(eaten(m)));
                meals.add(StubServer.obj("name", m.order, "title", m.title, "value", value,
                        "formatted_value", value + "大卡"));
            }
            for (Item item : m.items) {
                if (m.done || item.recorded) {
                    float grams = item.weight / 100 * m.factor();
                    carbohydrate += item.food.carbohydrate * grams;
                    protein += item.food.protein * grams;
                    fat += item.food.fat * grams;
                }
            }
        }
        String[] names = {"carbohydrate", "protein", "fat"};
        String[] titles = {"碳水化合物", "蛋白质", "脂肪"};
        float[] grams = {carbohydrate, protein, fat};
        float[] kcal = {carbohydrate * 4, protein * 4, fat * 9};
        JSONArray weight = new JSONArray();
        JSONArray energy = new JSONArray();
        for (int i = 0; i < 3; i++) {
            weight.add(StubServer.obj("name", names[i], "title", titles[i],
                    "value", String.valueOf(round1(grams[i])), "formatted_value", round1(grams[i]) + "克"));
            energy.add(StubServer.obj("name", names[i], "title", titles[i], "value", round1(kcal[i]),
                    "formatted_value", Math.round(kcal[i]) + "大卡"));
        }
        return StubServer.obj("meals", meals, "weight", weight, "energy", energy);
    }

    // ---- weights ----

    /** POST /api/v2/weights.json {weight, record_on, photos?}: one record per day. */
    static Object addWeight(Req r) {
        User user = Accounts.user(r);
        float weight;
        try {
            weight = Float.parseFloat(r.param("weight"));
        } catch (RuntimeException e) {
            weight = 0;
        }
        if (weight <= 0) {
            throw new StubError(422, "6001", "体重格式错误");
        }
        String day = r.param("record_on");
        String date = day == null || day.isEmpty() ? today().toString() : date(day).toString();
        Record record = record(user, date, weight, r.body.getJSONArray("photos"));
        Program p = program(user);
        if (p != null && p.stage >= 3) {
            p.latestWeight = weights.get(user).lastEntry().getValue().weight;
            finishIfDone(p);
        }
        return StubServer.obj("record", json(record));
    }

    /** GET /api/v2/weights/search?date_begin&date_end: newest first. */
    static Object searchWeights(Req r) {
        User user = Accounts.user(r);
        String begin = date(r.param("date_begin")).toString();
        String end = date(r.param("date_end")).toString();
        JSONArray list = new JSONArray();
        TreeMap<String, Record> records = weights.get(user);
        if (records != null && begin.compareTo(end) <= 0) {
            for (Record record : records.subMap(begin, true, end, true).descendingMap().values()) {
                list.add(json(record));
            }
        }
        return StubServer.obj("records", list);
    }

    private static Record record(User user, String date, float weight, JSONArray photos) {
        TreeMap<String, Record> records = weights.get(user);
        if (records == null) {
            records = new TreeMap<>();
            weights.put(user, records);
        }
        Record record = records.get(date);
        if (record == null) {
            record = new Record();
            record.id = nextId++;
            record.date = date;
            records.put(date, record);
        }
        record.weight = weight;
        if (photos != null) {
            for (Object photo : photos) {
                String url = photo instanceof JSONObject ? ((JSONObject) photo).getString("thumb_photo_url")
                        : String.valueOf(photo);
                if (url == null && photo instanceof JSONObject) {
                    url = ((JSONObject) photo).getString("photo_url");
                }
                if (url != null && !url.isEmpty()) {
                    record.photos.add(url);
                }
            }
        }
        return record;
    }

    private static JSONObject json(Record record) {
        JSONArray photos = new JSONArray();
        for (String url : record.photos) {
            photos.add(StubServer.obj("thumb_photo_url", url, "photo_url", url));
        }
        return StubServer.obj("id", record.id, "weight", StubServer.number(record.weight),
                "record_on", record.date, "photos", photos);
    }

    // ---- helpers ----

    static LocalDate today() {
        return LocalDate.now();
    }

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text == null ? "" : text);
        } catch (DateTimeParseException e) {
            throw new StubError(422, "1201", "日期格式错误,YYYY-MM-DD");
        }
    }

    static float round1(float value) {
        return Math.round(value * 10) / 10f;
    }
}
