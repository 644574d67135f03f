/*
 * Holds one return-reason entry and builds a list of them from a JSON array. resolveCauseJ walks
 * the array and hands each element to resolveCause, which copies dict_id, secondkey and value and
 * uses empty strings for missing keys. JSON errors are printed, not thrown.
 */
package com.evtetec.cars.buyerOrder.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退车原因实体类
 *
 */
public class Causelist implements Serializable {

    private String secondkey;//退车原因
    private String value;//退车原因
    private String dict_id;

    public String getSecondkey() {
        return secondkey;
    }

    public void setSecondkey(String secondkey) {
        this.secondkey = secondkey;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDict_id() {
        return dict_id;
    }

    public void setDict_id(String dict_id) {
        this.dict_id = dict_id;
    }

    private static Causelist resolveCause(JSONObject jsonObject) {
        Causelist causelist = new Causelist();
        try {
            causelist.setDict_id(jsonObject.has("dict_id")?jsonObject.getString("dict_id"):"");
            causelist.setSecondkey(jsonObject.has("secondkey")?jsonObject.getString("secondkey"):"");
            causelist.setValue(jsonObject.has("value")?jsonObject.getString("value"):"");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return causelist;
    }

    /**
     * Unparsable text or an empty array gives an empty list. If an element is not a JSON object,
     * getJSONObject throws, the loop stops, and the list keeps only the earlier entries. For an
     * array of an object, then a number, then an object, the result holds one Causelist.
     */
    public static List<Causelist> resolveCauseJ(String data) {
        List<Causelist> causelists = new ArrayList<>();
        try {
            JSONArray jsonArr = new JSONArray(data);
            int len = jsonArr.length();
            for(int i=0;i<len;i++){
                causelists.add(resolveCause(jsonArr.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return causelists;
    }
}
