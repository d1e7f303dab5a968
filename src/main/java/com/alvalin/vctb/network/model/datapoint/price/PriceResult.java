/*
 * Response holding one integer total, which stays 0 when it was never assigned.
 */
package com.alvalin.vctb.network.model.datapoint.price;

public class PriceResult {

    private int total;

    public int getTotal() {
        return total;
    }
}
