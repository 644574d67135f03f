/*
 * Holds the interior inspection record of a car and builds it from JSON text: images of seats,
 * doors, dashboard, trunk and other spots, plus text for door, seat, trunk, belt and box.
 * resoveCarInteriorJ parses the text and, only when parsing succeeded, passes the object to
 * resoveCarInterior. That method copies each key into its field and uses an empty string for a
 * missing key. Both methods print JSONException and swallow it, so the public entry never throws
 * it.
 */
package com.evtetec.cars.buyerOrder.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车内检查
 *
 */
public class CarInterior implements Serializable {

    private String backRowImage;//二排座椅

    private String interiorImage;//内饰

    private String frontRowImage;//前排副驾驶座椅

    private String doorImage;

    private String dashImage;

    private String rowContImage;

    private String trunkImage;

    private String otherImage;//其他车内照片

    private String door;//车门

    private String seat;//座椅

    private String trunk;//侧门板、车顶、后备箱

    private String belt;

    private String box;//多媒体、车载音箱

    public String getBackRowImage() {
        return backRowImage;
    }

    public void setBackRowImage(String backRowImage) {
        this.backRowImage = backRowImage;
    }

    public String getInteriorImage() {
        return interiorImage;
    }

    public void setInteriorImage(String interiorImage) {
        this.interiorImage = interiorImage;
    }

    public String getFrontRowImage() {
        return frontRowImage;
    }

    public void setFrontRowImage(String frontRowImage) {
        this.frontRowImage = frontRowImage;
    }

    public String getDoorImage() {
        return doorImage;
    }

    public void setDoorImage(String doorImage) {
        this.doorImage = doorImage;
    }

    public String getDashImage() {
        return dashImage;
    }

    public void setDashImage(String dashImage) {
        this.dashImage = dashImage;
    }

    public String getRowContImage() {
        return rowContImage;
    }

    public void setRowContImage(String rowContImage) {
        this.rowContImage = rowContImage;
    }

    public String getTrunkImage() {
        return trunkImage;
    }

    public void setTrunkImage(String trunkImage) {
        this.trunkImage = trunkImage;
    }

    public String getOtherImage() {
        return otherImage;
    }

    public void setOtherImage(String otherImage) {
        this.otherImage = otherImage;
    }

    public String getDoor() {
        return door;
    }

    public void setDoor(String door) {
        this.door = door;
    }

    public String getSeat() {
        return seat;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    public String getTrunk() {
        return trunk;
    }

    public void setTrunk(String trunk) {
        this.trunk = trunk;
    }

    public String getBelt() {
        return belt;
    }

    public void setBelt(String belt) {
        this.belt = belt;
    }

    public String getBox() {
        return box;
    }

    public void setBox(String box) {
        this.box = box;
    }

    /**
     * Keys are read in a different order from the field declarations: frontRowImage comes first,
     * and backRowImage and interiorImage come after otherImage. After a JSONException partway,
     * only fields read before the failing key are set. For example, a failure on "trunkImage"
     * leaves frontRowImage, doorImage, dashImage and rowContImage set, while otherImage,
     * backRowImage, interiorImage and the text fields stay null. Only JSONException is caught
     * here, so other runtime errors pass up to the caller.
     */
    private static CarInterior resoveCarInterior(JSONObject jsonObject) {
        CarInterior carInterior = new CarInterior();
        try {
            carInterior.setFrontRowImage(jsonObject.has("frontRowImage") ? jsonObject.getString("frontRowImage") : "");
            carInterior.setDoorImage(jsonObject.has("doorImage") ? jsonObject.getString("doorImage") : "");
            carInterior.setDashImage(jsonObject.has("dashImage") ? jsonObject.getString("dashImage") : "");
            carInterior.setRowContImage(jsonObject.has("rowContImage") ? jsonObject.getString("rowContImage") : "");
            carInterior.setTrunkImage(jsonObject.has("trunkImage") ? jsonObject.getString("trunkImage") : "");
            carInterior.setOtherImage(jsonObject.has("otherImage") ? jsonObject.getString("otherImage") : "");
            carInterior.setBackRowImage(jsonObject.has("backRowImage") ? jsonObject.getString("backRowImage") : "");
            carInterior.setInteriorImage(jsonObject.has("interiorImage") ? jsonObject.getString("interiorImage") : "");
            carInterior.setDoor(jsonObject.has("door") ? jsonObject.getString("door") : "");
            carInterior.setSeat(jsonObject.has("seat") ? jsonObject.getString("seat") : "");
            carInterior.setTrunk(jsonObject.has("trunk") ? jsonObject.getString("trunk") : "");
            carInterior.setBelt(jsonObject.has("belt") ? jsonObject.getString("belt") : "");
            carInterior.setBox(jsonObject.has("box") ? jsonObject.getString("box") : "");
        } catch (JSONException e) {
            // The partly filled object is still returned, and its null fields are the caller's
            // only signal of the failure.
            e.printStackTrace();
        }
        return carInterior;
    }

    public static CarInterior resoveCarInteriorJ(String data) {
        CarInterior carInterior = new CarInterior();
        // This stays null when the constructor throws, and that is how the check below skips
        // copying. The blank instance from the line above is then returned with every field null,
        // not the empty strings that a parsed object with missing keys would give.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // unparsable data yields an empty object
        if (jsonObject != null) {
            carInterior = resoveCarInterior(jsonObject);
        }
        return carInterior;
    }
}
