package com.valdelix.baselibrary.model;

/**
 * The drone model this build flies, by its follow code (跟随码), which the logs print.
 */
public enum DroneEnum {
    drone13("13"),
    drone29("29"),
    drone35("35");

    private final String drone;

    DroneEnum(String drone) {
        this.drone = drone;
    }

    public String getDrone() {
        return drone;
    }
}
