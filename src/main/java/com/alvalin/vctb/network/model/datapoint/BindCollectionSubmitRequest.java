package com.alvalin.vctb.network.model.datapoint;

/**
 * Collection bind or unbind submission. It carries the same fields as DraftRequest.
 */
public class BindCollectionSubmitRequest extends DraftRequest {
}
