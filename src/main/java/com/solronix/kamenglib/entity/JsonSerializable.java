/*
 * Contract for types that can write themselves out as a JSON string.
 */
package com.solronix.kamenglib.entity;

/**
 * 可转换为Json的JavaBean的基接口
 */
public interface JsonSerializable {
    String toJson();
}
