/*
 * Stand-in for the watch protocol library's body-fat result (not served here): when it was
 * measured (milliseconds), whose and from which watch, and each measure (weight and bone mass in
 * kg, BMI, BMR in kcal, body fat, body water, protein and muscle in %) with its level on a scale
 * of maxLevel levels.
 */
package com.renrilin.ukprotocollibary.v2.entity;

public class JWBodyFatInfo {
    public long time;
    public String userID;
    public String deviceMac;
    public float weight;
    public int weightLevel;
    public int weightMaxLevel;
    public float bmi;
    public int bmiLevel;
    public int bmiMaxLevel;
    public float bmr;
    public int bmrLevel;
    public int bmrMaxLevel;
    public float bodyFat;
    public int bodyFatLevel;
    public int bodyFatMaxLevel;
    public float bodyWater;
    public int bodyWaterLevel;
    public int bodyWaterMaxLevel;
    public float protein;
    public int proteinLevel;
    public int proteinMaxLevel;
    public float boneMass;
    public int boneMassLevel;
    public int boneMassMaxLevel;
    public float muscle;
    public int muscleLevel;
    public int muscleMaxLevel;
}
