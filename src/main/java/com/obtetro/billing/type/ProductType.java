/*
 * Lists the three product kinds, each bound to a fixed int code from 0 to 2, with fromInt mapping
 * a code back to its constant.
 */
package com.obtetro.billing.type;

/**
  * 文件描述：商品类型
  */
public enum  ProductType {
    /**
     * 消费型
     */
    CONSUMABLE(0),
    /**
     * 非消费型
     */
    NONCONSUMABLE(1),
    /**
     * 订阅型
     */
    SUBSCRIPTION(2);

    private int value;

    ProductType(int value) {
        this.value = value;
    }

    /**
     * Scans the constants in order; an unmatched code such as 5 returns null, and a null argument
     * throws on unboxing.
     */
    public static ProductType fromInt(Integer type) {
        for (ProductType productType : ProductType.values()) {
            if (productType.getValue() == type) {
                return productType;
            }
        }
        return null;
    }

    public int getValue() {
        return value;
    }
}
