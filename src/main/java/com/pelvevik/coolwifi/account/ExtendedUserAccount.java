/*
 * Account subclass that adds six integer counters, each with a plain getter and setter, on top of
 * the account fields.
 */
package com.pelvevik.coolwifi.account;

public class ExtendedUserAccount extends Account {

    /**
     * Fixed serialization id, so serialized instances stay readable while the field layout remains
     * compatible.
     */
    private static final long serialVersionUID = 923659649155938151L;

    private int firstCount;

    private int secondCount;

    private int thirdCount;

    private int fourthCount;

    private int fifthCount;

    private int sixthCount;

    public ExtendedUserAccount() {}

    /**
     * Copies only type, uid, token and expiry through the superclass constructor. All six counters
     * start at zero, and a null argument fails with NullPointerException on the first getter call.
     */
    public ExtendedUserAccount(Account account) {
        super(account.getType(), account.getUid(), account.getToken(), account.getExpire());
    }

    public int getFirstCount() {
        return firstCount;
    }

    public void setFirstCount(int firstCount) {
        this.firstCount = firstCount;
    }

    public int getSecondCount() {
        return secondCount;
    }

    public void setSecondCount(int secondCount) {
        this.secondCount = secondCount;
    }

    public int getThirdCount() {
        return thirdCount;
    }

    public void setThirdCount(int thirdCount) {
        this.thirdCount = thirdCount;
    }

    public int getFourthCount() {
        return fourthCount;
    }

    public void setFourthCount(int fourthCount) {
        this.fourthCount = fourthCount;
    }

    public int getFifthCount() {
        return fifthCount;
    }

    public void setFifthCount(int fifthCount) {
        this.fifthCount = fifthCount;
    }

    public void setSixthCount(int sixthCount) {
        this.sixthCount = sixthCount;
    }

    public int getSixthCount() {
        return sixthCount;
    }
}
