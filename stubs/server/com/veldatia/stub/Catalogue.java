/*
 * Stand-in for the app's REST backend (not part of the app): the seed catalogue of foods, their
 * units and sports, read from foods.json and sports.json next to this class on the class path.
 */
package com.veldatia.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Foods: calory, carbohydrate, protein and fat per 100 g, a group (staple, protein, dairy,
 * vegetable, fruit, nut) used for daily plans and replacements, the meals it suits (morning, noon,
 * evening, snack) and its units (grams per unit). Sports: calory per unit for a 60 kg person.
 */
final class Catalogue {

    public static final class Food {
        public int id;
        public String code;
        public String name;
        public float calory;
        public float carbohydrate;
        public float protein;
        public float fat;
        public String group;
        /** A shop page for the food, or null. */
        public String sell_url;
        public List<String> meals = new ArrayList<>();
        public List<Unit> units = new ArrayList<>();

        boolean suits(String meal) {
            return meals.contains(meal);
        }

        Unit unit(int unitId) {
            for (Unit unit : units) {
                if (unit.id == unitId) {
                    return unit;
                }
            }
            return null;
        }
    }

    public static final class Unit {
        public int id;
        public String unit_name;
        public float weight;
    }

    public static final class Sport {
        public int id;
        public String name;
        public String unit;
        public float calory;
    }

    static final int PAGE_SIZE = 10;

    static final Map<Integer, Food> foods = new LinkedHashMap<>();
    static final Map<Integer, Sport> sports = new LinkedHashMap<>();

    static {
        for (Food food : JSON.parseArray(read("foods.json"), Food.class)) {
            foods.put(food.id, food);
        }
        for (Sport sport : JSON.parseArray(read("sports.json"), Sport.class)) {
            sports.put(sport.id, sport);
        }
    }

    private Catalogue() {
    }

    static Food food(int id) {
        Food food = foods.get(id);
        if (food == null) {
            throw new StubError(422, "3001", "食物不存在");
        }
        return food;
    }

    static Sport sport(int id) {
        Sport sport = sports.get(id);
        if (sport == null) {
            throw new StubError(422, "3002", "运动不存在");
        }
        return sport;
    }

    /** GET /api/v1/foods/{id}/units */
    static Object units(Req r) {
        Food food = food(r.intArg(0));
        JSONArray units = new JSONArray();
        for (Unit unit : food.units) {
            units.add(StubServer.obj("id", unit.id, "food_id", food.id, "unit_name", unit.unit_name,
                    "weight", StubServer.number(unit.weight)));
        }
        return StubServer.obj("units", units);
    }

    /** GET /api/v1/foods/standby/{morning|noon|evening|snack} */
    static Object standby(Req r) {
        String meal = r.arg(0);
        if (!"morning".equals(meal) && !"noon".equals(meal) && !"evening".equals(meal)
                && !"snack".equals(meal)) {
            throw new StubError(422, "3003", "餐次错误");
        }
        JSONArray list = new JSONArray();
        for (Food food : foods.values()) {
            if (food.suits(meal)) {
                list.add(StubServer.obj("id", food.id, "name", food.name, "code", food.code));
            }
        }
        return StubServer.obj("foods", list);
    }

    /** GET /v2/ifoods/{code}: per 100 g, with the units. */
    static Object detail(Req r) {
        for (Food food : foods.values()) {
            if (food.code.equals(r.arg(0))) {
                JSONArray units = new JSONArray();
                for (Unit unit : food.units) {
                    units.add(StubServer.obj("id", unit.id, "food_id", food.id,
                            "unit_name", unit.unit_name, "weight", StubServer.number(unit.weight)));
                }
                return StubServer.obj("id", food.id, "food_id", food.id, "code", food.code,
                        "name", food.name, "weight", "100",
                        "calory", StubServer.number(food.calory),
                        "carbohydrate", StubServer.number(food.carbohydrate),
                        "protein", StubServer.number(food.protein),
                        "fat", StubServer.number(food.fat), "units", units);
            }
        }
        throw new StubError(422, "3001", "食物不存在");
    }

    /** GET /v2/ifoods/search?q=&page= */
    static Object searchFoods(Req r) {
        List<Food> found = new ArrayList<>();
        String q = r.param("q") == null ? "" : r.param("q").trim();
        for (Food food : foods.values()) {
            if (food.name.contains(q) || food.code.equalsIgnoreCase(q)) {
                found.add(food);
            }
        }
        int page = page(r);
        JSONArray list = new JSONArray();
        for (Food food : slice(found, page)) {
            // health_light: 1 light (under 100 kcal per 100 g), 2 medium (under 250), 3 heavy
            int light = food.calory < 100 ? 1 : food.calory < 250 ? 2 : 3;
            list.add(StubServer.obj("id", food.id, "food_id", food.id, "code", food.code,
                    "name", food.name, "calory", StubServer.number(food.calory), "weight", "100",
                    "health_light", light));
        }
        return StubServer.obj("foods", list, "page", page, "total_pages", pages(found.size()));
    }

    /** GET /v2/activities/search?q=&page= */
    static Object searchSports(Req r) {
        List<Sport> found = new ArrayList<>();
        String q = r.param("q") == null ? "" : r.param("q").trim();
        for (Sport sport : sports.values()) {
            if (sport.name.contains(q)) {
                found.add(sport);
            }
        }
        int page = page(r);
        JSONArray list = new JSONArray();
        for (Sport sport : slice(found, page)) {
            list.add(StubServer.obj("id", sport.id, "name", sport.name, "unit", sport.unit));
        }
        return StubServer.obj("activities", list, "page", page, "total_pages",
                pages(found.size()));
    }

    private static int page(Req r) {
        try {
            return r.param("page") == null ? 1 : Math.max(1, Integer.parseInt(r.param("page")));
        } catch (NumberFormatException e) {
            throw new StubError(422, "1001", "参数错误：page");
        }
    }

    private static int pages(int count) {
        return (count + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    private static <T> List<T> slice(List<T> list, int page) {
        int from = (page - 1) * PAGE_SIZE;
        return from >= list.size() ? new ArrayList<T>()
                : list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
    }

    private static String read(String name) {
        try (InputStream in = Catalogue.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IllegalStateException("missing stand-in data " + name);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
