/*
 * Holds the descriptive record of a car and builds it from JSON text: brand, series, model, plate,
 * colors and year, plus text about appearance, engine, ignition, interior, configuration, tools
 * and the inspection report. resolveDetailJ parses the text and passes the resulting object to
 * resolveDetail, which copies sixteen keys into their fields through the setters. A missing key
 * becomes an empty string. A parse failure reaches the caller as JSONException, while any error
 * during copying is printed and yields a partly filled object.
 */
package com.evtetec.cars.buyerOrder.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆详情实体类
 *
 */
public class CarDetail implements Serializable {

    /**
     * Every field, year included, is kept as a String, and no numeric parsing or validation
     * happens in this class.
     */
    private String amcnname; //车品牌名称
    private String appearance;//车身外观描述
    private String autono;//车牌
    private String autonoId;//车辆id
    private String bcnname;//车型号
    private String configuration;//配置描述
    private String country; //所属国别
    private String engine;//发动机
    private String ignition;//点火系统
    private String innerColor;//车内颜色
    private String interior;//车内描述
    private String outColor;  //车外颜色
    private String report;  //车检报告
    private String scnname;  //车系描述
    private String tools;  //车辆工具
    private String year;  //年份

    public String getAmcnname() {
        return amcnname;
    }

    public void setAmcnname(String amcnname) {
        this.amcnname = amcnname;
    }

    public String getAppearance() {
        return appearance;
    }

    public void setAppearance(String appearance) {
        this.appearance = appearance;
    }

    public String getAutono() {
        return autono;
    }

    public void setAutono(String autono) {
        this.autono = autono;
    }

    public String getAutonoId() {
        return autonoId;
    }

    public void setAutonoId(String autonoId) {
        this.autonoId = autonoId;
    }

    public String getBcnname() {
        return bcnname;
    }

    public void setBcnname(String bcnname) {
        this.bcnname = bcnname;
    }

    public String getConfiguration() {
        return configuration;
    }

    public void setConfiguration(String configuration) {
        this.configuration = configuration;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getEngine() {
        return engine;
    }

    public void setEngine(String engine) {
        this.engine = engine;
    }

    public String getIgnition() {
        return ignition;
    }

    public void setIgnition(String ignition) {
        this.ignition = ignition;
    }

    public String getInnerColor() {
        return innerColor;
    }

    public void setInnerColor(String innerColor) {
        this.innerColor = innerColor;
    }

    public String getInterior() {
        return interior;
    }

    public void setInterior(String interior) {
        this.interior = interior;
    }

    public String getOutColor() {
        return outColor;
    }

    public void setOutColor(String outColor) {
        this.outColor = outColor;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getScnname() {
        return scnname;
    }

    public void setScnname(String scnname) {
        this.scnname = scnname;
    }

    public String getTools() {
        return tools;
    }

    public void setTools(String tools) {
        this.tools = tools;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    /**
     * Keys are read in the order below, so after a failure partway, fields before the failing key
     * keep their values and those after it stay null. For instance, a failure on "engine" leaves
     * amcnname through country set and engine through year null. Because the catch takes
     * Exception, a runtime error ends the copying the same way a JSONException does.
     */
    private static CarDetail resolveDetail(JSONObject jsonObject) {
        CarDetail carDetail = new CarDetail();
        try {
            // The has check runs before getString, so an absent key yields an empty string instead
            // of the JSONException that getString raises for a missing key.
            carDetail.setAmcnname(jsonObject.has("amcnname") ? jsonObject.getString("amcnname") : "");
            carDetail.setAppearance(jsonObject.has("appearance") ? jsonObject.getString("appearance") : "");
            carDetail.setAutono(jsonObject.has("autono") ? jsonObject.getString("autono") : "");
            carDetail.setAutonoId(jsonObject.has("autonoId") ? jsonObject.getString("autonoId") : "");
            carDetail.setBcnname(jsonObject.has("bcnname") ? jsonObject.getString("bcnname") : "");
            carDetail.setConfiguration(jsonObject.has("configuration") ? jsonObject.getString("configuration") : "");
            carDetail.setCountry(jsonObject.has("country") ? jsonObject.getString("country") : "");
            carDetail.setEngine(jsonObject.has("engine") ? jsonObject.getString("engine") : "");
            carDetail.setIgnition(jsonObject.has("ignition") ? jsonObject.getString("ignition") : "");
            carDetail.setInnerColor(jsonObject.has("innerColor") ? jsonObject.getString("innerColor") : "");
            carDetail.setInterior(jsonObject.has("interior") ? jsonObject.getString("interior") : "");
            carDetail.setOutColor(jsonObject.has("outColor") ? jsonObject.getString("outColor") : "");
            carDetail.setReport(jsonObject.has("report") ? jsonObject.getString("report") : "");
            carDetail.setScnname(jsonObject.has("scnname") ? jsonObject.getString("scnname") : "");
            carDetail.setTools(jsonObject.has("tools") ? jsonObject.getString("tools") : "");
            carDetail.setYear(jsonObject.has("year") ? jsonObject.getString("year") : "");
        } catch (Exception e) {
            // The half-filled object is still returned below, and the printed trace is the only
            // sign of the failure.
            e.printStackTrace();
        }
        return carDetail;
    }

    /**
     * Only the JSONObject constructor can throw the declared JSONException. It fires on malformed
     * text before any field is touched, so the caller gets either an exception or a CarDetail,
     * never both.
     */
    public static CarDetail resolveDetailJ(String data) throws JSONException {

        return resolveDetail(new JSONObject(data));
    }
}
