/*
 * An empty interface: implementing it requires and provides no methods at all.
 */
package com.calvanex.api;

public interface ShowButtonListener {
}
