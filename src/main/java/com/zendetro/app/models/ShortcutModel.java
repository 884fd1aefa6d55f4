package com.zendetro.app.models;

/**
 * Model representing a manual quick-action quick shortcut button.
 */
public class ShortcutModel {
    public String id;          // Unique key
    public String name;        // Display Name
    public String icon;        // Display Emoji Icon
    public String type;        // INCOME / EXPENSE
    public double amount;      // Nominal default
    public String category;    // Parent Category name
    public String description; // Detail default
    public String walletId;    // Source wallet

    /**
     * Plain holder with public mutable fields. The constructor stores every argument as given with
     * no checks, so type and walletId hold whatever the caller passes.
     */
    public ShortcutModel(String id, String name, String icon, String type, double amount, String category, String description, String walletId) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.type = type;
        this.amount = amount;
        this.category = category;
        this.description = description;
        this.walletId = walletId;
    }
}
