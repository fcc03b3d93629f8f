/*
 * Empty response type: it declares no fields, so it carries no data.
 */
package com.solronix.open.sales.entity.http.resp;

public class PopularizeCommercialList {
}
