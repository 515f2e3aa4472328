package com.pelvevik.coolwifi.securitycheck;

/**
 * One row of the security check: its text, whether it passed, the weight it adds to the score,
 * and its display status (0 waiting, 1 running, 2 passed, 3 failed).
 */
public class SecurityCheckItem {

    public String text;
    public boolean passed = false;
    public int weight = 0;
    public int status = 0;

    public SecurityCheckItem() {
    }

    public SecurityCheckItem(String text) {
        this.text = text;
    }
}
