/*
 * Holds one debt or receivable as a mutable bean: the total, the part paid so far, a status string
 * and several date strings. The remaining balance is never stored. getRemainingAmount works it out
 * from amount and paidAmount on each call. The empty constructor plus setters builds a new entry,
 * while the full constructor sets every field at once, including paidAt, which has no setter.
 */
package com.zendetro.app.models;

/**
 * Model representing a debt (PAYABLE) or receivable (RECEIVABLE) and its repayment state.
 */
public class DebtModel {
    private String id;          // Unique key; null until inserted
    private String type;        // PAYABLE / RECEIVABLE
    private String personName;  // Other party
    private double amount;      // Total
    private double paidAmount;  // Paid so far
    private String description; // Note
    private String dueDate;     // yyyy-MM-dd, may be empty
    /**
     * Kept apart from paidAmount: nothing in this class derives the status from the amounts, so a
     * change to one has to be matched by a change to the other.
     */
    private String status;      // UNPAID / PARTIAL / PAID
    private String paidAt;      // Date fully paid
    private String createdAt;   // yyyy-MM-dd HH:mm:ss

    /**
     * Leaves both amounts at 0.0 and every string null, id included.
     */
    public DebtModel() {
    }

    public DebtModel(String id, String type, String personName, double amount, double paidAmount, String description, String dueDate, String status, String paidAt, String createdAt) {
        this.id = id;
        this.type = type;
        this.personName = personName;
        this.amount = amount;
        this.paidAmount = paidAmount;
        this.description = description;
        this.dueDate = dueDate;
        this.status = status;
        this.paidAt = paidAt;
        this.createdAt = createdAt;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    public String getPersonName() { return personName; }
    public void setPersonName(String personName) { this.personName = personName; }

    public double getAmount() { return amount; }
    public void setAmount(double amount) { this.amount = amount; }

    public double getPaidAmount() { return paidAmount; }
    /**
     * The remaining amount follows at once. For example, amount 1,000,000 with paid set to 250,000
     * gives 750,000, and a paid amount above the total gives a negative remainder.
     */
    public void setPaidAmount(double paidAmount) { this.paidAmount = paidAmount; }

    /** Amount less paid amount. */
    public double getRemainingAmount() { return amount - paidAmount; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public String getDueDate() { return dueDate; }
    public void setDueDate(String dueDate) { this.dueDate = dueDate; }

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }

    /**
     * Only the full constructor sets paidAt, so a debt built with the empty constructor keeps it
     * null.
     */
    public String getPaidAt() { return paidAt; }

    public String getCreatedAt() { return createdAt; }
    public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }
}
