/*
 * Carries one income or expense transaction as a mutable bean, with the date held as a yyyy-MM-dd
 * string and the wallet referenced by id. The empty constructor plus setters serves new entries,
 * and the full constructor sets all nine fields at once. userId is the only field without a
 * setter, so only that constructor can fill it.
 */
package com.zendetro.app.models;

/**
 * Model representing one income or expense transaction (row of the transactions table).
 */
public class TransactionModel {
    private String id;          // Unique key
    private String userId;      // Owner, "local" when stored without one
    private String type;        // INCOME / EXPENSE
    private double amount;      // Nominal
    private String category;    // Category name
    private String description; // Note
    private String date;        // yyyy-MM-dd
    private String walletId;    // Source wallet
    private String createdAt;   // yyyy-MM-dd HH:mm:ss

    /**
     * Leaves amount at 0.0 and every string null, including id and userId.
     */
    public TransactionModel() {
    }

    /**
     * Stores the values as given without checks. The tests build new rows with null id, userId and
     * createdAt before inserting them.
     */
    public TransactionModel(String id, String userId, String type, double amount, String category, String description, String date, String walletId, String createdAt) {
        this.id = id;
        this.userId = userId;
        this.type = type;
        this.amount = amount;
        this.category = category;
        this.description = description;
        this.date = date;
        this.walletId = walletId;
        this.createdAt = createdAt;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getUserId() { return userId; }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    public double getAmount() { return amount; }
    public void setAmount(double amount) { this.amount = amount; }

    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }

    public String getWalletId() { return walletId; }
    public void setWalletId(String walletId) { this.walletId = walletId; }

    public String getCreatedAt() { return createdAt; }
    public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }
}
