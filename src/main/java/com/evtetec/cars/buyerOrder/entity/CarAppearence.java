/*
 * Holds the exterior inspection record of a car, with image fields and text for paint, tires,
 * glass and navigation, and builds it from JSON text. resovleCarAppearenceJ parses the text and
 * passes the object to resovleCarAppearence, which copies each key into its field and uses an
 * empty string for a missing key. Unlike several sibling entities, the public entry declares
 * JSONException and lets a parse failure reach the caller. Errors during field reading are printed
 * and swallowed.
 */
package com.evtetec.cars.buyerOrder.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车身外观检查
 *
 */
public class CarAppearence implements Serializable {

    private String frontImage;//前方外观图

    private String leftFrontImage;//左前方外观图

    private String behindImage;//后方外观图

    private String rearTailImage;

    private String headLightsImage;

    /**
     * The JSON key read for this field is "naveImgage", spelled exactly as the field, so the
     * sender must use that spelling or the field ends up as an empty string.
     */
    private String naveImgage;//导航汽车中控图

    private String windowImage;

    private String glassImage;

    private String otherImage;//其他图片

    private String paint;//车身油漆

    private String tire;//备胎轮胎

    private String glass;//车玻璃

    private String nave;//导航

    public String getPaint() {
        return paint;
    }

    public void setPaint(String paint) {
        this.paint = paint;
    }

    public String getTire() {
        return tire;
    }

    public void setTire(String tire) {
        this.tire = tire;
    }

    public String getGlass() {
        return glass;
    }

    public void setGlass(String glass) {
        this.glass = glass;
    }

    public String getNave() {
        return nave;
    }

    public void setNave(String nave) {
        this.nave = nave;
    }

    public String getFrontImage() {
        return frontImage;
    }

    public void setFrontImage(String frontImage) {
        this.frontImage = frontImage;
    }

    public String getLeftFrontImage() {
        return leftFrontImage;
    }

    public void setLeftFrontImage(String leftFrontImage) {
        this.leftFrontImage = leftFrontImage;
    }

    public String getBehindImage() {
        return behindImage;
    }

    public void setBehindImage(String behindImage) {
        this.behindImage = behindImage;
    }

    public String getRearTailImage() {
        return rearTailImage;
    }

    public void setRearTailImage(String rearTailImage) {
        this.rearTailImage = rearTailImage;
    }

    public String getHeadLightsImage() {
        return headLightsImage;
    }


    public void setHeadLightsImage(String headLightsImage) {
        this.headLightsImage = headLightsImage;
    }

    public String getNaveImgage() {
        return naveImgage;
    }

    public void setNaveImgage(String naveImgage) {
        this.naveImgage = naveImgage;
    }

    public String getWindowImage() {
        return windowImage;
    }

    public void setWindowImage(String windowImage) {
        this.windowImage = windowImage;
    }

    public String getGlassImage() {
        return glassImage;
    }

    public void setGlassImage(String glassImage) {
        this.glassImage = glassImage;
    }

    public String getOtherImage() {
        return otherImage;
    }

    public void setOtherImage(String otherImage) {
        this.otherImage = otherImage;
    }

    /**
     * This catches Exception, not just JSONException, so any runtime error while reading keys also
     * ends the copying early. Fields set before the failure keep their values and later ones stay
     * null: a failure on "windowImage" leaves glassImage through nave null.
     */
    private static CarAppearence resovleCarAppearence(JSONObject jsonObject) {
        CarAppearence carAppearence = new CarAppearence();
        try {
            carAppearence.setFrontImage(jsonObject.has("frontImage")?jsonObject.getString("frontImage"):"");
            carAppearence.setLeftFrontImage(jsonObject.has("leftFrontImage")?jsonObject.getString("leftFrontImage"):"");
            carAppearence.setBehindImage(jsonObject.has("behindImage")?jsonObject.getString("behindImage"):"");
            carAppearence.setRearTailImage(jsonObject.has("rearTailImage")?jsonObject.getString("rearTailImage"):"");
            carAppearence.setHeadLightsImage(jsonObject.has("headLightsImage")?jsonObject.getString("headLightsImage"):"");
            carAppearence.setNaveImgage(jsonObject.has("naveImgage")?jsonObject.getString("naveImgage"):"");
            carAppearence.setWindowImage(jsonObject.has("windowImage")?jsonObject.getString("windowImage"):"");
            carAppearence.setGlassImage(jsonObject.has("glassImage")?jsonObject.getString("glassImage"):"");
            carAppearence.setOtherImage(jsonObject.has("otherImage")?jsonObject.getString("otherImage"):"");
            carAppearence.setPaint(jsonObject.has("paint")?jsonObject.getString("paint"):"");
            carAppearence.setTire(jsonObject.has("tire")?jsonObject.getString("tire"):"");
            carAppearence.setGlass(jsonObject.has("glass")?jsonObject.getString("glass"):"");
            carAppearence.setNave(jsonObject.has("nave")?jsonObject.getString("nave"):"");
        } catch (Exception e) {
            // The partly filled object is still returned, so the caller's only signal is the null
            // fields.
            e.printStackTrace();
        }
        return carAppearence;
    }

    /**
     * There is no try block here. Malformed text throws JSONException from the JSONObject
     * constructor before resovleCarAppearence runs, so callers must handle it. Only this parse
     * step can raise the declared exception.
     */
    public static CarAppearence resovleCarAppearenceJ(String data) throws JSONException {
        return resovleCarAppearence(new JSONObject(data));
    }
}
