/*
 * Store details for one product, filled by BillingManager and passed to native code.
 */
package com.dorronor.dorronor.billing;

public class ProductInfo
{
    String prodId;
    String title;
    String description;
    String currency;
    String price;
    float amount = 1.0f;
}
