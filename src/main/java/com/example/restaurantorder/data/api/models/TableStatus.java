/*
 * Holds the three table status codes and turns a code into its display label, with an unknown
 * label for any other value.
 */
package com.example.restaurantorder.data.api.models;

/**
 * 桌位状态工具：桌位状态
 */
public final class TableStatus {

    public static final TableStatus INSTANCE = new TableStatus();
    private TableStatus() {
        // private constructor
    }

    public static final int FREE = 0;
    public static final int OCCUPIED = 1;
    public static final int RESERVED = 2;

    /**
     * 根据状态码获取桌位状态标签
     */
    public String label(int s) {
        switch (s) {
            case FREE     : return "空闲";
            case OCCUPIED : return "占用";
            case RESERVED : return "预订";
            default:        return "未知";
        }
    }
}
