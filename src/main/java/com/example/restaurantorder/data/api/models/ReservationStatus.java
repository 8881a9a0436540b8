/*
 * Holds the integer reservation status codes and maps each code to a display label and to a fixed
 * int value; codes outside 0 to 4 get a fallback for both.
 */
package com.example.restaurantorder.data.api.models;

/**
 * 预约状态
 */
public final class ReservationStatus {

    /**
     * Shared instance through which callers reach label and color, which are instance methods.
     */
    public static final ReservationStatus INSTANCE = new ReservationStatus();
    private ReservationStatus() {
        // private constructor
    }

    public static final int PENDING = 0;
    public static final int CONFIRMED = 1;
    public static final int ARRIVED = 2;
    public static final int CANCELLED = 3;
    public static final int COMPLETED = 4;

    /** 获取预约状态标签 */
    public String label(int s) {
        switch (s) {
            case CONFIRMED : return "已确认";
            case PENDING   : return "待确认";
            case ARRIVED   : return "已到店";
            case CANCELLED : return "已取消";
            case COMPLETED : return "已完成";
            default:         return "未知";
        }
    }

    /**
     * Takes the same codes as label, each mapped to its own constant; unknown codes return the
     * default value.
     */
    public int color(int s) {
        switch (s) {
            case CONFIRMED : return 0xFF2563EB;
            case PENDING   : return 0xFFF59E0B;
            case ARRIVED   : return 0xFF16A34A;
            case CANCELLED : return 0xFF9CA3AF;
            case COMPLETED : return 0xFF65A30D;
            default:         return 0xFF999999;
        }
    }
}
