/*
 * Response body for the account summary: balances, deposit, income figures, a bank-card flag, a
 * threshold and a nested card-count object. Every value is a String, so callers must parse amounts
 * and compare flags as text, since nothing here converts or checks them.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * Describe:获取账户信息列表返回Entity
 */

public class AccountInfoRespEntity {

    /**
     * accountBalance : 余额
     * deviceDeposit : 保证金金额
     * incomeAllowTake : 可提现余额
     * incomeFreezen : 冻结收益
     * incomeTot : 累计收益
     * incomeWithdraw : 已到账提现余额
     * isBankCard : 是否绑定银行卡
     * thresholdValue : 资金门限
     */

    public String accountBalance;
    /**
     * Nested counts object, null until set, so check it before reading its fields.
     */
    public Card card;
    /**
     * Like the fields in the list above, these two are plain text whose only default is null.
     */
    public String depositFee;
    public String deviceDeposit;
    public String deviceDepositState;
    public String incomeAllowTake;
    public String incomeFreezen;
    public String incomeTot;
    public String incomeWithdraw;
    /**
     * A flag held as text rather than a boolean, so a check must compare strings.
     */
    public String isBankCard;
    public String thresholdValue;

    public String getAccountBalance() {
        return accountBalance;
    }

    public Card getCard() {
        return card;
    }

    public String getDepositFee() {
        return depositFee;
    }

    public String getDeviceDeposit() {
        return deviceDeposit;
    }

    public String getDeviceDepositState() {
        return deviceDepositState;
    }

    public String getIncomeAllowTake() {
        return incomeAllowTake;
    }

    public String getIncomeFreezen() {
        return incomeFreezen;
    }

    public String getIncomeTot() {
        return incomeTot;
    }

    public String getIncomeWithdraw() {
        return incomeWithdraw;
    }

    public String getIsBankCard() {
        return isBankCard;
    }

    public String getThresholdValue() {
        return thresholdValue;
    }

    public void setAccountBalance(String accountBalance) {
        this.accountBalance = accountBalance;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    public void setDepositFee(String depositFee) {
        this.depositFee = depositFee;
    }

    public void setDeviceDeposit(String deviceDeposit) {
        this.deviceDeposit = deviceDeposit;
    }

    public void setDeviceDepositState(String deviceDepositState) {
        this.deviceDepositState = deviceDepositState;
    }

    public void setIncomeAllowTake(String incomeAllowTake) {
        this.incomeAllowTake = incomeAllowTake;
    }

    public void setIncomeFreezen(String incomeFreezen) {
        this.incomeFreezen = incomeFreezen;
    }

    public void setIncomeTot(String incomeTot) {
        this.incomeTot = incomeTot;
    }

    public void setIncomeWithdraw(String incomeWithdraw) {
        this.incomeWithdraw = incomeWithdraw;
    }

    public void setIsBankCard(String isBankCard) {
        this.isBankCard = isBankCard;
    }

    public void setThresholdValue(String thresholdValue) {
        this.thresholdValue = thresholdValue;
    }

    /**
     * Card is a non-static inner class, so each instance holds a reference to an enclosing
     * AccountInfoRespEntity and must be created in code as outer.new Card().
     */
    public class Card {

        /**
         * All three counts are strings, so a caller must parse each before combining them. For
         * example, valid "3" and invalid "1" joined as text give "31", not 4.
         */
        public String invalid;
        public String levelCount;
        public String valid;

        public String getInvalid() {
            return invalid;
        }

        public String getLevelCount() {
            return levelCount;
        }

        public String getValid() {
            return valid;
        }

        public void setInvalid(String invalid) {
            this.invalid = invalid;
        }

        public void setLevelCount(String levelCount) {
            this.levelCount = levelCount;
        }

        public void setValid(String valid) {
            this.valid = valid;
        }
    }
}
