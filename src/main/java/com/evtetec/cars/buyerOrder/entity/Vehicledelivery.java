/*
 * Models one entry of a vehicle source list by its autono, autonoId, check status and delivery
 * status, and parses a JSON array string into a list of these entries. The public
 * resloveVehicledelivery(String) walks the array and calls the private overload of the same name
 * on each element. That overload copies the four keys, or uses "" for any that are absent.
 */
package com.evtetec.cars.buyerOrder.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 平行车源列表数据
 */
public class Vehicledelivery implements Serializable {


    private String autono;
    private String autonoId;
    private String checkStatus;
    private String deliveryStatus;
    //获取数据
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

    public String getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(String deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    //解析数据

    private static Vehicledelivery resloveVehicledelivery(JSONObject jsonObject){
        // Any exception while reading keys is printed, and the object is returned with the fields
        // set so far and the rest null.
        Vehicledelivery vehicledelivery=new Vehicledelivery();


        try {
            vehicledelivery.setAutono(jsonObject.has("autono")?jsonObject.getString("autono"):"");
            vehicledelivery.setAutonoId(jsonObject.has("autonoId")?jsonObject.getString("autonoId"):"");
            vehicledelivery.setCheckStatus(jsonObject.has("checkStatus")?jsonObject.getString("checkStatus"):"");
            vehicledelivery.setDeliveryStatus(jsonObject.has("deliveryStatus")?jsonObject.getString("deliveryStatus"):"");

        }catch (Exception e){
            e.printStackTrace();
        }


        return vehicledelivery;
    }

  public static List<Vehicledelivery> resloveVehicledelivery(String data){
      // The list is returned even on failure. Unparsable data gives an empty list. If element i is
      // not an object, elements 0 to i-1 are kept and the loop stops; for example,
      // [{"autono":"A"},5] yields one item with autono "A".
      List<Vehicledelivery> vehicledeliverList=new ArrayList<>();
      try {
          JSONArray jsonArr =new JSONArray(data);
          int len =jsonArr.length();
          for(int i=0;i<len ;i++){
              vehicledeliverList.add(resloveVehicledelivery(jsonArr.getJSONObject(i)));
          }
      }catch (Exception e){
          e.printStackTrace();
      }
      return vehicledeliverList;

  }


}
