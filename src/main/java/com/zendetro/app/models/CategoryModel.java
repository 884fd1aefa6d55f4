package com.zendetro.app.models;

/**
 * Model representing an income or expense category.
 */
public class CategoryModel {
    private final String id;    // Unique key
    private final String name;  // Display Name
    private final String icon;  // Display Emoji Icon
    private final String color; // Hex colour
    private final String type;  // INCOME / EXPENSE

    public CategoryModel(String id, String name, String icon, String color, String type) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.color = color;
        this.type = type;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getIcon() { return icon; }
    public String getColor() { return color; }
    public String getType() { return type; }
}
