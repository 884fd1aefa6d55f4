package com.zendetro.app.models;

/**
 * Model representing a monthly spending limit for one category.
 */
public class BudgetModel {
    private final String id;       // Unique key
    private final String category; // Category name
    private final double amount;   // Limit
    private final String month;    // yyyy-MM
    private double usedAmount;     // Spent this month, filled in by DatabaseHelper

    public BudgetModel(String id, String category, double amount, String month) {
        this.id = id;
        this.category = category;
        this.amount = amount;
        this.month = month;
    }

    public String getId() { return id; }
    public String getCategory() { return category; }
    public double getAmount() { return amount; }

    public double getUsedAmount() { return usedAmount; }
    public void setUsedAmount(double usedAmount) { this.usedAmount = usedAmount; }
}
