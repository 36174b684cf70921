/*
 * Declares an empty class with no fields or methods.
 */
package com.ug.sdk.service.orderQuery;

public class OrderQuery {
}
