/*
 * Holds the results of an ignition system check and builds it from JSON text: board, distance,
 * lamp, rain and air. resolveIgnitionJ parses the text and passes the object to resolveIgnition,
 * which fills each of the five fields or uses an empty string for a missing key. Errors are
 * printed and swallowed.
 */
package com.evtetec.cars.buyerOrder.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点火系统
 *
 */
public class Ignition implements Serializable {

    private String board;//仪表盘状况

    private String distance;

    private String lamp;//灯光

    private String rain;

    private String air;//空调

    public String getBoard() {
        return board;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getLamp() {
        return lamp;
    }

    public void setLamp(String lamp) {
        this.lamp = lamp;
    }

    public String getRain() {
        return rain;
    }

    public void setRain(String rain) {
        this.rain = rain;
    }

    public String getAir() {
        return air;
    }

    public void setAir(String air) {
        this.air = air;
    }

    /**
     * A failure partway leaves earlier fields set and later ones null. For example, a failure on
     * "lamp" keeps only board and distance.
     */
    private static Ignition resolveIgnition(JSONObject jsonObject) {
        Ignition ignition = new Ignition();
        try {
            ignition.setBoard(jsonObject.has("board")?jsonObject.getString("board"):"");
            ignition.setDistance(jsonObject.has("distance")?jsonObject.getString("distance"):"");
            ignition.setLamp(jsonObject.has("lamp")?jsonObject.getString("lamp"):"");
            ignition.setRain(jsonObject.has("rain")?jsonObject.getString("rain"):"");
            ignition.setAir(jsonObject.has("air")?jsonObject.getString("air"):"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ignition;
    }

    /**
     * This catches Exception rather than only JSONException, so any error here, not just malformed
     * JSON, also ends in the blank instance whose fields are all null.
     */
    public static Ignition resolveIgnitionJ(String data) {
        Ignition ignition = new Ignition();
        try {
            JSONObject jsonObject = new JSONObject(data);
            ignition = resolveIgnition(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ignition;
    }

}
