/*
 * Immutable: the day's total is fixed at construction and has no setter.
 */
package com.eltavel.fitup.health.model;

/** A day's steps. */
public class StepCountBean {
    private final int stepSum;

    public StepCountBean(int stepSum) {
        this.stepSum = stepSum;
    }

    public int getStepSum() {
        return stepSum;
    }
}
