/*
 * Wraps one car-state String in a bean with a getter and setter and no other behavior.
 */
package com.evtetec.cars.entity;

//车的状态
public class CarState {
    private String carState;//汽车状态

    public String getCarState() {
        return carState;
    }

    public void setCarState(String carState) {
        this.carState = carState;
    }
}
