package com.zendetro.app.models;

/**
 * Model representing one payment recorded against a debt.
 */
public class DebtPaymentModel {
    private final String id;        // Unique key
    private final String debtId;    // Parent debt
    private final double amount;    // Nominal paid
    private final String note;      // Optional note
    private final String paidAt;    // yyyy-MM-dd
    private final String createdAt; // yyyy-MM-dd HH:mm:ss

    public DebtPaymentModel(String id, String debtId, double amount, String note, String paidAt, String createdAt) {
        this.id = id;
        this.debtId = debtId;
        this.amount = amount;
        this.note = note;
        this.paidAt = paidAt;
        this.createdAt = createdAt;
    }

    public String getId() { return id; }
    public double getAmount() { return amount; }
    public String getNote() { return note; }
    public String getPaidAt() { return paidAt; }
}
