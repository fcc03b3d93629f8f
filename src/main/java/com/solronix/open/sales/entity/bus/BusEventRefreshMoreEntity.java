/*
 * Class with no fields or methods, so an instance carries nothing beyond its type.
 */
package com.solronix.open.sales.entity.bus;

public class BusEventRefreshMoreEntity {
}
