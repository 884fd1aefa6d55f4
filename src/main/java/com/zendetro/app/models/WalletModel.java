package com.zendetro.app.models;

/**
 * Model representing a wallet (cash, bank, e-wallet) and its balance.
 */
public class WalletModel {
    private String id;        // Unique key; null until inserted
    private String name;      // Display Name
    private String icon;      // Display Emoji Icon
    private String color;     // Hex colour, e.g. #34A853
    private double balance;   // Current balance
    private String createdAt; // yyyy-MM-dd HH:mm:ss

    public WalletModel() {
    }

    public WalletModel(String id, String name, String icon, String color, double balance, String createdAt) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.color = color;
        this.balance = balance;
        this.createdAt = createdAt;
    }

    public String getId() { return id; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }

    public String getColor() { return color; }
    public void setColor(String color) { this.color = color; }

    public double getBalance() { return balance; }
    public void setBalance(double balance) { this.balance = balance; }

    public String getCreatedAt() { return createdAt; }
}
