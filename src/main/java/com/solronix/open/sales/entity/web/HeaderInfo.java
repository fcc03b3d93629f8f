/*
 * Empty web entity: it declares no fields, so it holds no data.
 */
package com.solronix.open.sales.entity.web;

public class HeaderInfo {
}
