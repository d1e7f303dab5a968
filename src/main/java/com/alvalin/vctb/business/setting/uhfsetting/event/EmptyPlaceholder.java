/*
 * Declares a class with no fields or methods, carrying no data.
 */
package com.alvalin.vctb.business.setting.uhfsetting.event;

public class EmptyPlaceholder {
}
