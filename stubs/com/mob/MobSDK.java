/*
 * Stand-in for the MobSDK privacy grant (a service SDK that is not served here): it records the
 * user's answer to the privacy policy.
 */
package com.mob;

public class MobSDK {
    private static Boolean policyGrant;

    public static void submitPolicyGrantResult(boolean granted, Object callback) {
        policyGrant = granted;
    }

    public static Boolean getPolicyGrant() {
        return policyGrant;
    }
}
