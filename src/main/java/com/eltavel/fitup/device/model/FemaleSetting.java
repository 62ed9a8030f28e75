/*
 * Holds one row of the femaleSetting table in memory, each field matching the column of the same
 * name, with id standing for _id.
 */
package com.eltavel.fitup.device.model;

/** The female-health settings: cycle length and interval, last period, due date, profile. */
public class FemaleSetting {
    private int id;
    private int type;
    /**
     * Spelled like the table column, so queries and this field share the name lengh.
     */
    private int lengh;
    private int interval;
    /**
     * The dates are kept as strings, as in the table, and no format is checked here.
     */
    private String lastDay;
    private String dueDate;
    private String gender;
    private String birthDay;
    /**
     * A boolean here but an int column in the table, so loading and saving must convert between
     * the two.
     */
    private boolean smartPrediction;

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }

    public int getLengh() { return lengh; }

    public void setLengh(int lengh) { this.lengh = lengh; }

    public int getInterval() { return interval; }

    public void setInterval(int interval) { this.interval = interval; }

    public String getLastDay() { return lastDay; }

    public void setLastDay(String lastDay) { this.lastDay = lastDay; }

    public String getDueDate() { return dueDate; }

    public void setDueDate(String dueDate) { this.dueDate = dueDate; }

    public String getGender() { return gender; }

    public void setGender(String gender) { this.gender = gender; }

    public String getBirthDay() { return birthDay; }

    public void setBirthDay(String birthDay) { this.birthDay = birthDay; }

    public boolean isSmartPrediction() { return smartPrediction; }

    public void setSmartPrediction(boolean smartPrediction) { this.smartPrediction = smartPrediction; }
}
